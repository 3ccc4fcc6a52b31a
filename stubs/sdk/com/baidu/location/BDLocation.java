// 百度定位 SDK（com.baidu.location.BDLocation）的替身（设备）：一次定位结果，只有城市。
package com.baidu.location;

/**
 * Holds only the city; the Baidu SDK class also gives coordinates and an address.
 */
public class BDLocation {

    private String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
