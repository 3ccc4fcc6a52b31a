/*
 * Shows a vehicle-query web page in a WebView and connects it to native code. onCreate binds the
 * views, then initData reads the user, the device and the serialized "map" extra, appends query
 * parameters to the page URL, and installs the page client plus a JavaScript object named
 * "delegate". Only then is the URL loaded, and setAllEvents wires the chrome client and buttons.
 * When the page calls the query method, a DataVolley request is sent and its reply returns to the
 * shared handler. The handler either finishes the screen on an order result or routes a VIN state
 * to QueryConfirmActivity.
 */
package com.alvitix.cjd.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Map;

/**
 * 加载车辆查询web页面，并处理页面通过JS回调发起的查询请求
 */
public class FengtianActivity extends BaseActivity implements OnClickListener {
    private WebView webView;
    private String url;
    private AlertDialog mDialog;
    private Button btn_back, btn_reload;
    private TextView tv_title;
    private MyProgressDialog dialog_loading;
    private View online_error;
    private DataVolley dv;
    private UserInfo userInfo;
    private Map<String, Object> mapIntent;
    private String vin;
    /**
     * token and userTk are both read from UserInfo.getToken, so they hold the same value.
     */
    private String userId, userType, token;
    private String message, orderId, money;
    /**
     * info comes from the intent map; infoYet and dataYet keep the last successful reply handled
     * under message 28674.
     */
    private Info info, infoYet;
    private Object dataYet;
    private InputMethodManager inputmanager;
    private DisplayMetrics metrics;
    private String licensePlate;
    private String engineCode;
    private String feesetId;
    private String appVersion;
    private String brand;
    /**
     * license_status value derived from vin_code in initData; stays 0 when vin_code matches none
     * of the listed cases.
     */
    private int need;
    private String num;
    private final String mPageName = "FengtianActivity";

