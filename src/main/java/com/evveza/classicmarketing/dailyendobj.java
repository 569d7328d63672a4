/*
 * Holds one line of a daily end record: a line number, a target product code, name and quantity,
 * an achieved product code, name and quantity, and remarks. Quantities are stored as strings, so
 * any text, blank included, is kept as given, unlike dailyobj, which uses ints. The constructor
 * sets every field, and each getter and setter reads or writes a single field without checks.
 */
package com.evveza.classicmarketing;

public class dailyendobj {
    private int LineID;
    private String TargetProductCode;
    private String TargetProductName;
    private String TargetLineQty;
    private String AchProductCode;
    private String AchProductName;
    private String AchLineQty;
    private String LineRemarks;

    /**
     * Arguments follow the field order, and none is checked for null or format.
     */
    public dailyendobj(int lineID, String targetProductCode, String targetProductName, String targetLineQty, String achProductCode, String achProductName, String achLineQty, String lineRemarks) {
        LineID = lineID;
        TargetProductCode = targetProductCode;
        TargetProductName = targetProductName;
        TargetLineQty = targetLineQty;
        AchProductCode = achProductCode;
        AchProductName = achProductName;
        AchLineQty = achLineQty;
        LineRemarks = lineRemarks;
    }

    public int getLineID() {
        return LineID;
    }

    public void setLineID(int lineID) {
        LineID = lineID;
    }

    public String getTargetProductCode() {
        return TargetProductCode;
    }

    public void setTargetProductCode(String targetProductCode) {
        TargetProductCode = targetProductCode;
    }

    public String getTargetProductName() {
        return TargetProductName;
    }

    public void setTargetProductName(String targetProductName) {
        TargetProductName = targetProductName;
    }

    public String getTargetLineQty() {
        return TargetLineQty;
    }

    public void setTargetLineQty(String targetLineQty) {
        TargetLineQty = targetLineQty;
    }

    public String getAchProductCode() {
        return AchProductCode;
    }

    public void setAchProductCode(String achProductCode) {
        AchProductCode = achProductCode;
    }

    public String getAchProductName() {
        return AchProductName;
    }

    public void setAchProductName(String achProductName) {
        AchProductName = achProductName;
    }

    public String getAchLineQty() {
        return AchLineQty;
    }

    public void setAchLineQty(String achLineQty) {
        AchLineQty = achLineQty;
    }

    public String getLineRemarks() {
        return LineRemarks;
    }

    public void setLineRemarks(String lineRemarks) {
        LineRemarks = lineRemarks;
    }
}
