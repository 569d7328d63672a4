/*
 * Holds one record of seventeen text fields: a name, a date and a sub-name, a travel origin and
 * destination, an actual and an entered amount, remarks and a reason, then a status, text, remarks
 * and date-time for a manager step and the same four for an HR step. Each field is public and also
 * has a getter and setter pair that reads or writes that same field, so both access paths always
 * see the same value. No field is parsed or checked, so amounts and dates are kept exactly as the
 * caller passes them.
 */
package com.evveza.classicmarketing;

public class tadaobj {
    /**
     * Public fields can be assigned directly as well as through the setters below, and both routes
     * change the same storage.
     */
    public String Name,Date,SubName,TravelFrom,TravelTo,ActualAmount,EntryAmount,Remarks,Reason,MgrStatus,
                    MgrText,MgrRemarks,MgrDateaandTime,HRStatus,HRText,HRRemarks,HRDateaandTime;

    /**
     * All seventeen parameters are positional Strings in the same order as the field declaration,
     * so swapping two arguments still compiles and silently puts values into the wrong fields.
     */
    public tadaobj(String name, String date, String subName, String travelFrom, String travelTo, String actualAmount, String entryAmount, String remarks, String reason, String mgrStatus, String mgrText, String mgrRemarks, String mgrDateaandTime, String HRStatus, String HRText, String HRRemarks, String HRDateaandTime) {
        Name = name;
        Date = date;
        SubName = subName;
        TravelFrom = travelFrom;
        TravelTo = travelTo;
        ActualAmount = actualAmount;
        EntryAmount = entryAmount;
        Remarks = remarks;
        Reason = reason;
        MgrStatus = mgrStatus;
        MgrText = mgrText;
        MgrRemarks = mgrRemarks;
        MgrDateaandTime = mgrDateaandTime;
        // The HR parameters carry exactly the field names, so this. is required here; without it
        // each parameter would be assigned to itself and the HR fields would stay null.
        this.HRStatus = HRStatus;
        this.HRText = HRText;
        this.HRRemarks = HRRemarks;
        this.HRDateaandTime = HRDateaandTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSubName() {
        return SubName;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    public String getTravelFrom() {
        return TravelFrom;
    }

    public void setTravelFrom(String travelFrom) {
        TravelFrom = travelFrom;
    }

    public String getTravelTo() {
        return TravelTo;
    }

    public void setTravelTo(String travelTo) {
        TravelTo = travelTo;
    }

    /**
     * Amounts are stored as text, so any arithmetic or comparison needs parsing by the caller,
     * which can fail on non-numeric input.
     */
    public String getActualAmount() {
        return ActualAmount;
    }

    public void setActualAmount(String actualAmount) {
        ActualAmount = actualAmount;
    }

    public String getEntryAmount() {
        return EntryAmount;
    }

    public void setEntryAmount(String entryAmount) {
        EntryAmount = entryAmount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getMgrStatus() {
        return MgrStatus;
    }

    public void setMgrStatus(String mgrStatus) {
        MgrStatus = mgrStatus;
    }

    public String getMgrText() {
        return MgrText;
    }

    public void setMgrText(String mgrText) {
        MgrText = mgrText;
    }

    public String getMgrRemarks() {
        return MgrRemarks;
    }

    public void setMgrRemarks(String mgrRemarks) {
        MgrRemarks = mgrRemarks;
    }

    public String getMgrDateaandTime() {
        return MgrDateaandTime;
    }

    public void setMgrDateaandTime(String mgrDateaandTime) {
        MgrDateaandTime = mgrDateaandTime;
    }

    public String getHRStatus() {
        return HRStatus;
    }

    /**
     * This setter has the same shadowing as the constructor: without this. the assignment would
     * leave the field unchanged.
     */
    public void setHRStatus(String HRStatus) {
        this.HRStatus = HRStatus;
    }

    public String getHRText() {
        return HRText;
    }

    public void setHRText(String HRText) {
        this.HRText = HRText;
    }

    public String getHRRemarks() {
        return HRRemarks;
    }

    public void setHRRemarks(String HRRemarks) {
        this.HRRemarks = HRRemarks;
    }

    public String getHRDateaandTime() {
        return HRDateaandTime;
    }

    public void setHRDateaandTime(String HRDateaandTime) {
        this.HRDateaandTime = HRDateaandTime;
    }
}
