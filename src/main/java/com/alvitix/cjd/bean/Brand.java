/*
 * Parcelable bean for one brand record, holding ten string fields with plain getters and setters
 * so it can be passed between Android components in an Intent or Bundle. writeToParcel and the
 * Parcel constructor together define the wire format: both walk the fields in the same fixed
 * order, and CREATOR hands the parcel to that constructor when an object is rebuilt.
 */
package com.alvitix.cjd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Brand implements Parcelable {
    private String saveTime;
    private String Name;
    private String Id;
    private String enName;
    private String level;
    private String price;
    private String imgUrl;
    private String lineCode;
    private String  webStatus;
    private String msg;//描述

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getWebStatus() {
        return webStatus;
    }

    public void setWebStatus(String webStatus) {
        this.webStatus = webStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Leaves every field null; values arrive through the setters.
     */
    public Brand() {
        
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format: any field added, removed or moved must change
        // the Parcel constructor identically, or every later value lands in the wrong field.
        // writeString also carries null.
        dest.writeString(this.saveTime);
        dest.writeString(this.Name);
        dest.writeString(this.Id);
        dest.writeString(this.enName);
        dest.writeString(this.level);
        dest.writeString(this.price);
        dest.writeString(this.imgUrl);
        dest.writeString(this.lineCode);
        dest.writeString(this.webStatus);
        dest.writeString(this.msg);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, saveTime first and msg last.
     */
    protected Brand(Parcel in) {
        this.saveTime = in.readString();
        this.Name = in.readString();
        this.Id = in.readString();
        this.enName = in.readString();
        this.level = in.readString();
        this.price = in.readString();
        this.imgUrl = in.readString();
        this.lineCode = in.readString();
        this.webStatus = in.readString();
        this.msg = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances and arrays from a parcel;
     * newArray only allocates, leaving entries null.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
