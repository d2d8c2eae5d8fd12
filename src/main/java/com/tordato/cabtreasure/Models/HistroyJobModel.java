/*
 * Holds a driver's job-history query (filters and payment type) together with the jobs it returns.
 */
package com.tordato.cabtreasure.Models;

import java.util.List;

public class HistroyJobModel {
    public String DrvId;
    public int FetchType;
    public String FilterFrom;
    public String FilterTo;
    public String Ver;
    public int PaymentTypeId;
    public String DriverNo;
    /**
     * The job list starts null until a list is assigned.
     */
    public List<CompletedJobModel> Joblist;
    public boolean ShowSummary;


}
