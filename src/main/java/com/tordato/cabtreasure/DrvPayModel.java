/*
 * Holds one driver payment or statement entry as independent mutable fields behind getter and
 * setter pairs. No method checks its input or reads a second field, so each getter returns exactly
 * what its setter last stored, or the field's starting value.
 */
package com.tordato.cabtreasure;

public class DrvPayModel {

    /**
     * fare, transactionID and statementID start non-null, so their getters never return null
     * before a setter runs, unlike showFares below.
     */
    private String fare = "";
    private String transactionID = "";
    private String statementID = "";
    private String showFares;

    /**
     * pick, Time, statementNo and jobid start as null and id starts at 0 until their setters run.
     */
    private String pick, Time, statementNo,jobid;
    private int id;


    /**
     * These five strings also start non-null, and the three flags on the next line all start
     * false.
     */
    private String Gateway = "",tokendetails="",affiliatekey="",message="",url="";
    private boolean HideButtons=false,showCardDetails=false,isDefault = false;

    /**
     * Callers must use the capitalised names GetJobId and SetJobId here, since this pair does not
     * follow the lowercase get and set form of the other accessors.
     */
    public String GetJobId() {
        return jobid;
    }

    public void SetJobId(String value) {
        this.jobid = value;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getPick() {
        return pick;
    }

    public void setPick(String pickup) {
        this.pick = pickup;
    }

    public String getstatementNo() {
        return statementNo;
    }

    public String getstatementID() {
        return statementID;
    }

    public void setstatementID(String statementID) {
        this.statementID = statementID;
    }

    /**
     * Stores its DestNo argument into statementNo, which getstatementNo returns.
     */
    public void setstatementNo(String DestNo) {
        this.statementNo = DestNo;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getTransactionId() {
        return transactionID;
    }

    public void setTransactionId(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getShowFares() {
        return showFares;
    }

    public void setShowFares(String showFares) {
        this.showFares = showFares;
    }


    public String getGateway() {
        return Gateway;
    }

    public void setGateway(String value) {
        this.Gateway = value;
    }

    public String getTokendetails() {
        return tokendetails;
    }

    public void setTokendetails(String value) {
        this.tokendetails = value;
    }
    public String getAffiliatekey() {
        return affiliatekey;
    }

    public void setAffiliatekey(String value) {
        this.affiliatekey = value;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public boolean isHideButtons() {
        return HideButtons;
    }

    public void setHideButtons(boolean hideButtons) {
        HideButtons = hideButtons;
    }

    /**
     * isDefault is both the getter's name and the field's name, which Java allows because methods
     * and fields live in separate namespaces.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isShowCardDetails() {
        return showCardDetails;
    }

    public void setShowCardDetails(boolean showCardDetails) {
        this.showCardDetails = showCardDetails;
    }
}
