/*
 * Parcelable bean for a car listing with eight string fields, read and written through getters and
 * setters and passed between Android components. writeToParcel flattens the fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.alvitix.cjd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarSource implements Parcelable {
    private String bsmName;
    private String carPrice;
    private String cityName;
    private String carSourceId;
    private String carImage;
    private String uImage;
    private String signMile;
    private String cjdImage;


    public String getBsmName() {
        return bsmName;
    }

    public void setBsmName(String bsmName) {
        this.bsmName = bsmName;
    }

    public String getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(String carPrice) {
        this.carPrice = carPrice;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCarSourceId() {
        return carSourceId;
    }

    public void setCarSourceId(String carSourceId) {
        this.carSourceId = carSourceId;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    /**
     * The accessors keep the field's lowercase u, giving getuImage and setuImage.
     */
    public String getuImage() {
        return uImage;
    }

    public void setuImage(String uImage) {
        this.uImage = uImage;
    }

    public String getSignMile() {
        return signMile;
    }

    public void setSignMile(String signMile) {
        this.signMile = signMile;
    }

    public String getCjdImage() {
        return cjdImage;
    }

    public void setCjdImage(String cjdImage) {
        this.cjdImage = cjdImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field; a mismatch shifts every
        // later string into the wrong field without any error being raised.
        dest.writeString(this.bsmName);
        dest.writeString(this.carPrice);
        dest.writeString(this.cityName);
        dest.writeString(this.carSourceId);
        dest.writeString(this.carImage);
        dest.writeString(this.uImage);
        dest.writeString(this.signMile);
        dest.writeString(this.cjdImage);
    }

    /**
     * Leaves all fields null until set.
     */
    public CarSource() {
    }

    /**
     * Mirror of writeToParcel: bsmName first, cjdImage last.
     */
    protected CarSource(Parcel in) {
        this.bsmName = in.readString();
        this.carPrice = in.readString();
        this.cityName = in.readString();
        this.carSourceId = in.readString();
        this.carImage = in.readString();
        this.uImage = in.readString();
        this.signMile = in.readString();
        this.cjdImage = in.readString();
    }

    /**
     * Required by Android under this exact name; newArray only allocates, leaving entries null.
     */
    public static final Parcelable.Creator<CarSource> CREATOR = new Parcelable.Creator<CarSource>() {
        @Override
        public CarSource createFromParcel(Parcel source) {
            return new CarSource(source);
        }

        @Override
        public CarSource[] newArray(int size) {
            return new CarSource[size];
        }
    };
}
