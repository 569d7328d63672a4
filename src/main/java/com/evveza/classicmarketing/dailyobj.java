/*
 * Holds one daily plan line pairing a target product code, name and quantity with an achieved
 * product code, name and quantity, plus remarks. Both quantities are ints, so text must be parsed
 * before construction, and unlike dailyendobj there is no line number. The constructor sets all
 * seven fields, and each getter and setter touches one field with no validation.
 */
package com.evveza.classicmarketing;

public class dailyobj {
    private String TargetProductCode;
    private String TargetProductName;
    private int TargetLineQty;
    private String AchProductCode;
    private String AchProductName;
    private int AchLineQty;
    private String LineRemarks;

    /**
     * Arguments follow the field order; quantities have no range check, so negative values are
     * stored as given.
     */
    public dailyobj(String targetProductCode, String targetProductName, int targetLineQty, String achProductCode, String achProductName, int achLineQty, String lineRemarks) {
        TargetProductCode = targetProductCode;
        TargetProductName = targetProductName;
        TargetLineQty = targetLineQty;
        AchProductCode = achProductCode;
        AchProductName = achProductName;
        AchLineQty = achLineQty;
        LineRemarks = lineRemarks;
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

    public int getTargetLineQty() {
        return TargetLineQty;
    }

    public void setTargetLineQty(int targetLineQty) {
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

    public int getAchLineQty() {
        return AchLineQty;
    }

    public void setAchLineQty(int achLineQty) {
        AchLineQty = achLineQty;
    }

    public String getLineRemarks() {
        return LineRemarks;
    }

    public void setLineRemarks(String lineRemarks) {
        LineRemarks = lineRemarks;
    }
}
