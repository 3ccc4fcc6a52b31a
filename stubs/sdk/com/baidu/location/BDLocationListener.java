// 百度定位 SDK（com.baidu.location.BDLocationListener）的替身（设备）：定位结果回调。
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
