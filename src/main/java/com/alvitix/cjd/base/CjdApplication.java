/*
 * On process start it records itself as the shared instance and sets up the image loader with
 * default settings. It also saves the device model and Android ID through SharedPreferencesUtil.
 * It keeps a list of activities that callers add and can finish together.
 */
package com.alvitix.cjd.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.alvitix.cjd.bean.PhoneInfo;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：图片加载初始化与Activity栈
 */
public class CjdApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static CjdApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static CjdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 保存手机型号和设备id，供验证码和网页地址使用
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setMobileType(Build.MODEL);
        phoneInfo.setMobileId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        SharedPreferencesUtil.savePhoneInfo(this, phoneInfo);
    }

    /**
     * 添加Activity到栈中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivities() {
        for (Activity activity : activityList) {
            // Activities already finishing are skipped, and the list is cleared afterwards, so a
            // second call finishes nothing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
