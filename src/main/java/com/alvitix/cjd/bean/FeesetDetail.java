/*
 * Parcelable bean for the details of a purchased fee set, mixing String fields with nullable
 * Integer fields: isUsed, isRefund, balanceNum, validPeriod and payType. writeToParcel and the
 * protected Parcel constructor share one fixed order of 23 entries; strings go through writeString
 * and Integers through writeValue, so nulls survive the round trip. CREATOR feeds a parcel to that
 * constructor. Some setters come as an Integer and an int overload that write the same field.
 */
package com.alvitix.cjd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FeesetDetail implements Parcelable {

    private String feesetName;
    private Integer isUsed;
    private String feesetId;
    private String payTime;
    private String price;
    private Integer isRefund;
    private String payMode;
    private Integer balanceNum;
    private String totalNum;
    private String endTime;
    private String refundTime;
    private Integer validPeriod;
    private Integer payType;
    private String applyTime;
    private String successTime;
    private String supportRefund;
    private String noUseNum;
    private String useNum;
    private String refundNum;
    private String refundDes;
    private String refundPrice;
    private String comboTitle;
    private String comboState;

    /**
     * All fields, the Integer ones included, start null.
     */
    public FeesetDetail() {
    }

    public String getUseNum() {
        return useNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public String getTotalNum() {
        return totalNum;
    }


    public String getComboTitle() {
        return comboTitle;
    }

    public void setComboTitle(String comboTitle) {
        this.comboTitle = comboTitle;
    }

    public String getComboState() {
        return comboState;
    }

    public void setComboState(String comboState) {
        this.comboState = comboState;
    }

    public String getSuccessTime() {
        return successTime;
    }

    public void setSuccessTime(String successTime) {
        this.successTime = successTime;
    }

    public String getSupportRefund() {
        return supportRefund;
    }

    public void setSupportRefund(String supportRefund) {
        this.supportRefund = supportRefund;
    }

    public String getNoUseNum() {
        return noUseNum;
    }

    public void setNoUseNum(String noUseNum) {
        this.noUseNum = noUseNum;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    public String getRefundDes() {
        return refundDes;
    }

    public void setRefundDes(String refundDes) {
        this.refundDes = refundDes;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    /**
     * Integer overload, which accepts null and stores it as is; setIsRefund(int) further down
     * writes the same field. Java picks this one for an Integer or null argument and the int one
     * for an int value.
     */
    public void setIsRefund(Integer isRefund) {
        this.isRefund = isRefund;
    }

    /**
     * Same pairing as setIsRefund: this version takes null, while setBalanceNum(int) below boxes
     * its argument into the same field.
     */
    public void setBalanceNum(Integer balanceNum) {
        this.balanceNum = balanceNum;
    }

    /**
     * totalNum is a String here even though balanceNum is an Integer, so callers comparing the two
     * must convert one of them.
     */
    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * Sets only the first thirteen fields; applyTime, successTime, supportRefund, noUseNum,
     * useNum, refundNum, refundDes, refundPrice, comboTitle and comboState stay null until their
     * setters run.
     */
    public FeesetDetail(String feesetName, Integer isUsed, String feesetId, String payTime, String price, Integer isRefund, String payMode, Integer balanceNum, String totalNum, String endTime, String refundTime, Integer validPeriod, Integer payType) {
        this.feesetName = feesetName;
        this.isUsed = isUsed;
        this.feesetId = feesetId;
        this.payTime = payTime;
        this.price = price;
        this.isRefund = isRefund;
        this.payMode = payMode;
        this.balanceNum = balanceNum;
        this.totalNum = totalNum;
        this.endTime = endTime;
        this.refundTime = refundTime;
        this.validPeriod = validPeriod;
        this.payType = payType;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(Integer validPeriod) {
        this.validPeriod = validPeriod;
    }

    public String getFeesetName() {
        return feesetName;
    }

    public void setFeesetName(String feesetName) {
        this.feesetName = feesetName;
    }

    public Integer getIsUsed() {
        return isUsed;
    }

    /**
     * Takes a primitive int and has no Integer overload, so passing a null Integer throws
     * NullPointerException on unboxing, while getIsUsed can still return null.
     */
    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public String getFeesetId() {
        return feesetId;
    }

    public void setFeesetId(String feesetId) {
        this.feesetId = feesetId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getIsRefund() {
        return isRefund;
    }

    /**
     * int overload of setIsRefund; the value is boxed into the Integer field.
     */
    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public Integer getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Reports no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads these 23 entries in this exact sequence, so any change here must
        // be made there too.
        dest.writeString(this.feesetName);
        // writeValue stores a type tag before the value, so a null Integer is written as null and
        // read back as null, which writeInt could not do.
        dest.writeValue(this.isUsed);
        dest.writeString(this.feesetId);
        dest.writeString(this.payTime);
        dest.writeString(this.price);
        dest.writeValue(this.isRefund);
        dest.writeString(this.payMode);
        dest.writeValue(this.balanceNum);
        dest.writeString(this.totalNum);
        dest.writeString(this.endTime);
        dest.writeString(this.refundTime);
        dest.writeValue(this.validPeriod);
        dest.writeValue(this.payType);
        // Fields from applyTime onward follow the thirteen covered by the public constructor; new
        // fields appended here must be appended at the same point in the reader.
        dest.writeString(this.applyTime);
        dest.writeString(this.successTime);
        dest.writeString(this.supportRefund);
        dest.writeString(this.noUseNum);
        dest.writeString(this.useNum);
        dest.writeString(this.refundNum);
        dest.writeString(this.refundDes);
        dest.writeString(this.refundPrice);
        dest.writeString(this.comboTitle);
        dest.writeString(this.comboState);
    }

    protected FeesetDetail(Parcel in) {
        this.feesetName = in.readString();
        // readValue returns the tagged object, here null or an Integer, and the cast restores the
        // field's type; the Integer class loader is enough for a boxed value.
        this.isUsed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.feesetId = in.readString();
        this.payTime = in.readString();
        this.price = in.readString();
        this.isRefund = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payMode = in.readString();
        this.balanceNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalNum = in.readString();
        this.endTime = in.readString();
        this.refundTime = in.readString();
        this.validPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applyTime = in.readString();
        this.successTime = in.readString();
        this.supportRefund = in.readString();
        this.noUseNum = in.readString();
        this.useNum = in.readString();
        this.refundNum = in.readString();
        this.refundDes = in.readString();
        this.refundPrice = in.readString();
        this.comboTitle = in.readString();
        this.comboState = in.readString();
    }

    /**
     * Looked up by Android under this name when unparcelling.
     */
    public static final Parcelable.Creator<FeesetDetail> CREATOR = new Parcelable.Creator<FeesetDetail>() {
        @Override
        public FeesetDetail createFromParcel(Parcel source) {
            return new FeesetDetail(source);
        }

        @Override
        public FeesetDetail[] newArray(int size) {
            return new FeesetDetail[size];
        }
    };
}
