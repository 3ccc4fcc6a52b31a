/*
 * Base for screens built as fragments: onCreateView asks the subclass for its view through
 * loadView and hands that view to initView, then onActivityCreated runs initData, setAllEvent and
 * process in that order. Shared helpers read the screen width and load device info from shared
 * preferences. They also build a captcha URL from the server_url string resource, and start a
 * phone call when CALL_PHONE is granted, otherwise showing a toast and opening the permission
 * settings.
 */
package com.alvitix.cjd.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.permissions.XXPermissions;
import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.PhoneInfo;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;

public abstract class BaseFragment extends Fragment{
    /**
     * Replaced with a fresh instance on every getWidth call, so it only ever holds the last
     * measurement.
     */
    private DisplayMetrics metrics;
    private String mobile = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(inflater);
        initView(view);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so initView has already bound the views; data is set up before
        // events are wired and before process uses both.
        initData(savedInstanceState);
        setAllEvent();
        process();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 加载布局
     */
    protected abstract View loadView(LayoutInflater inflater);
     /**
     * 初始化views
     */
    protected abstract void initView(View view);
    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState) ;
    /**
     * 设置所有点击事件
     */
    protected abstract void setAllEvent();
    /**
     * 具体的数据处理操作方法
     */
    protected abstract void process();

    /**
     * 得到屏幕宽度
     */
    public int getWidth() {
        // Needs the fragment to be attached, because the result of getActivity() is dereferenced
        // directly.
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
    /**
     * 获取设备信息
     */
    public PhoneInfo getPhoneInfo() {
        return SharedPreferencesUtil.getPhoneInfo(getActivity());
    }
    /**
     * 得到验证码地址
     * @param requestToken 短信验证唯一id
     */
    public String getRandomUrl(String requestToken) {
        // For a token abc the result is the server_url string, then
        // /app/captcha?requestToken=abc&mobileId=, then the stored mobile id; the token is
        // appended exactly as given.
        return getString(R.string.server_url) + "/app/captcha?requestToken=" + requestToken + "&mobileId="
                + getPhoneInfo().getMobileId();
    }
    
    public void isHasPhonePermission(String phoneNum) {
        if (XXPermissions.isHasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {//判断是否拥有CALL_PHONE权限
            // 有权限，直接拨打电话
            phoneNum = "tel:" + phoneNum;
            // Dashes are stripped after the scheme is added, so 010-1234 becomes tel:0101234.
            phoneNum = phoneNum.replaceAll("-", "");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse(phoneNum));
            startActivity(intent);
        } else {
            Utilities.showToastCenter(getActivity(), "此操作需要您授权电话权限");
            XXPermissions.gotoPermissionSettings(getActivity());
        }
    }
}
