package com.tordato.cabtreasure;

/**
 * Job status codes as stored with the current job and sent in action requests: 4 accepted,
 * 6 arrived, 7 passenger on board, 8 soon to clear.
 */
public class JobStatus {
    public static final int ARRIVED = 6;
    public static final int POB = 7;
    public static final int STC = 8;
}
