/*
 * Hosts one web page in a WebView and connects it to native screens, login, sharing, file upload
 * and payment. onCreate runs initView, then initData, then initEvent; initData reads the intent
 * and the stored user, sets the title bar and configures the WebView, and the URL it rewrites is
 * what onCreate finally loads. The page drives the activity through a JavaScript object named
 * "delegate". Its methods open further instances of this activity, the login screen or main tabs,
 * place orders, share, close activities, or leave values in fields for onPageFinished and the
 * close button to act on later. File inputs open a camera-or-gallery dialog, and onActivityResult
 * answers the stored WebView callback. An order response reaches the handler, which starts an
 * Alipay thread or a WeChat prepay task.
 */
package com.alvitix.cjd.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.base.HTMLExitApplication;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onekeyshare.OnekeyShare;
import onekeyshare.ShareContentCustomizeCallback;

/**
 * Both application-level stacks hold each instance (see onCreate), so HTMLExitApplication.exit can
 * close a whole chain of these pages at once.
 */
public class DealerAppActivity extends BaseActivity implements OnClickListener {

    /**
     * Error overlay. onReceivedError shows it, and onPageFinished hides it unless the load that
     * just finished failed.
     */
    private View online_error;

    // 微信
    private StringRequest request;
    /**
     * Share report URL, set by the menu-action bridge call. OneKeyShareCallBack reads this outer
     * field, not its constructor argument, when it builds the shareSource=1 and shareSource=2
     * requests.
     */
    private String callbackUrl;
    /**
     * Each report request replaces this with a new Volley queue, so every report goes through its
     * own queue.
     */
    private RequestQueue requestQueue;

    private View top;
    private Button btnback;
    private Button btn_right; // 详情
    private TextView tv_title;
    private AlertDialog mDialog;
    /**
     * Page name used for Umeng page timing. onResume starts it and onPause ends it, so the two
     * always come in pairs.
     */
    private String mPageName = "SHOWHTML";
    private Button btnRight; // 第二个button

    private DataVolley dv;
    /**
     * These user and device fields start empty and are filled in initData; getUrl appends them to
     * every page URL the app treats as its own. If the package lookup fails, appId and appVs stay
     * empty strings.
     */
    private String userId = "";
    private String userType = "";
    private String DSN = "";
    private String deviceModel = "";
    private String appId = "";
    private String appVs = "";
    private String userTk = "";
    /**
     * No code in this class reassigns platformType or firstVisit, so getUrl always sends
     * platformType=2 and firstVisit=0.
     */
    private String platformType = "2"; // 设备类型
    private String firstVisit = "0"; // 1: 是 0: 否

    /**
     * URL whose first visit is tracked. The promise bridge call sets it, onPageFinished consumes
     * it once and then resets it to empty.
     */
    private String url_firstVisit;
    /**
     * JavaScript call text from the promise bridge call; onPageFinished turns its "()" into ('0')
     * or ('1') before running it.
     */
    private String method;
    /**
     * Set by the promise bridge call and cleared at the end of the next onPageFinished, so the bar
     * or back rule applies to one finished page only.
     */
    private boolean isCallFunction;
    /**
     * The promise's opportunity value. "1" switches the bar to close plus right button; "0" steps
     * the WebView back one page.
     */
    private String isSucess;
    private DBManager mgr;
    /**
     * Message code that alipayHandler matches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String msgStr;
    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;
    /**
     * Reused by getWidth on every call; its last value holds the most recent display metrics.
     */
    private DisplayMetrics metrics;
    /**
     * WeChat order body that pay builds. It must be set before GetPrepayIdTask runs, because
     * doInBackground posts exactly this text.
     */
    private String entity;
    private String barStyle;
    private ImageView iv_close;
    /**
     * Every page title received, in arrival order, including empty ones. The back handlers use it
     * with titleNum to show the previous title.
     */
    private List<String> list_title;
    private UserInfo userInfo;
    /**
     * payMode values from the order response that choose between the Alipay route and the WeChat
     * route in pay.
     */
    private static final Integer PAY_ALIPAY = 12;
    private static final Integer PAY_WEIXIN = 11;
    private Button btn_reload;

    /**
     * One instance serves both pay, which builds the order body, and GetPrepayIdTask, which
     * decodes the XML reply.
     */
    private WeiXinUtil weiXinUtil = new WeiXinUtil();

    /**
     * Main-thread handler. DataVolley delivers its ResultObject replies here, and the bridge
     * methods post UI work through it because JavaScript interface calls do not arrive on the UI
     * thread. Posted Runnables run as callbacks and never reach handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception in this switch is caught and dropped, for example a null Info or a
            // data object of the wrong type. The affected fields then keep their old values and
            // nothing is shown.
            try {
                // The cast comes before the switch, so every message sent with a 'what' code must
                // carry a ResultObject.
                ResultObject retObj = (ResultObject) msg.obj;
                switch (msg.what) {

                    // The message code that DataVolley uses for this reply. On code "200" the four
                    // share fields come from the data map; otherwise the server message is kept in
                    // msgStr and shown as a toast.
                    case 20483: // 分享信息
                        if (retObj.isSuccess()) {
                            Info info = retObj.getInfo();
                            // A null success code throws here, and the catch above swallows it
                            // without any toast.
                            if (info.getSuccess().equals("200")) {
                                @SuppressWarnings("unchecked")
                                Map<String, String> map = (Map<String, String>) retObj.getData();
                                shareTitle = map.get("shareTitle");
                                shareContent = map.get("shareContent");
                                shareImg = map.get("shareImg");
                                shareUrl = map.get("shareUrl");
                            } else {
                                msgStr = info.getMessage();
                                Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            msgStr = retObj.getMessage();
                            Toast.makeText(getApplicationContext(), retObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // On code "200" the data is an Alipay bean, and pay uses its payMode to choose
                    // the payment SDK. A transport failure or any other code only shows the
                    // message as a centered toast.
                    case 28675: // 下单
                        if (retObj.isSuccess()) {
                            Info info = retObj.getInfo();
                            String success = info.getSuccess();
                            if ("200".equals(success)) {
                                Alipay aPay = (Alipay) retObj.getData();
                                pay(aPay);
                            } else {
                                Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
                            }
                        } else {
                            Utilities.showToastCenterGray(getApplicationContext(), retObj.getMessage());
                        }
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                ;
            }
        }
    };

    private WebView webDealer;

    private ProgressDialog dialog_submit;

    private boolean isGoBack = false;
    /**
     * onPageFinished also fires after a failed load. Without this flag, the error overlay just
     * shown would be hidden again straight away.
     */
    private boolean isErrorPage = false;

