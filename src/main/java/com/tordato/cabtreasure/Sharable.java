package com.tordato.cabtreasure;

/**
 * A Parcelable intent extra that hands over a follow-on job.
 */
public interface Sharable {
    fojModel obj();
}
