/*
 * Holds a phone's type and id as two strings and carries them between Android components as a
 * Parcelable. writeToParcel writes mobileType then mobileId, and the Parcel constructor reads them
 * in that same order.
 */
package com.alvitix.cjd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机信息
 */
public class PhoneInfo  implements Parcelable{

	private String mobileType;
	private String mobileId;
	
	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mobileType);
		dest.writeString(mobileId);
	}
	
	public PhoneInfo()  
    {  
        super();  
    }  
	
	public PhoneInfo(String mobileType,String mobileId){
		this.mobileType = mobileType;
		this.mobileId = mobileId;
	}
    
    /**
     * Must stay public, static and named CREATOR for the framework to rebuild PhoneInfo from a
     * parcel.
     */
    public static final Parcelable.Creator<PhoneInfo> CREATOR = new Creator<PhoneInfo>() {
		public PhoneInfo createFromParcel(Parcel source) {
			return new PhoneInfo(source);
		}
		public PhoneInfo[] newArray(int size) {
			return new PhoneInfo[size];
		}
	};
	/**
	 * The read order must match writeToParcel; swapping these lines would exchange type and id.
	 */
	protected PhoneInfo(Parcel in) {
		this.mobileType = in.readString();
		this.mobileId = in.readString();
	}
}
