// 百度定位 SDK（com.baidu.location.LocationClient）的替身（设备）：start() 在主线程报告设置 location_city 中的城市。
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private Context context;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * 开始定位，结果在主线程报告；stop() 之后不再报告
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    // Of the option only isNeedAddress is read; the mode, coordinate type, GPS and
                    // priority settings change nothing here, unlike in the real SDK.
                    listener.onReceiveLocation(new BDLocation(option.isNeedAddress() ? city() : null));
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /**
     * 设备所在城市：取自字符串设置 location_city，没有该设置则定位不到城市
     */
    private String city() {
        int id = context.getResources().getIdentifier("location_city", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
