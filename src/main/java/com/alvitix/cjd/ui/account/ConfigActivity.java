/*
 * Settings screen showing the app version, a toggle for push notifications and a button that
 * clears stored data and exits. initData reads the toggle state per account from
 * SharedPreferencesUtil. Each change starts or stops JPush and saves the new state under the same
 * account. The exit path asks for confirmation in a custom dialog, then clears shared preferences
 * and closes every activity registered with CjdApplication. onPause and the back key reload the
 * saved state into the toggle.
 */
package com.alvitix.cjd.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的设置
 */
public class ConfigActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final String mPageName = "ConfigActivity";
    private TextView tvVersion, tvtitle;
    private ToggleButton btnMsg;
    private Button btnBack, btnExit;
    private UserInfo userInfo;
    /**
     * Copy of the saved push setting for the current account. It is reloaded from preferences in
     * initData, onPause and on the back key.
     */
    private boolean isPushOpen;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 我的设置
        setContentView(R.layout.system_config_activity);
        CjdApplication.getInstance().addActivity(this);
        // initView must run first, because initEvent and initData use the views it looks up.
        // initEvent comes before initData, so the setChecked call there already reaches
        // onCheckedChanged whenever it changes the toggle.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnMsg.setOnCheckedChangeListener(this);
    }

    private void initView() {
        tvtitle = findViewById(R.id.tv_title);
        tvtitle.setText("设置");
        btnBack = findViewById(R.id.btn_back);
        tvVersion = findViewById(R.id.tv_versionId);
        btnMsg = findViewById(R.id.tb_msg);
        btnExit = findViewById(R.id.btn_exit);
    }

    private void initData() {
        tvVersion.setText("车鉴定" + getVersion());
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
        isPushOpen = SharedPreferencesUtil.getIsOpenJpush(
                getApplicationContext(), userInfo.getAccount());
        btnMsg.setChecked(isPushOpen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 后退
                // Stores account through saveLoginFrom before leaving.
                SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "account");
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.btn_exit:// 清除数据并退出
                alertDialogExit("确定清除数据并退出车鉴定吗？");
                break;
            default:
                break;
        }
    }

    private AlertDialog mDialog;

    /**
     * Builds the confirmation dialog by hand. It is shown before its window receives the size and
     * layout, and the title, message and buttons are then looked up in that window.
     */
    private void alertDialogExit(String msg) {
        AlertDialog mDialog = new AlertDialog.Builder(this).create();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog is a square two thirds of the screen width. On a 1080 px wide screen, 1080 ×
        // 0.67 = 723.6, truncated to 723 px for both sides.
        double width = (int) (displayMetrics.widthPixels * 0.67);
        mDialog.show();
        mDialog.getWindow().setLayout((int) width, (int) width);
        mDialog.getWindow().setContentView(R.layout.dialog_two);
        TextView tv_title = mDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_msg = mDialog.getWindow().findViewById(R.id.tv_msg);
        Button btn_confirm = mDialog.getWindow().findViewById(
                R.id.btn_buynow);
        tv_title.setText("提示");
        tv_msg.setText(msg);
        btn_confirm.setText("确定");
        Button btn_cancle = mDialog.getWindow().findViewById(
                R.id.btn_cancle);
        btn_cancle.setText("取消");
        mDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: clear preferences, finish this screen, close all registered activities,
                // then dismiss the dialog.
                SharedPreferencesUtil.clearShared(getApplicationContext());
                finish();
                CjdApplication.getInstance().finishAllActivities();
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 返回版本号
     *
     * @return 当前应用的版本名称
     */
    public String getVersion() {
        // Falls back to 1.0.0 when the package lookup throws. A null versionName would come back
        // as the text null through String.valueOf.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return String.valueOf(version);
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Each toggle change logs the Set1 event, switches JPush and saves the state for the
        // current account. This includes changes made in code through setChecked.
        MobclickAgent.onEvent(this, "Set1");
        if (isChecked) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        SharedPreferencesUtil.saveIsOpenJpush(getApplicationContext(),
                isChecked, userInfo.getAccount());

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the toggle is reset from the saved value before finishing, and super then still
        // runs its own key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击后退
            isPushOpen = SharedPreferencesUtil.getIsOpenJpush(
                    getApplicationContext(), userInfo.getAccount());
            btnMsg.setChecked(isPushOpen);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every change is saved at once, so the stored value normally equals the toggle.
        // setChecked with an unchanged value does not fire onCheckedChanged.
        isPushOpen = SharedPreferencesUtil.getIsOpenJpush(
                getApplicationContext(), userInfo.getAccount());
        btnMsg.setChecked(isPushOpen);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);// 统计时长
    }

}
