/*
 * Plain bean for one fee set purchase record, with seven string fields and their getters and
 * setters. It implements neither Parcelable nor Serializable.
 */
package com.alvitix.cjd.bean;

/**
 * 套餐记录
 */
public class FeesetRecord {

    private String feesetOrderNo;
    private String feesetName;
    private String totalNum;
    /**
     * Counts are kept as strings, so any arithmetic on totalNum or balanceNum needs the caller to
     * parse them first.
     */
    private String balanceNum;
    private String crtTime;
    private String validPeriod;
    private String isValid;

    /**
     * All fields start null.
     */
    public FeesetRecord() {
    }

    /**
     * Fills six fields; isValid is not a parameter and stays null until setIsValid is called.
     */
    public FeesetRecord(String feesetOrderNo, String feesetName, String totalNum, String balanceNum, String crtTime, String validPeriod) {
        this.feesetOrderNo = feesetOrderNo;
        this.feesetName = feesetName;
        this.totalNum = totalNum;
        this.balanceNum = balanceNum;
        this.crtTime = crtTime;
        this.validPeriod = validPeriod;
    }

    public String getFeesetOrderNo() {
        return feesetOrderNo;
    }

    public void setFeesetOrderNo(String feesetOrderNo) {
        this.feesetOrderNo = feesetOrderNo;
    }

    public String getFeesetName() {
        return feesetName;
    }

    public void setFeesetName(String feesetName) {
        this.feesetName = feesetName;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(String balanceNum) {
        this.balanceNum = balanceNum;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }
}
