/*
 * Shows a list of activity pages in an embedded WebView and lets the user leave with an animated
 * exit. On creation the views are looked up, the back button is wired, and then the stored user,
 * device and package details are packed into a query string for the page URL. The WebView sends
 * link navigation to a helper, sets the header from each page's title, and exposes a JavaScript
 * bridge named "delegate". The button and the hardware back key both close the screen and record
 * "account" as the login source.
 */
package com.alvitix.cjd.ui.hotEvents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.common.JSToJava;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class HotEventsActivity extends Activity
                               implements View.OnClickListener {

    private final String mPageName = "HotEventsActivity";
    private TextView tv_title;
    private Button btncttback;
    private WebView wb;
    /**
     * Built once in initData and read again by the WebView client whenever it intercepts a key
     * event, so it must be set before the page can take input.
     */
    private String url = "";
    /**
     * Fixed value sent as the platformType query parameter on every request.
     */
    private String platformType = "2";
    private String DSN = "";
    private String deviceModel = "";
    private String appId = "";
    private String appVs = "";
    private String userId;
    private String userTk = "";
    private UserInfo user;
    private String userType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_hotevents_activity);
        CjdApplication.getInstance().addActivity(this);

        // The order matters: initData reads tv_title and wb, which stay null until initView has
        // looked them up.
        initView();
        initEvent();
        initData();
    }

    @SuppressLint("JavascriptInterface")
    private void initData() {
        user = SharedPreferencesUtil.getUser(this);
        userId = user.getUserId();
        userTk = user.getToken();
        userType=user.getUserType();

        deviceModel = SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileType();
        DSN = SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileId();
        // If the package lookup fails, appVs and appId keep their empty defaults, so the URL still
        // loads with those parameters blank. A versionCode of 12, for example, is sent as "12".
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(),0);
            appVs = String.valueOf(pkg.versionCode);
            appId = String.valueOf(pkg.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Values are joined as they are, with no encoding. With userId "u1", the query starts
        // "?userId=u1&DSN=" followed by the device id.
        url = "https://app.example/app/"+"2_2"+"/account/"+"newActivityList?userId="+userId+"&DSN="+DSN+"&deviceModel="+deviceModel+"&appId="+appId+"&appVs="+appVs+"&userTk="+userTk+"&platformType="+platformType+"&userType="+userType;
        wb.loadUrl(url);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The helper's return value decides the outcome: true stops the WebView from
                // loading the link itself, and false lets it navigate in place.
                return Utilities.openOutside(HotEventsActivity.this, url);//别的网站的网页交给系统浏览器
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
                // The outer url field is used here because this callback has no url parameter.
                // Returning true tells the WebView not to handle the key itself.
                wb.loadUrl(url);
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Pages with an empty or missing title fall back to the fixed app title.
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText("车鉴定");
                } else {
                    tv_title.setText(title);
                }
            }
        });
        wb.addJavascriptInterface(new JSToJava(this, handler, wb), "delegate");
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btncttback = (Button)findViewById(R.id.btn_back);
        wb = (WebView)findViewById(R.id.wb_actcttId);
    }

    private void initEvent() {
        btncttback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:{
                // finish only schedules the close, so the calls after it still run.
                // overridePendingTransition must come after finish for the exit animation to
                // apply.
                this.finish();
                SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            }

            default:break;
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key closes the screen. Every key, back included, is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        return super.onKeyDown(keyCode, event);
    }
}
