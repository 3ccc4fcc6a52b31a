/*
 * Serializable bean for a fee set offer: ten string fields, each with a getter and setter, built
 * either empty or all at once through the full constructor. Because it is Serializable rather than
 * Parcelable, it can be put into an Intent or Bundle as a whole object through Java serialization.
 */
package com.alvitix.cjd.bean;

import java.io.Serializable;

public class Feeset implements Serializable {
    private String id;
    private String price;
    private String validPeriod;
    private String crtTime;
    private String isOnSell;
    private String reportNum;
    private String feesetName;
    private String feesetDesc;
    private String isDiscount;
    private String feesetTitle;

    public String getFeesetTitle() {
        return feesetTitle;
    }

    public void setFeesetTitle(String feesetTitle) {
        this.feesetTitle = feesetTitle;
    }

    /**
     * Flag-like fields such as isDiscount and isOnSell are plain strings; no value is checked or
     * parsed here.
     */
    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    /**
     * All fields start null.
     */
    public Feeset() {
    }

    /**
     * Every argument is a String, in field order from id to feesetTitle, so swapping two of them
     * still compiles; callers must keep this order.
     */
    public Feeset(String id, String price, String validPeriod, String crtTime, String isOnSell, String reportNum, String feesetName, String feesetDesc, String isDiscount, String feesetTitle) {
        this.id = id;
        this.price = price;
        this.validPeriod = validPeriod;
        this.crtTime = crtTime;
        this.isOnSell = isOnSell;
        this.reportNum = reportNum;
        this.feesetName = feesetName;
        this.feesetDesc = feesetDesc;
        this.isDiscount = isDiscount;
        this.feesetTitle = feesetTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getIsOnSell() {
        return isOnSell;
    }

    public void setIsOnSell(String isOnSell) {
        this.isOnSell = isOnSell;
    }

    public String getReportNum() {
        return reportNum;
    }

    public void setReportNum(String reportNum) {
        this.reportNum = reportNum;
    }

    public String getFeesetName() {
        return feesetName;
    }

    public void setFeesetName(String feesetName) {
        this.feesetName = feesetName;
    }

    public String getFeesetDesc() {
        return feesetDesc;
    }

    public void setFeesetDesc(String feesetDesc) {
        this.feesetDesc = feesetDesc;
    }

}
