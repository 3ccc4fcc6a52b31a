/*
 * Holds one reported order as a set of string fields and lets it pass between Android components
 * as a Parcelable. writeToParcel writes all 22 fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * stay aligned. The 18-argument constructor fills every field except price, license, engine and
 * ovin. Those four stay null until their setters are called or a parcel is read. The no-argument
 * constructor leaves every field null.
 */
package com.alvitix.cjd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的（已报告）订单项目类
 */
public class Order implements Parcelable{
	
	private String reportOrderId; 
	private String fldTrim; 
	private String vin; 
	private String pvin;
	private String createTime; 
	private String orderFlag;
	private String orderFlagMsg; 
	private String viewStatus; 
	private String fldMake; 
	private String remark;
	private String reportBackStatus;
	/**
	 * Not a parameter of the full constructor, so only setPrice or the Parcel constructor gives it
	 * a value; the same holds for license, engine and ovin below.
	 */
	private String price;
	private String license;
	private String engine;
	private String ovin;
	private String reportOwner;
	private String expectTime;
	private String expectDuration;
	private String expectDesc;
	private String averageDuration;
	private String isServiceTime;
	private String message;
	
	public String getOvin() {
		return ovin;
	}

	public void setOvin(String ovin) {
		this.ovin = ovin;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The parameter order differs from the parcel order. Here reportOwner comes right after
	 * remark, while in the parcel reportBackStatus comes eleventh. Callers must follow this
	 * signature, not the field list. Because every argument is a String, a swapped argument still
	 * compiles and silently lands in the wrong field.
	 */
	public Order(String reportOrderId, String fldTrim, String vin,
			String pvin, String createTime, String orderFlag,
			String orderFlagMsg, String viewStatus, String fldMake,
			String remark, String reportOwner,String expectTime,String expectDuration,
			String expectDesc,String averageDuration,String isServiceTime,
			String message, String reportBackStatus) {
		super();
		this.reportOrderId = reportOrderId;
		this.fldTrim = fldTrim;
		this.vin = vin;
		this.pvin = pvin;
		this.createTime = createTime;
		this.orderFlag = orderFlag;
		this.orderFlagMsg = orderFlagMsg;
		this.viewStatus = viewStatus;
		this.fldMake = fldMake;
		this.remark = remark;
		this.reportOwner = reportOwner;
		this.expectTime = expectTime;
		this.expectDuration = expectDuration;
		this.expectDesc = expectDesc;
		this.averageDuration = averageDuration;
		this.isServiceTime = isServiceTime;
		this.message = message;
		this.reportBackStatus = reportBackStatus;
	}

	public String getIsServiceTime() {
		return isServiceTime;
	}

	public String getReportBackStatus() {
		return reportBackStatus;
	}

	public void setReportBackStatus(String reportBackStatus) {
		this.reportBackStatus = reportBackStatus;
	}

	public void setIsServiceTime(String isServiceTime) {
		this.isServiceTime = isServiceTime;
	}


	public String getExpectTime() {
		return expectTime;
	}

	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}

	public String getExpectDuration() {
		return expectDuration;
	}

	public void setExpectDuration(String expectDuration) {
		this.expectDuration = expectDuration;
	}

	public String getExpectDesc() {
		return expectDesc;
	}

	public void setExpectDesc(String expectDesc) {
		this.expectDesc = expectDesc;
	}

	public String getAverageDuration() {
		return averageDuration;
	}

	public void setAverageDuration(String averageDuration) {
		this.averageDuration = averageDuration;
	}

	/**
	 * Leaves every field null, so each getter returns null until a setter runs.
	 */
	public Order() {
		super();
	}

	public String getReportOrderId() {
		return reportOrderId;
	}

	public void setReportOrderId(String reportOrderId) {
		this.reportOrderId = reportOrderId;
	}

	public String getFldTrim() {
		return fldTrim;
	}

	public void setFldTrim(String fldTrim) {
		this.fldTrim = fldTrim;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPvin() {
		return pvin;
	}

	public void setPvin(String pvin) {
		this.pvin = pvin;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	public String getOrderFlagMsg() {
		return orderFlagMsg;
	}

	public void setOrderFlagMsg(String orderFlagMsg) {
		this.orderFlagMsg = orderFlagMsg;
	}

	public String getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(String viewStatus) {
		this.viewStatus = viewStatus;
	}

	public String getFldMake() {
		return fldMake;
	}

	public void setFldMake(String fldMake) {
		this.fldMake = fldMake;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReportOwner() {
		return reportOwner;
	}

	public void setReportOwner(String reportOwner) {
		this.reportOwner = reportOwner;
	}

	@Override
	public int describeContents() {
		// Zero tells the framework the parcel holds no file descriptors; every field is written as
		// a plain string.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format read back by Order(Parcel). writeString accepts null
		// and readString returns it, so a null field survives the round trip as null rather than
		// an empty string. A new field has to be added at the same position on both sides. If
		// price were written before reportBackStatus but read after it, each value would end up in
		// its neighbour's field.
		dest.writeString(reportOrderId);
		dest.writeString(fldTrim);
		dest.writeString(vin);
		dest.writeString(pvin);
		dest.writeString(createTime);
		dest.writeString(orderFlag);
		dest.writeString(orderFlagMsg);
		dest.writeString(viewStatus);
		dest.writeString(fldMake);
		dest.writeString(remark);
		dest.writeString(reportBackStatus);
		dest.writeString(price);
		dest.writeString(license);
		dest.writeString(engine);
		dest.writeString(ovin);
		dest.writeString(reportOwner);
		dest.writeString(expectTime);
		dest.writeString(expectDuration);
		dest.writeString(expectDesc);
		dest.writeString(averageDuration);
		dest.writeString(isServiceTime);
		dest.writeString(message);
	}

	/**
	 * Android requires the Parcelable creator to be a public static field named CREATOR. Renaming
	 * it breaks unparcelling of Order, including arrays and lists of it.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which consumes exactly 22 strings from the
			// current read position.
			return new Order(source);
		}

		@Override
		public Order[] newArray(int size) {
			// Returns an array of nulls; the framework fills the slots through createFromParcel.
			return new Order[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Any reordering or extra read
	 * shifts every later field, for example moving message into isServiceTime.
	 */
	protected Order(Parcel in) {
		this.reportOrderId = in.readString();
		this.fldTrim = in.readString();
		this.vin = in.readString();
		this.pvin = in.readString();
		this.createTime = in.readString();
		this.orderFlag = in.readString();
		this.orderFlagMsg = in.readString();
		this.viewStatus = in.readString();
		this.fldMake = in.readString();
		this.remark = in.readString();
		this.reportBackStatus = in.readString();
		this.price = in.readString();
		this.license = in.readString();
		this.engine = in.readString();
		this.ovin = in.readString();
		this.reportOwner = in.readString();
		this.expectTime = in.readString();
		this.expectDuration = in.readString();
		this.expectDesc = in.readString();
		this.averageDuration = in.readString();
		this.isServiceTime = in.readString();
		this.message = in.readString();
	}
}