    /**
     * Device and app values filled in initData and appended by getUrl; platformType is fixed at
     * "2" and firstVisit is never set here, so it stays empty.
     */
    private String DSN = "";
    private String deviceModel = "";
    private String appId = "";
    private String appVs = "";
    private String userTk = "";
    private String platformType = "2";
    private String firstVisit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_fengtian);
        CjdApplication.getInstance().addActivity(this);
        initView();
        initData();
        webView.loadUrl(url);
        setAllEvents();
    }

    /**
     * Precondition: the intent carries a Serializable "map" with "info", "vin", "url", "brand" and
     * "vin_code" entries; map, info and vin_code are dereferenced directly, so a missing one
     * throws here.
     */
    private void initData() {
        deviceModel = SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileType();
        DSN = SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileId();
        /**
         * 获取appVs 和appId
         */
        try {
            // appVs gets the numeric versionCode and appId the package name; if the lookup fails
            // both stay empty.
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            appVs = String.valueOf(pi.versionCode);
            appId = String.valueOf(pi.packageName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        dialog_loading = new MyProgressDialog(this);
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
        userId = userInfo.getUserId();
        userTk = userInfo.getToken();
        userType = userInfo.getUserType();
        token = userInfo.getToken();
        mapIntent = (Map<String, Object>) getIntent().getSerializableExtra("map");
        info = (Info) mapIntent.get("info");
        message = info.getMessage();
        feesetId = getIntent().getStringExtra("feesetId");
        vin = (String) mapIntent.get("vin");
        url = (String) mapIntent.get("url");
        brand = (String) mapIntent.get("brand");
        String vinCode = (String) mapIntent.get("vin_code");
        // Example: vin_code "1042" sets need to 81, later sent as license_status=81. A switch on a
        // null String throws NullPointerException.
        switch (vinCode) {
            case "1041":
                need = 80;
                break;
            case "1042":
                need = 81;
                break;
            case "1043":
                need = 82;
                break;
        }
        dv = new DataVolley(handler, this);
        // appVersion is versionName without its first character (see getVersion), which differs
        // from the numeric appVs.
        appVersion = getVersion();

        // Values are appended as-is; with url ".../q", need 80 and vin "ABC" the result begins
        // ".../q?appVs=...&license_status=80&vin=ABC".
        url = url + "?appVs=" + appVersion + "&license_status=" + need + "&vin=" + vin + "&brand=" + brand + "&userId=" + userId + "&userTk=" + token + "&message=" + message + "&userType=" + userType;

        WebSettings webSettings = webView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when stale and uses the network only
        // when none exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // JavaScript must be on for the page to reach the "delegate" bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links accepted by Utilities.openOutside are handled there and not loaded in this
                // WebView.
                if (Utilities.openOutside(FengtianActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                // Updating the field makes the reload button reload the last followed link rather
                // than the first page.
                FengtianActivity.this.url = url;
                Utilities.hideErrorPage(handler, online_error);
                dialog_loading.show();
                return super.shouldOverrideUrlLoading(view, FengtianActivity.this.url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog_loading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog_loading.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error view is shown through handler, and the loading dialog is dismissed so
                // it does not stay over the error.
                Utilities.showErrorPage(handler, online_error);
                dialog_loading.dismiss();
            }
        });
        // Methods marked @JavascriptInterface are callable from page script as delegate.methodName
        // and run on a WebView background thread, not the UI thread, which is why
        // showLoadingDialog posts to handler.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void deviceWebViewCallQueryActionWithJSON(String data) {
                // Expects JSON with "vin", "license" and "engine" keys; each overwrites its field.
                // The reply reaches handler because dv was built with it.
                JSONObject jsonObject = JSON.parseObject(data);
                vin = (String) jsonObject.get("vin");
                licensePlate = (String) jsonObject.get("license");
                engineCode = (String) jsonObject.get("engine");
                dv.query(vin, userInfo.getUserId(), licensePlate, engineCode, "1", "");
                showLoadingDialog();
            }

            @JavascriptInterface
            public void deviceWebViewBackWithJSON(String data) {
                // Same clearing of the stored VIN, picture path and order id as the back button
                // and back key, before closing with the exit animation.
                SharedPreferencesUtil.saveVin(getApplicationContext(), "");
                SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
                SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
                finish();
                overridePendingTransition(R.anim.default_anim, R.anim.right_out);
            }
        }, "delegate");
    }

    private void setAllEvents() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // A native dialog replaces the page alert; returning true tells the WebView it is
                // handled, and the JsResult must be confirmed or cancelled so the page script
                // resumes.
                new AlertDialog.Builder(FengtianActivity.this).setTitle("提示：").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Falls back to the fixed title when the page supplies none.
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText("VIN查询");
                } else {
                    tv_title.setText(title);
                }
            }

        });
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.saveVin(getApplicationContext(), "");
                SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
                SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
                finish();
                overridePendingTransition(R.anim.default_anim, R.anim.right_out);
            }
        });
        btn_reload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the current url, which is the last followed link, not necessarily the
                // start page.
                webView.loadUrl(url);
            }
        });
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        online_error = findViewById(R.id.online_error);
        btn_reload = (Button) findViewById(R.id.btn_reload);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = String.valueOf(info.versionName);
            version = version.substring(1, version.length());
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {// 点击空白区域隐藏软键盘
        // Touch events not consumed by child views arrive here; on ACTION_DOWN the keyboard is
        // hidden only if a focused view with a window token exists.
        inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 关闭软键盘
     */
    public void closeInput() {
        // peekDecorView returns null before the window decor exists, in which case nothing
        // happens.
        View view = getWindow().peekDecorView();
        if (view != null) {
            inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 获取屏幕的宽度
     */
    @Override
    public int getWidth() {
        // Reads the default display's metrics into the metrics field, overwriting it on each call,
        // and returns the width in pixels.
        int width = 0;
        Display display = getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        return width;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with resume and pause so the analytics agent records time
        // on this screen under mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the stored values and finishes; every key returns false and
        // super.onKeyDown is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesUtil.saveVin(getApplicationContext(), "");
            SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
            SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
            finish();
            overridePendingTransition(R.anim.default_anim, R.anim.right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes disk files; destroy comes last because the WebView must
        // not be used after it.
        dv = null;
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        // Posting to handler runs the show on the main thread even when called from the JavaScript
        // bridge thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialog_loading != null) {
                    dialog_loading.show();
                }
            }
        });
    }

    /**
     * 隐藏加载对话框
     */
    private void dismissLoadingDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialog_loading != null) {
                    dialog_loading.dismiss();
                }
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so DataVolley replies and posted runnables run there. msg.obj is cast to
     * ResultObject; any exception is caught and the loading dialog is still dismissed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ResultObject resultObject = (ResultObject) msg.obj;
                switch (msg.what) {
                    // On success, keeps reportOrderId in orderId; info code "200" or "203" saves
                    // "report" as login source and isShow, shows the message and finishes. Any
                    // other code only shows info's message, and a failed result shows its own
                    // message.
                    case 8198: {
                        if (resultObject.isSuccess()) {
                            Info info = resultObject.getInfo();
                            Map<String, Object> mapData = (Map<String, Object>) resultObject.getData();
                            orderId = (String) mapData.get("reportOrderId");
                            String isShow = (String) mapData.get("isShow");
                            if ("200".equals(info.getSuccess()) || "203".equals(info.getSuccess())) {
                                SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "report");
                                Utilities.showToastCenterGray(FengtianActivity.this, info.getMessage());
                                SharedPreferencesUtil.saveGiveTitle(FengtianActivity.this, isShow);
                                FengtianActivity.this.finish();
                            } else {
                                Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getApplicationContext(), resultObject.getMessage());
                        }
                    }
                    break;
                    // The reply's data map gets the info under "info" and is passed to
                    // operationByVinState, which may start another screen.
                    case 28674: {
                        if (resultObject.isSuccess()) {
                            infoYet = resultObject.getInfo();
                            dataYet = resultObject.getData();
                            Map<String, Object> map = (Map<String, Object>) resultObject.getData();
                            map.put("info", infoYet);
                            operationByVinState(map);
                        } else {
                            Utilities.showToastCenterGray(FengtianActivity.this.getApplicationContext(), resultObject.getMessage());
                        }
                    }
                    break;
                }
                // Runs for every message, including what values matched by no case.
                dismissLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
        }
    };

    /**
     * Appends user and device parameters unless Utilities.isOutsideUrl accepts the URL. Separator:
     * no "?" gives "?", a trailing "?" gives none, otherwise "&"; e.g. "a?x=1" becomes
     * "a?x=1&userId=...".
     */
    public String getUrl(String urlStr) {
        if (Utilities.isOutsideUrl(this, urlStr)) {//别的网站不带用户信息
            return urlStr;
        }
        String url = "";
        if (urlStr.contains("?")) {
            if (urlStr.endsWith("?")) {
                url = urlStr + "userId=" + userId + "&DSN=" + DSN + "&deviceModel=" + deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk=" + userTk + "&platformType=" + platformType + "&firstVisit=" + firstVisit;
            } else {
                url = urlStr + "&userId=" + userId + "&DSN=" + DSN + "&deviceModel=" + deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk=" + userTk + "&platformType=" + platformType + "&firstVisit=" + firstVisit;
            }
        } else {
            url = urlStr + "?userId=" + userId + "&DSN=" + DSN + "&deviceModel=" + deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk=" + userTk + "&platformType=" + platformType + "&firstVisit=" + firstVisit;
        }
        return url;
    }


    /**
     * 根据vin的状态来选择执行的方法
     *
     * @param map
     */
    @SuppressWarnings("static-access")
    private void operationByVinState(Map<String, Object> map) {
        // vin_code must be a numeric string; a missing or non-numeric value throws, and the
        // handler's catch absorbs it. Codes 1000, 1001, 1004 and 1005 only show vin_msg, and any
        // code not listed does nothing.
        String vin_msg = (String) map.get("vin_msg");
        int vin_code = Integer.parseInt((String) map.get("vin_code"));
        switch (vin_code) {
            case 1000:
            case 1001:
            case 1004:
            case 1005:
            {
                Utilities.showToastCenterGray(this, vin_msg);
            }
            break;
            case 1010:
            {
                // isException "0" marks the 1010 case; the map is passed whole, including the
                // "info" entry, and this screen finishes.
                Intent intent = new Intent(this, QueryConfirmActivity.class);
                map.put("isException", "0");
                intent.putExtra("map", (Serializable) map);
                startActivity(intent);
                this.finish();
            }
            break;
            case 1002:
            case 1003:
            case 1011:
            case 1012:
            case 1020:
            {
                // These codes open the same screen with isException "1".
                Intent intent = new Intent(this, QueryConfirmActivity.class);
                map.put("isException", "1");
                intent.putExtra("map", (Serializable) map);
                startActivity(intent);
                this.finish();
            }
            break;
            case 1030:
            {
                // 1030 is handled the same way as the group above, with isException "1".
                Intent intent = new Intent(this, QueryConfirmActivity.class);
                map.put("isException", "1");
                intent.putExtra("map", (Serializable) map);
                startActivity(intent);
                this.finish();
            }
            break;
        }
    }
}