    /**
     * Counts back steps; it starts at 1 so the first back shows the second-to-last title. With
     * titles [A, B, C], one back makes it 2 and shows B (index 3-2=1), and a second back makes it
     * 3 and shows A (index 0).
     */
    private int titleNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because every findViewById there looks in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_dealer);

        // Registering here is what lets exit() and exit(n) on HTMLExitApplication finish this
        // instance later.
        CjdApplication.getInstance().addActivity(this);
        HTMLExitApplication.getInstance().addActivity(this);

        // Order matters: initData sets visibility on views that initView looks up, and
        // initWebViewData inside initData configures webDealer. The listeners in initEvent also
        // need those views.
        initView();
        initData();
        initEvent();

        // url here is already the value getUrl produced in initData, with the user query
        // parameters added.
        webDealer.loadUrl(url);
    }

    /**
     * "0" shows the title bar. Any other value, including null when the extra is missing, hides
     * it.
     */
    private String barHidden = "0";
    /**
     * Current page URL. initData sets it, the custom-item bridge call replaces it, and the custom
     * button and reload button load it.
     */
    private String url;

    /**
     * Reads device, package, user and intent values into fields, applies the bar settings,
     * configures the WebView, and finally rewrites url with user parameters. dialog_submit and dv
     * are created before initWebViewData so its callbacks can use them.
     */
    private void initData() {

        list_title = new ArrayList<>();
        deviceModel = SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileType();
        DSN = SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileId();

        try {
            // versionCode and package name become the appVs and appId query values. If the lookup
            // fails, they stay empty and loading continues.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVs = String.valueOf(pInfo.versionCode);
            appId = String.valueOf(pInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // One progress dialog, shared by showLoadingDialog, dismissLoadingDialog, onPause and
        // onDestroy.
        dialog_submit = new MyProgressDialog(this);

        // Replies to requests made through dv, such as buyFeesetOrder, come back as messages on
        // handler.
        dv = new DataVolley(handler, this);
        // The user is read once here. userId and userTk go into getUrl and the order request even
        // if the user logs in later.
        userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
        userId = userInfo.getUserId();
        userType = userInfo.getUserType();
        userTk = userInfo.getToken();

        url = getIntent().getStringExtra("url");
        barHidden = getIntent().getStringExtra("barHidden"); // 0: 显示; 1: 隐藏
        barStyle = getIntent().getStringExtra("barStyle"); // 标题栏样式

        if ("0".equals(barHidden)) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }

        // When barStyle is empty, the button visibility from the layout stays as it is. A
        // non-empty barStyle must be a decimal integer: Integer.valueOf throws on anything else,
        // and nothing here catches it.
        if (!Utilities.isNull(barStyle)) {
            switch (Integer.valueOf(barStyle)) {

                /*
                 * barStyle 标题栏样式:
                 * 0/10 返回按钮; 11 返回按钮 + 文字按钮; 20 关闭按钮;
                 * 21 关闭按钮 + 文字按钮; 22 无按钮; 其他同0
                 */

                case 0:
                    // Styles 0 and 10 and the default branch give the same result: only the back
                    // button is shown.
                    btn_right.setVisibility(View.GONE);
                    btnback.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                    break;
                case 10:
                    btn_right.setVisibility(View.GONE);
                    btnback.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                    break;
                // Style 11 shows the back button and the text button; 20 shows only the close
                // icon; 21 shows close plus text; 22 hides all three.
                case 11:
                    btn_right.setVisibility(View.VISIBLE);
                    btnback.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                    break;
                case 20:
                    btn_right.setVisibility(View.GONE);
                    btnback.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    btn_right.setVisibility(View.VISIBLE);
                    btnback.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    btn_right.setVisibility(View.GONE);
                    btnback.setVisibility(View.GONE);
                    iv_close.setVisibility(View.GONE);
                    break;

                default:
                    btn_right.setVisibility(View.GONE);
                    btnback.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                    break;
            }
        }

        initWebViewData();
        // The rewrite comes after the user fields and extras are read, because getUrl concatenates
        // them into the URL.
        url = getUrl(url);
    }

    /**
     * Appends user, device and app values to an app URL; outside URLs pass through unchanged.
     * Values are joined as they are, without URL encoding. Examples: "h/p" becomes
     * "h/p?userId=…&userType=…&install=…", and "h/p?" gets the same list without the "?".
     * "h/p?a=1" gets "&userId=…&userType=…" with no install parameter.
     */
    public String getUrl(String url) {
        if (Utilities.isOutsideUrl(this, url)) {//别的网站不带用户信息
            return url;
        }
        // 如果资源路径更换，url携带的参数也会有所变化
        String str = "";
        // Concatenating onto an empty string turns the stored value into text; if getString
        // returned null, install would carry the word null.
        str += SharedPreferencesUtil.getString(getApplicationContext(), "ISINSTALLDEALER");

        // The three branches choose the separator: nothing after a trailing "?", "&" after an
        // existing query, and "?" when there is no query yet.
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                url += "userId=" + userId + "&DSN=" + DSN + "&deviceModel=" + deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk=" + userTk + "&platformType=" + platformType + "&firstVisit="
                        + firstVisit + "&userType=" + userType + "&install=" + str;
            } else {
                url += "&userId=" + userId + "&DSN=" + DSN + "&deviceModel=" + deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk=" + userTk + "&platformType=" + platformType + "&firstVisit="
                        + firstVisit + "&userType=" + userType;
            }
        } else {
            url += "?userId=" + userId + "&DSN=" + DSN + "&deviceModel=" + deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk=" + userTk + "&platformType=" + platformType + "&firstVisit="
                    + firstVisit + "&userType=" + userType + "&install=" + str;
        }

        return url;
    }

    private String url_complete = "";

    /**
     * Sets up caching, JavaScript, page callbacks, the chrome callbacks for alerts, titles and
     * file choosers, and the "delegate" bridge. It must run before any loadUrl, or the first page
     * would load without the bridge.
     */
    private void initWebViewData() {
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired, so a page
        // can be stale until its cache is cleared. onDestroy clears the cache.
        webDealer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存

        // JavaScript is required both for the delegate bridge and for the "javascript:" URLs this
        // class loads.
        webDealer.getSettings().setJavaScriptEnabled(true);

        webDealer.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webDealer.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Resetting the flag at each start keeps one failed load from keeping the overlay
                // on the next page.
                isErrorPage = false;
                // The spinner shows at every page start and is hidden at the end of
                // onPageFinished, after the promise and first-visit work.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!isErrorPage) {
                    // 隐藏错误页面
                    Utilities.hideErrorPage(handler, online_error);
                }


                // Promise handling only acts when the page that finished is exactly the URL the
                // page registered. A finished page with any other URL still clears the flag, so
                // the promise is dropped.
                if (isCallFunction) {
                    if (url.equals(url_complete) && "1".equals(isSucess)) {
                        // The bar change is posted instead of done inline, so it runs after this
                        // callback returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btn_right.setVisibility(View.VISIBLE);
                                btnback.setVisibility(View.GONE);
                                iv_close.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (url.equals(url_complete) && "0".equals(isSucess)) {
                        if (webDealer.canGoBack()) {
                            webDealer.goBack();
                        }
                    }

                    isCallFunction = false;
                }

                // First-visit check. The local database keeps URLs already seen. The first time,
                // the page function gets '1' and the URL is stored; later it gets '0'. For
                // example, method "ready()" runs as "javascript:ready('1')" the first time. A
                // method text without "()" runs unchanged.
                if (!Utilities.isNull(url_firstVisit)) {
                    mgr = new DBManager(DealerAppActivity.this);
                    List<String> queryUrl = mgr.queryUrl();
                    if (queryUrl.contains(url_firstVisit)) {
                        // 页面链接已存入本地库，不是第一次进入
                        String ret = method.replace("()", "('0')");
                        view.loadUrl("javascript:" + ret);
                    } else {
                        String ret = method.replace("()", "('1')");
                        view.loadUrl("javascript:" + ret);
                        mgr.addUrl(url_firstVisit);
                    }
                    // A new DBManager is opened for each check and closed here, so no database
                    // handle stays open between pages.
                    mgr.closeDB();

                    // Clearing the value makes the check run once per bridge call, not on every
                    // later page.
                    url_firstVisit = "";

                }

                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The spinner is requested again so the failed load still shows activity. The flag
                // that follows keeps onPageFinished from hiding the overlay.
                showLoadingDialog();
                isErrorPage = true;
                // 显示错误页面
                Utilities.showErrorPage(handler, online_error);
            }
        });

        webDealer.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(DealerAppActivity.this).setTitle("提示：").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

                if (TextUtils.isEmpty(title)) {
                    tv_title.setText("车鉴定");
                } else {
                    tv_title.setText(title);
                }

                list_title.add(title);
            }

            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                // Older WebViews call these hidden openFileChooser overloads by name; every
                // variant ignores the type and capture hints and stores the single-Uri callback.
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                openFileChooserImplForAndroid5(filePathCallback);

                return true;
            }
        });

        // Only @JavascriptInterface methods of this object are visible to the page, as
        // window.delegate.<name>. They run on a WebView background thread, which is why view and
        // activity work is posted to handler.
        webDealer.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void deviceWebViewLoadWithParam(String parContent) {

                // Values must be JSON strings. A number such as "barStyle": 11 comes back from
                // fastjson as an Integer, and the (String) cast throws.
                JSONObject jsonObject = JSON.parseObject(parContent);
                final String title = (String) jsonObject.get("title");
                final String url = (String) jsonObject.get("url");
                final String barStyle = (String) jsonObject.get("barStyle");
                final String barHidden = (String) jsonObject.get("barHidden");

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 打开一个新的Activity
                        Intent intent = new Intent(DealerAppActivity.this, DealerAppActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        intent.putExtra("barStyle", barStyle);
                        intent.putExtra("barHidden", barHidden);
                        startActivity(intent);
                    }
                });

            }

            @JavascriptInterface
            public void deviceWebViewLoadWebResourceWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);
                final String title = (String) jsonObject.get("title");
                final String url = (String) jsonObject.get("url");
                final String barStyle = (String) jsonObject.get("barStyle");
                final String barHidden = (String) jsonObject.get("barHidden");
                final String needLogin = (String) jsonObject.get("needLogin"); // 0
                // 1

                final Intent intent = new Intent();
                // The account is read again from preferences on each call, not taken from
                // userInfo, so a login finished after this activity started counts.
                String account = SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();
                if ("1".equals(needLogin) && Utilities.isNull(account)) {
                    // 跳转至登录
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 保存一个状态
                            SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
                            intent.setClass(DealerAppActivity.this, LoginChooseActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            bundle.putString("url", url);
                            bundle.putString("barStyle", barStyle);
                            bundle.putString("barHidden", barHidden);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);// 设置Activity切换动画
                        }
                    });

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            intent.setClass(DealerAppActivity.this, DealerAppActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("barStyle", barStyle);
                            intent.putExtra("barHidden", barHidden);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.default_anim);// 设置Activity切换动画
                        }
                    });

                }
            }

            @JavascriptInterface
            public void deviceWebViewReLoadWebResourceWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);
                final String title = (String) jsonObject.get("title");
                final String url = (String) jsonObject.get("url");
                final String barStyle = (String) jsonObject.get("barStyle");
                final String barHidden = (String) jsonObject.get("barHidden");
                final String needLogin = (String) jsonObject.get("needLogin"); // 0
                // 1
                final String isReLoad = (String) jsonObject.get("isReLoad"); // 刷新
                // 0
                // 1

                final Intent intent = new Intent();
                String account = SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();
                if ("1".equals(needLogin) && Utilities.isNull(account)) {
                    // 跳转至登录
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 保存一个状态
                            SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
                            intent.setClass(DealerAppActivity.this, LoginChooseActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            bundle.putString("url", url);
                            bundle.putString("barStyle", barStyle);
                            bundle.putString("barHidden", barHidden);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);// 设置Activity切换动画

                        }
                    });

                    // 需要时刷新本页面
                    if ("1".equals(isReLoad)) {
                        // getUrl runs on the bridge thread with the user fields read in initData,
                        // so the reloaded URL carries the ids from when this activity was created.
                        final String url_reload = getUrl(url);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webDealer.loadUrl(url_reload);
                            }
                        });
                    }

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            intent.setClass(DealerAppActivity.this, DealerAppActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("barStyle", barStyle);
                            intent.putExtra("barHidden", barHidden);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.default_anim);// 设置Activity切换动画
                        }
                    });
                }
            }

            @JavascriptInterface
            public void deviceWebViewLoadAppResourceWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);
                final String title = (String) jsonObject.get("title");
                final String url = (String) jsonObject.get("url");
                final String barStyle = (String) jsonObject.get("barStyle");
                final String barHidden = (String) jsonObject.get("barHidden");
                final String needLogin = (String) jsonObject.get("needLogin");
                final String addition = (String) jsonObject.get("addition");

                final Intent intent = new Intent();
                String account = SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();

                switch (url) {
                    case "Share":
                        // Unlike the web-page branches, Share starts its activity directly from
                        // the bridge thread. Without an account it opens login with source "share"
                        // and no Bundle; with one it opens the invite screen.
                        if (Utilities.isNull(account)) {
                            // 跳转至登录
                            // 保存一个状态
                            SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "share");
                            intent.setClass(DealerAppActivity.this, LoginChooseActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);// 设置Activity切换动画
                        } else {
                            // 跳转至邀请规则界面
                            intent.setClass(DealerAppActivity.this, InviteActivity.class);
                            startActivity(intent);
                        }
                        break;

                    case "Explore":
                        // Explore, Me and Report each open MainActivity with a different tag extra
                        // ("search", "account" or "report") for MainActivity to act on.
                        intent.setClass(DealerAppActivity.this, MainActivity.class);
                        // 发送状态到主页
                        intent.putExtra("tag", "search");
                        startActivity(intent);

                        break;

                    case "Me":
                        intent.setClass(DealerAppActivity.this, MainActivity.class);
                        // 发送状态到主页
                        intent.putExtra("tag", "account");
                        startActivity(intent);

                        break;

                    case "Report":
                        intent.setClass(DealerAppActivity.this, MainActivity.class);
                        // 发送状态到主页
                        intent.putExtra("tag", "report");
                        startActivity(intent);

                        break;

                    case "pay":

                        // A missing addition object ends the call silently, with no order and no
                        // toast.
                        if (Utilities.isNull(addition)) {
                            return;
                        }

                        // getInteger returns Integer, and unboxing into the int locals throws
                        // NullPointerException if payMode or feesetQty is missing. String fields
                        // may be null and are passed on as null.
                        JSONObject jObject = JSON.parseObject(addition);
                        final int payMode = jObject.getInteger("payMode");
                        final String feesetId = jObject.getString("feesetId");
                        final int feesetQty = jObject.getInteger("feesetQty");
                        final String price = jObject.getString("price");
                        final String integral = jObject.getString("integral");

                        // Without an account, the order parameters go to the login screen with
                        // source "H5Pay" instead of the page fields. Otherwise the order goes
                        // straight to the server.
                        if ("1".equals(needLogin) && Utilities.isNull(account)) {
                            // 跳转至登录
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 保存一个状态
                                    SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "H5Pay");
                                    intent.setClass(getApplicationContext(), LoginChooseActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("payMode", payMode);
                                    bundle.putString("feesetId", feesetId);
                                    bundle.putInt("feesetQty", feesetQty);
                                    bundle.putString("price", price);
                                    bundle.putString("integral", integral);

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);// 设置Activity切换动画

                                }
                            });

                        } else {

                            // The reply arrives at handler as the order message and continues
                            // through pay(). The user id and token come from initData.
                            dv.buyFeesetOrder(userInfo.getUserId(), payMode, feesetId, price, integral, feesetQty, userInfo.getToken());
                        }
                        break;

                    default:
                        // Same rule as the web-resource method, except the non-login branch starts
                        // the activity directly instead of through handler.
                        if ("1".equals(needLogin) && Utilities.isNull(account)) {
                            // 跳转至登录
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 保存一个状态
                                    SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
                                    intent.setClass(DealerAppActivity.this, LoginChooseActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", title);
                                    bundle.putString("url", url);
                                    bundle.putString("barStyle", barStyle);
                                    bundle.putString("barHidden", barHidden);

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);// 设置Activity切换动画
                                }
                            });

                        } else {
                            intent.setClass(DealerAppActivity.this, DealerAppActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("barStyle", barStyle);
                            intent.putExtra("barHidden", barHidden);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.default_anim);// 设置Activity切换动画
                        }
                        break;
                }

            }

            @JavascriptInterface
            public void deviceWebViewMakePromiseWithJSON(String parContent) {
                showLoadingDialog();
                isCallFunction = true;
                JSONObject jsonObject = JSON.parseObject(parContent);
                url_firstVisit = (String) jsonObject.get("url");
                String opportunity = (String) jsonObject.get("opportunity"); //0: 失败 1: 成功
                method = (String) jsonObject.get("method");

                isSucess = opportunity;

                url_complete = url_firstVisit;
            }

            @JavascriptInterface
            public void deviceWebViewMakePhoneCallWithNumber(String parContent) {
                final String tel = parContent;

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 详情HTML状态的下拨联系
                        isHasPhonePermission(tel);
                        MobclickAgent.onEvent(getApplicationContext(), "cjd-xiabulianxi");
                    }
                });
            }

            @JavascriptInterface
            public void deviceWebViewCallJavaScriptWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);
                String opportunity = (String) jsonObject.get("opportunity");
                String method = (String) jsonObject.get("method");

            }

            @JavascriptInterface
            public void deviceWebViewShowCustomItemWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);

                isGoBack = true;

                String itemTitle = jsonObject.getString("itemTitle");
                // From now on the reload button also loads this new, undecorated URL.
                url = jsonObject.getString("url");
                String urlTitle = jsonObject.getString("urlTitle");
                String _barStyle = jsonObject.getString("barStyle"); //详情页按钮样式
                String _barHidden = jsonObject.getString("barHidden");
                String _needLogin = jsonObject.getString("needLogin");

                final String _itemTitle = itemTitle;

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!Utilities.isNull(_itemTitle)) {
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setText(_itemTitle);
                        } else {
                            btnRight.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void deviceWebViewShowReturnItemWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);

                String itemTitle = jsonObject.getString("itemTitle");
                String itemStyle = jsonObject.getString("itemStyle"); // 14:关闭,-1:返回
                String itemLocation = jsonObject.getString("itemLocation");
                // The close icon reads this stored value when tapped, so it takes effect at the
                // next tap, not now.
                pageOffset = jsonObject.getString("pageOffset");

                final String _itemStyle = itemStyle;
                final String _itemTitle = itemTitle;

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if ("14".equals(_itemStyle)) {
                            btnback.setVisibility(View.GONE);
                            iv_close.setVisibility(View.VISIBLE);

                        } else if ("-1".equals(_itemStyle)) {
                            btnback.setVisibility(View.VISIBLE);
                            iv_close.setVisibility(View.GONE);
                            btnback.setText(_itemTitle);
                        } else {
                            btnback.setVisibility(View.VISIBLE);
                            iv_close.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void deviceWebViewCallMenuActionWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);
                JSONObject shareInfo = (JSONObject) jsonObject.get("shareInfo");

                String title = shareInfo.getString("title");
                String desc = shareInfo.getString("desc");
                String imgUrl = shareInfo.getString("imgUrl");
                JSONObject link = (JSONObject) shareInfo.get("link");
                String WechatFriendsLink = link.getString("WechatFriendsLink");
                String WechatMomentsLink = link.getString("WechatMomentsLink");
                String shortLink = link.getString("shortLink");
                callbackUrl = shareInfo.getString("callbackUrl");

                invite(title, desc, imgUrl, WechatFriendsLink, WechatMomentsLink, shortLink, callbackUrl);
            }

            @JavascriptInterface
            public void deviceWebViewCallKnowAction() {
                HTMLExitApplication.getInstance().exit();
            }

            // 取消系统一级页面后,调用方法
            @JavascriptInterface
            public void deviceWebViewCallReturnActionWithJSON(String parContent) {

                JSONObject jsonObject = JSON.parseObject(parContent);

                String style = jsonObject.getString("style"); // 自定义
                String pageOffset = jsonObject.getString("pageOffset"); // 越栈
                final String completionBlock = jsonObject.getString("completionBlock");// 完成返回后执行的方法
                if ("0".equals(pageOffset)) {
                    HTMLExitApplication.getInstance().exit(style);
                } else if (!Utilities.isNull(pageOffset)) {
                    HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset));

                }

                if (!Utilities.isNull(completionBlock)) {
                    // 完成返回后执行的方法
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webDealer.loadUrl(completionBlock);
                        }
                    });
                }
            }

            @JavascriptInterface
            public void deviceWebViewCallUMengStatisticsWithEvent(String parContent) {
                String eventID = parContent;
                if (!Utilities.isNull(eventID)) {
                    MobclickAgent.onEvent(getApplicationContext(), eventID);
                }
            }

        }, "delegate");
    }

    /**
     * All five clickable views go to the single onClick below, which tells them apart by view id.
     */
    private void initEvent() {

        btnback.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        btn_reload.setOnClickListener(this);
    }

    /**
     * Set only by the return-item bridge call. Empty or null makes the close icon call exit();
     * otherwise the value picks the step count in onClick.
     */
    private String pageOffset; //0: 退出APP

    // 控件的映射
    private void initView() {

        btnback = (Button) findViewById(R.id.btn_back);
        btnRight = (Button) findViewById(R.id.btn_viewId);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        btn_right = (Button) findViewById(R.id.btn_right);
        webDealer = (WebView) findViewById(R.id.web_dealerId);
        top = findViewById(R.id.top);

        online_error = findViewById(R.id.online_error);
        btn_reload = (Button) findViewById(R.id.btn_reload);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // If the saved login source is "Splash", back opens the main screen instead of going
            // back in history. The source is then cleared so later backs behave normally.
            case R.id.btn_back:// 首页回退
                // 从Splash进入时返回主页
                String loginFrom = SharedPreferencesUtil.getLoginFrom(getApplicationContext());

                if (loginFrom.equals("Splash")) {
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.default_anim, R.anim.right_out);
                    finish();
                    SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "");
                } else {
                    // History back also moves the title one entry back in list_title (see
                    // titleNum). When there is no history left, the activity closes with the
                    // right_out animation.
                    if (webDealer.canGoBack()) {
                        webDealer.goBack();

                        titleNum++;
                        if (list_title.size() >= titleNum) {
                            tv_title.setText(list_title.get(list_title.size() - titleNum));
                        }

                    } else {
                        finish();
                        overridePendingTransition(R.anim.default_anim, R.anim.right_out);// 设置Activity切换动画
                    }
                }
                break;

            case R.id.iv_close:
                // "1" closes only this activity, "2" calls exit(2), and any other number calls
                // exit with that number; a non-numeric value throws NumberFormatException. With no
                // stored value, the no-argument exit runs.
                if (!Utilities.isNull(pageOffset)) {
                    switch (pageOffset) {
                        case "0":
                            HTMLExitApplication.getInstance().exit();
                            break;

                        case "1":
                            finish();
                            break;

                        case "2":
                            HTMLExitApplication.getInstance().exit(2);
                            break;

                        default:
                            HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset));
                            break;

                    }
                } else {
                    HTMLExitApplication.getInstance().exit();
                }

                break;

            case R.id.btn_right:// 右上角详情按钮
                // Calls a JavaScript function in the page. Share data reaches this activity only
                // when the page calls the bridge method of the same name.
                webDealer.loadUrl("javascript:deviceWebViewCallMenuActionWithJSON()");
                break;

            case R.id.btn_viewId: // 自定义按钮
                // The button hides itself, then the URL the custom-item call stored gets the user
                // parameters and loads. Because the button is hidden, each tap needs a new
                // custom-item call first.
                btnRight.setVisibility(View.GONE);

                url = getUrl(url);
                webDealer.loadUrl(url);
                break;

            case R.id.btn_reload:
                // Loads url exactly as stored: already decorated after initData, or raw if the
                // custom-item call replaced it.
                webDealer.loadUrl(url);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webDealer.canGoBack()) {
                // 返回至上一个页面
                webDealer.goBack();

                titleNum++;
                if (list_title.size() >= titleNum) {
                    tv_title.setText(list_title.get(list_title.size() - titleNum));
                }

            } else {
                // 关闭当前页面
                overridePendingTransition(R.anim.default_anim, R.anim.right_out);
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (dialog_submit != null) {
            dialog_submit.dismiss();
        }
    }

    /**
     * Pending callback for the older single-Uri chooser. onActivityResult or the dialog's cancel
     * button answers it and sets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the array-based chooser; it is answered and cleared the same way, but
     * under request codes 32774 and 32775.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * The callback is stored before the dialog opens, because the answer comes later in
     * onActivityResult, after the camera or gallery activity returns.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;

        alertDialogPhoto();
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;

        alertDialogPhotoForAndroid5();
    }

    /**
     * Photo file URIs given to the camera. Only mOutPutFileUri5 is read back; the older path
     * returns a MediaStore copy made from picturePath instead.
     */
    private Uri mOutPutFileUri;
    private Uri mOutPutFileUri5;
    /**
     * Path of the photo file the camera writes. onActivityResult only answers a camera result when
     * this is non-empty, and a cancel or failure clears it.
     */
    private String picturePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Request code of the older camera path. insertImage copies the photo into
                // MediaStore and returns a content URI string. If it returns null, Uri.parse
                // throws, and the catch shows the retry toast.
                case 32771: // 拍照

                    try {
                        if (!Utilities.isNull(picturePath)) {
                            Uri result = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), picturePath, null, null));

                            if (null == mUploadMessage) {
                                return;
                            }

                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        }

                    } catch (Exception e) {
                        Utilities.showToastCenterGray(DealerAppActivity.this, "拍照失败，请重试");
                    }
                    break;

                // Request code of the older gallery path. The picker's result intent must carry a
                // URI; an empty URI string shows a retry toast and leaves the callback pending.
                case 32773: // 相册

                    Uri result = data.getData();// 相册选中的图片

                    if (Utilities.isNull(result.toString())) {
                        Toast.makeText(DealerAppActivity.this, "请重新选择", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    if (null == mUploadMessage) {
                        return;
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;

                    break;
                // ====================5.0后版本===================
                case 32774: // 拍照

                    // On the array-based path the camera's own file URI is returned, not a
                    // MediaStore copy; picturePath only confirms that a capture was started.
                    if (!Utilities.isNull(picturePath)) {
                        if (null == mUploadMessageForAndroid5) {
                            return;
                        }
                        if (mOutPutFileUri5 != null) {
                            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{
                                    mOutPutFileUri5
                            });
                        } else {
                            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                        }

                        mUploadMessageForAndroid5 = null;
                    }

                    break;

                // Same as the older gallery case, but the URI is wrapped in a one-element array.
                case 32775: // 相册

                    result = data.getData();// 相册选中的图片

                    if (Utilities.isNull(result.toString())) {
                        Toast.makeText(DealerAppActivity.this, "请重新选择", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    if (null == mUploadMessageForAndroid5) {
                        return;
                    }
                    if (result != null) {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{
                                result
                        });
                    } else {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    }

                    mUploadMessageForAndroid5 = null;

                    break;

                // Result codes other than the four above drop both callbacks without answering
                // them.
                default:
                    mUploadMessageForAndroid5 = null;
                    mUploadMessage = null;

                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {

            Utilities.showToastCenterGray(DealerAppActivity.this, "已取消");

            picturePath = "";

            // Only one callback is answered, and the older single-Uri callback is checked first.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;

            } else if (mUploadMessageForAndroid5 != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                mUploadMessageForAndroid5 = null;
            }

        } else {

            Utilities.showToastCenterGray(DealerAppActivity.this, "请重试");

            picturePath = "";

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;

            } else if (mUploadMessageForAndroid5 != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    /**
     * Builds the share panel. QQ is always hidden, and each WeChat target is hidden when its link
     * is empty. A copy-link button is added only when shortLink is present. Each WeChat target
     * then gets its own link through the customize callback, and the default URL is the friends
     * link.
     */
    public void invite(String title, String desc, String imageUrl, String WechatFriendsLink, String WechatMomentsLink, String shortLink, final String callbackUrl) {
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 去除QQ
        oks.addHiddenPlatform(QQ.NAME);

        if (Utilities.isNull(WechatFriendsLink)) {
            oks.addHiddenPlatform(Wechat.NAME); //屏蔽微信分享

        }

        if (Utilities.isNull(WechatMomentsLink)) {
            oks.addHiddenPlatform(WechatMoments.NAME); // 屏蔽微信朋友圈分享

        }

        if (!Utilities.isNull(shortLink)) {

            // Copies shortLink to the clipboard and, when a callback URL exists, reports
            // shareSource=3 to it. The reply is ignored, whether success or error.
            oks.setCustomerLogo(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.copy), "复制链接", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", shortLink);
                    clipboard.setPrimaryClip(clip);

                    Utilities.showToastCenterGray(getApplicationContext(), "已成功复制到剪切板");

                    if (!Utilities.isNull(callbackUrl)) {
                        // Assumes callbackUrl already has a query string: "h/cb?id=7" becomes
                        // "h/cb?id=7&shareSource=3".
                        String url_shareSource = callbackUrl + "&shareSource=3";

                        request = new StringRequest(Request.Method.GET, url_shareSource, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });

                        requestQueue = Volley.newRequestQueue(getApplicationContext());
                        requestQueue.add(request);
                    }
                }
            });
        }

        oks.setTitle(title);

        oks.setText(desc);

        oks.setImageUrl(imageUrl);

        oks.setSilent(false);

        if (!Utilities.isNull(callbackUrl)) {
            // Without a callback URL there is no completion callback, so share completions are not
            // reported at all.
            oks.setCallback(new OneKeyShareCallBack(getApplicationContext(), callbackUrl));
        }

        // Chooses the link by platform name text: "Wechat" gets the friends link and
        // "WechatMoments" the moments link; any other platform keeps the default URL.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("Wechat")) {
                    paramsToShare.setUrl(WechatFriendsLink);
                } else if (platform.getName().equals("WechatMoments")) {
                    paramsToShare.setUrl(WechatMomentsLink);
                }
            }
        });

        // 启动分享GUI
        oks.setUrl(WechatFriendsLink);
        oks.show(this);
    }

    /**
     * Reports a completed WeChat share to callbackUrl with shareSource 1 for friends and 2 for
     * moments. If the reply has info.response_code "200", data.isIntegralShow "1" shows showMsg as
     * a toast and data.isShowTag "1" shows the image toast. Cancels, errors and other platforms do
     * nothing.
     */
    public class OneKeyShareCallBack implements PlatformActionListener {

        public OneKeyShareCallBack(Context context, String url) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if ("Wechat".equals(platform.getName())) {
                String url_shareSource = callbackUrl + "&shareSource=1";

                request = new StringRequest(Request.Method.GET, url_shareSource, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!Utilities.isNull(response)) {
                            // An empty reply is skipped. A reply without an info or data object
                            // throws inside the Volley listener.
                            JSONObject jObject = JSON.parseObject(response);
                            JSONObject info = jObject.getJSONObject("info");
                            if ("200".equals(info.getString("response_code"))) {
                                JSONObject data = jObject.getJSONObject("data");
                                String isIntegralShow = data.getString("isIntegralShow");
                                String isShowTag = data.getString("isShowTag");
                                String showMsg = data.getString("showMsg");

                                if (!Utilities.isNull(isIntegralShow) && ("1".equals(isIntegralShow))) {
                                    Utilities.showToastCenterGray(getApplicationContext(), showMsg);

                                }

                                if (!Utilities.isNull(isShowTag) && ("1".equals(isShowTag))) {
                                    Utilities.showToastImg(getApplicationContext());

                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(request);

            } else if ("WechatMoments".equals(platform.getName())) {
                String url_shareSource = callbackUrl + "&shareSource=2";
                request = new StringRequest(Request.Method.GET, url_shareSource, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!Utilities.isNull(response)) {
                            JSONObject jObject = JSON.parseObject(response);
                            JSONObject info = jObject.getJSONObject("info");
                            if ("200".equals(info.getString("response_code"))) {
                                JSONObject data = jObject.getJSONObject("data");
                                String isIntegralShow = data.getString("isIntegralShow");
                                String isShowTag = data.getString("isShowTag");
                                String showMsg = data.getString("showMsg");

                                if (!Utilities.isNull(isIntegralShow) && ("1".equals(isIntegralShow))) {
                                    Utilities.showToastCenterGray(getApplicationContext(), showMsg);

                                }

                                if (!Utilities.isNull(isShowTag) && ("1".equals(isShowTag))) {
                                    Utilities.showToastImg(getApplicationContext());

                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(request);

            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
        }
    }

    /**
     * Bottom dialog for the older chooser. It is 98% of the screen width wide and half the width
     * tall; for 1080 px that is 1058 by 540. It offers camera, gallery and cancel, using request
     * codes 32771 and 32773.
     */
    private void alertDialogPhoto() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout((int) (getWidth() * 0.98), (int) (getWidth() * 0.5));
        mDialog.getWindow().setContentView(R.layout.search_photo_item);
        mDialog.getWindow().findViewById(R.id.tv_photodesc).setVisibility(View.GONE); //隐藏tv_photodesc
        mDialog.getWindow().findViewById(R.id.view_photo).setVisibility(View.GONE); // 隐藏线条
        mDialog.getWindow().findViewById(R.id.btn_carmer).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    File f;
                    // The photo goes to a tgsCamera folder on external storage when CameraUtils
                    // reports it usable, and to the app's files directory otherwise. The name is
                    // the current time in milliseconds.
                    if (CameraUtils.isExternalStorageUseful()) {
                        File f2 = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");
                        if (!f2.exists()) {
                            f2.mkdirs();
                        }
                        f = new File(f2, System.currentTimeMillis() + ".jpg");
                    } else {
                        f = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");
                    }

                    picturePath = f.getPath();
                    mOutPutFileUri = Uri.fromFile(f);

                    intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);

                    startActivityForResult(intentCapture, 32771);
                } catch (Exception e) {
                    Utilities.showToastCenterGray(DealerAppActivity.this, "请打开摄像头权限");
                }

                mDialog.dismiss();
            }

        });
        mDialog.getWindow().findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, 32773);

                mDialog.dismiss();
            }
        });

        mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Cancel answers the callback with null so the page can open the chooser again.
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        });
        // Not cancelable, so back and outside taps cannot close the dialog without answering the
        // callback. Only onKeyDown, onPause and onDestroy dismiss it otherwise.
        mDialog.setCancelable(false);
    }

    /**
     * Same dialog for the array-based chooser. It uses request codes 32774 and 32775, keeps the
     * camera URI in mOutPutFileUri5, and cancel answers with an empty array.
     */
    private void alertDialogPhotoForAndroid5() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout((int) (getWidth() * 0.98), (int) (getWidth() * 0.5));
        mDialog.getWindow().setContentView(R.layout.search_photo_item);
        mDialog.getWindow().findViewById(R.id.tv_photodesc).setVisibility(View.GONE); //隐藏tv_photodesc
        mDialog.getWindow().findViewById(R.id.view_photo).setVisibility(View.GONE); // 隐藏线条
        mDialog.getWindow().findViewById(R.id.btn_carmer).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    File f;
                    if (CameraUtils.isExternalStorageUseful()) {
                        File f2 = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");
                        if (!f2.exists()) {
                            f2.mkdirs();
                        }
                        f = new File(f2, System.currentTimeMillis() + ".jpg");
                    } else {
                        f = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");
                    }

                    picturePath = f.getPath();
                    mOutPutFileUri5 = Uri.fromFile(f);

                    intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri5);

                    startActivityForResult(intentCapture, 32774);
                } catch (Exception e) {
                    Utilities.showToastCenterGray(DealerAppActivity.this, "请打开摄像头权限");

                }

                mDialog.dismiss();
            }

        });
        mDialog.getWindow().findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, 32775);

                mDialog.dismiss();
            }
        });

        mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                mUploadMessageForAndroid5 = null;
            }
        });
        mDialog.setCancelable(false);
    }

    @Override
    public int getWidth() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();

        metrics = new DisplayMetrics();

        defaultDisplay.getMetrics(metrics);

        int widthPixels = metrics.widthPixels;

        return widthPixels;
    }

    /**
     * payMode 12 starts Alipay. payMode 11 builds the WeChat order body into entity, then starts
     * the prepay task that posts it. Any other mode does nothing.
     */
    private void pay(Alipay aPay) {

        if (PAY_ALIPAY == aPay.getPayMode()) {
            alipay(aPay);
        } else if (PAY_WEIXIN == aPay.getPayMode()) {
            entity = weiXinUtil.genProductArgs(aPay.getBody(), aPay.getOut_trade_no(), aPay.getTotal_fee(), aPay.getNotify_url());
            new GetPrepayIdTask().execute();
        }

    }

    /**
     * PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs on a new thread.
     * The result string goes to alipayHandler on the main thread.
     */
    private void alipay(Alipay aPay) {
        final String payInfo = AlipayUtil.getPayInfo(aPay);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(DealerAppActivity.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * resultStatus "9000" shows success and closes this activity. "8000" shows that the result is
     * still being confirmed, and anything else shows failure. In every case the INTEGRALNOANDMONEY
     * preferences are cleared afterwards.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    System.out.println(resultInfo);

                    String resultStatus = payResult.getResultStatus();

                    Map<String, ?> INTEGRALNOANDMONEY = SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY", getApplicationContext());

                    String out_trade_no = null;
                    // Checking the size first avoids reading the trade number from an empty
                    // preference map.
                    if (INTEGRALNOANDMONEY.size() > 0) {

                        out_trade_no = (String) INTEGRALNOANDMONEY.get("tradeno");
                    }

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();

                        finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {

                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误

                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 清除本地信息
                    SharedPreferencesUtil.clearShared(getApplicationContext(), "INTEGRALNOANDMONEY");

                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webDealer.clearCache(true);
        webDealer.clearHistory();
        webDealer.destroy();

        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (dialog_submit != null) {
            dialog_submit.dismiss();
        }
    }

    /**
     * Posted through handler, so bridge calls on the WebView thread can use it as well as page
     * callbacks. The null check covers any call made before initData creates the dialog.
     */
    private void showLoadingDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog_submit != null) {
                    dialog_submit.show();
                }
            }
        });
    }

    private void dismissLoadingDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog_submit != null) {
                    dialog_submit.dismiss();
                }
            }
        });
    }

    /**
     * WeChat prepay step. A progress dialog shows while doInBackground posts entity to the
     * unified-order endpoint and decodes the XML reply into a map. onPostExecute then hands that
     * map to a new WeiXinUtil, which sends the pay request.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(DealerAppActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            StringBuffer sb = new StringBuffer();
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            new WeiXinUtil(getApplicationContext(), result, sb).sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // String.format with no arguments returns the text unchanged.
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");

            // 输出参数列表
            Log.i("orion", entity);
            // 建立请求
            byte[] buf = Util.httpPost(url, entity);
            // The reply bytes are decoded with the platform default charset before XML parsing.
            String content = new String(buf);
            Log.i("orion", content);
            // 解析返回内容，转成Map结构
            Map<String, String> xml = weiXinUtil.decodeXml(content);
            Log.i("xml", "" + xml);

            return xml;
        }

    }

}
