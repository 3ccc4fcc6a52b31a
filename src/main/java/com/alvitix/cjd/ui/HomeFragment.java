/*
 * Hosts the home "find" page in a WebView and links it to native screens, login, analytics and
 * payments. initData builds the page URL from the stored user, device and package data, loads it,
 * and registers a JavaScript object named "delegate". Each delegate method parses a string from
 * the page, then may update the badge preferences, open an activity, answer through loadJs, or
 * start an order through DataVolley. DataVolley replies reach the shared handler, which passes a
 * successful order to pay(); pay() either runs an Alipay PayTask on a worker thread or starts
 * GetPrepayIdTask. The WebViewClient keeps url, isErrorPage, the cover layer and the loading
 * dialog in step with each page load, and initFragment swaps the host activity's tab fragments.
 */
package com.alvitix.cjd.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.base.HTMLExitApplication;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.account.InviteNewFriends;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ViewPager and View click callbacks have empty bodies; all behaviour comes from the bridge,
 * the WebViewClient and the two handlers.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set by initFragment from the activity's fragment manager by tag; each is null when no
     * fragment with that tag is attached.
     */
    private ReportFragment reportFragment;
    private HomeFragment homeFragment;
    private SearchFragment searchFragment;
    private AccountFragment accountFragment;
    private FragmentTransaction transaction;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager mManager;
    private WebView web;
    private RadioButton rb_report, rb_find, rb_search, rb_account;
    private View title, online_error;
    /**
     * The same constant goes to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so
     * start and end always name one page.
     */
    private final String mPageName = "首页";
    /**
     * Query values for the home URL. Every field except platformType and firstVisit is filled in
     * initData. url is overwritten with each in-app link the WebView follows, so the reload button
     * reloads the last followed page rather than the first one.
     */
    private String url, userId = "", userType = "", platformType = "2", DSN = "", deviceModel = "", appId = "", appVs = "", userTk = "", firstVisit = "";
    private ResultObject ro;
    /**
     * Set true by onReceivedError and reset by onPageStarted; onPageFinished hides the error view
     * only while it is false.
     */
    private boolean isErrorPage = false;// 是否是错误页面
    private Button btn_reLoad;
    private TextView tv_title;
    private ImageView iv_layer;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private View view;
    private UserInfo user;
    private MyProgressDialog dialog_loading;
    /**
     * Shared by pay(), which builds the request body with it, and by GetPrepayIdTask, which
     * decodes the XML reply with it.
     */
    private WeiXinUtil weiXinUtil = new WeiXinUtil();
    /**
     * Request body for the prepay call. pay() must write it before GetPrepayIdTask runs, because
     * doInBackground reads this field and nothing else.
     */
    private String entity;
    ProgressDialog dialog;
    private ImageView imgFind;
    private int H5PAYREQUESTCODE = 1;

    /**
     * The only message code alipayHandler acts on; the Alipay worker thread sends its result under
     * this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /*************************
     * 第三方支付
     ********************************/
    private static final Integer PAY_ALIPAY = 12;// 支付宝
    /**
     * Pay-mode codes that pay() compares with Alipay.getPayMode(): 12 goes to alipay(), 11 to the
     * prepay task, and any other mode does nothing.
     */
    private static final Integer PAY_WEIXIN = 11;// 微信
    /**
     * Created in initData with handler, so its server replies come back as messages to
     * handler.handleMessage.
     */
    private DataVolley dv;

    @Override
    protected View loadView(LayoutInflater inflater) {
        // Inflated with no parent; the base class receives the returned view.
        view = inflater.inflate(R.layout.home_fragment, null);
        return view;
    }

    @Override
    protected void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("发现");
        web = view.findViewById(R.id.webview);
        online_error = view.findViewById(R.id.online_error);
        btn_reLoad = view.findViewById(R.id.btn_reload);

        // iv_layer and imgFind are looked up in the host activity's layout, not in this fragment's
        // view. iv_layer is a cover that is hidden once the first page finishes or fails, and its
        // visibility decides whether later loads show the loading dialog.
        iv_layer = getActivity().findViewById(R.id.iv_layer);
        title = view.findViewById(R.id.tv_title);
        dialog = new MyProgressDialog(getActivity(), 0);

        // The badge that the bridge hides when the page opens the URL stored under HASNEWTOOLS;
        // the bridge checks it for null before use.
        imgFind = getActivity().findViewById(R.id.img_find);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        dv = new DataVolley(handler, getActivity());
        // A snapshot taken once here. onPageFinished and the payment calls use this object, while
        // the bridge methods re-read the user from preferences on every call to see a fresh login.
        user = SharedPreferencesUtil.getUser(getActivity());
        userTk = user.getToken();
        userType = user.getUserType();
        userId = user.getUserId();
        deviceModel = SharedPreferencesUtil.getPhoneInfo(getActivity()).getMobileType();
        DSN = SharedPreferencesUtil.getPhoneInfo(getActivity()).getMobileId();

        PackageInfo packageInfo;
        // If the package lookup fails, appVs and appId stay "" and the URL carries empty values
        // for them.
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVs = String.valueOf(packageInfo.versionCode);
            appId = String.valueOf(packageInfo.packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The WebViewClient calls isHidden() on this fragment, so a fragment tagged "homeFragment"
        // must already be attached when pages load.
        currentFragment = fragmentManager.findFragmentByTag("homeFragment");
        dialog_loading = new MyProgressDialog(getActivity());

        // Built by plain concatenation with no encoding. An empty field still produces its key,
        // for example "&firstVisit=&userType=...". firstVisit is always "" here and platformType
        // is always "2".
        url = "https://api.host.example/app/2_2/homeFindPage"
                + "?userId=" + userId + "&platformType="
                + platformType + "&deviceModel=" + deviceModel + "&DSN="
                + DSN + "&appId=" + appId + "&appVs=" + appVs + "&userTk="
                + userTk + "&firstVisit=" + firstVisit + "&userType=" + userType;

        // JavaScript must be on for both the delegate bridge and the "javascript:" URLs that
        // loadJs sends back.
        web.getSettings().setJavaScriptEnabled(true);
        web.setVerticalScrollBarEnabled(false);//垂直滚动条隐藏

        // Overview mode together with a wide viewport makes the page fit the screen width.
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        web.getSettings().setSupportZoom(true); // 支持缩放

        web.loadUrl(url);

        // Exposed to the page as window.delegate. Android calls these methods on a WebView
        // background thread, so view, activity and WebView work is posted through handler or
        // loadJs. Most take a JSON string: malformed text makes JSON.parseObject throw, and the
        // String casts throw on non-string values.
        web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void deviceWebViewLoadWithParam(String js) {
                JSONObject jsonObject = JSON.parseObject(js);
                String title = (String) jsonObject.get("title");
                String url = (String) jsonObject.get("url");
                String barStyle = (String) jsonObject.get("barStyle");
                String barHidden = (String) jsonObject.get("barHidden");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ShowHTML.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        intent.putExtra("barStyle", barStyle);
                        intent.putExtra("barHidden", barHidden);

                        getActivity().startActivity(intent);
                    }
                });

            }

            @JavascriptInterface
            public void deviceWebViewLoadWebResourceWithJSON(String js) {
                JSONObject jsonObject = JSON.parseObject(js);
                final String title = (String) jsonObject.get("title");
                final String url = (String) jsonObject.get("url");
                final String barStyle = (String) jsonObject.get("barStyle");
                final String barHidden = (String) jsonObject.get("barHidden");
                String needLogin = (String) jsonObject.get("needLogin");

                // saveUrl stays "" when the HASNEWTOOLS preferences are empty, so no URL matches
                // then.
                Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("HASNEWTOOLS", getActivity());
                String saveUrl = "";
                if (map.size() > 0) {
                    saveUrl = (String) map.get("saveUrl");
                }
                if (url.equals(saveUrl)) {
                    if (imgFind != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgFind.setVisibility(View.GONE);
                            }
                        });

                        // Records isShow as "0" under HASNEWTOOLS together with hiding the badge,
                        // which happens only when imgFind exists.
                        Map<String, String> hasNew = new HashMap<>();
                        hasNew.put("isShow", "0");
                        SharedPreferencesUtil.writeSharedprefence("HASNEWTOOLS", hasNew, getActivity());
                    }
                }

                // Created on the bridge thread and filled inside the posted Runnable; it is final
                // so the Runnable can capture it.
                final Intent intent = new Intent();

                String account = SharedPreferencesUtil.getUser(getActivity().getApplicationContext()).getAccount();

                // needLogin is compared as the string "1", so a null or any other value skips the
                // login gate.
                if ("1".equals(needLogin) && Utilities.isNull(account)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "HTML");
                            intent.setClass(getActivity(), LoginChooseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            bundle.putString("url", url);
                            bundle.putString("barStyle", barStyle);
                            bundle.putString("barHidden", barHidden);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            intent.setClass(getActivity(), ShowHTML.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("barStyle", barStyle);
                            intent.putExtra("barHidden", barHidden);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.default_anim);
                        }
                    });
                }


            }

            @JavascriptInterface
            public void deviceWebViewLoadAppResourceWithJSON(String js) {
                JSONObject jsonObject = JSON.parseObject(js);
                final String title = (String) jsonObject.get("title");
                final String url = (String) jsonObject.get("url");
                final String barStyle = (String) jsonObject.get("barStyle");
                final String barHidden = (String) jsonObject.get("barHidden");
                final String needLogin = (String) jsonObject.get("needLogin");
                String addition = (String) jsonObject.get("addition");

                Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("HASNEWTOOLS", getActivity());
                String saveUrl = "";
                if (map.size() > 0) {
                    saveUrl = (String) map.get("saveUrl");
                }
                if (addition != null && addition.equals(saveUrl)) {
                    if (imgFind != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgFind.setVisibility(View.GONE);
                            }
                        });

                        Map<String, String> hasNew = new HashMap<>();
                        hasNew.put("isShow", "0");
                        SharedPreferencesUtil.writeSharedprefence("HASNEWTOOLS", hasNew, getActivity());
                    }
                }


                final Intent intent = new Intent();
                String account = SharedPreferencesUtil.getUser(getActivity().getApplicationContext()).getAccount();
                switch (url) {
                    // Opens MainActivity with tag "report". This branch starts the activity
                    // directly from the bridge thread, not through handler.
                    case "Report":
                        intent.setClass(getActivity(), MainActivity.class);
                        intent.putExtra("tag", "report");
                        startActivity(intent);
                        break;
                    // Logs an analytics event, then on the handler's thread checks the search tab,
                    // unchecks the other three, and calls initFragment with show true so
                    // searchFragment is rebuilt.
                    case "Explore":
                        MobclickAgent.onEvent(getActivity(), "chelianglishi");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rb_report = getActivity().findViewById(R.id.rb_reporter);
                                rb_find = getActivity().findViewById(R.id.rb_find);
                                rb_search = getActivity().findViewById(R.id.rb_search);
                                rb_account = getActivity().findViewById(R.id.rb_account);
                                rb_search.setChecked(true);
                                rb_report.setChecked(false);
                                rb_find.setChecked(false);
                                rb_account.setChecked(false);
                                initFragment("searchFragment", true, false);
                            }
                        });


                        break;
                    // Gated by needLogin with login origin "invitenew"; a logged-in user gets an
                    // analytics event and InviteNewFriends.
                    case "Friends":
                        if ("1".equals(needLogin) && Utilities.isNull(account)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "invitenew");
                                    intent.setClass(getActivity(), LoginChooseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", title);
                                    bundle.putString("url", url);
                                    bundle.putString("barStyle", barStyle);
                                    bundle.putString("barHidden", barHidden);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                                }
                            });

                        } else {
                            MobclickAgent.onEvent(getActivity(), "yaoqinghaoyou");
                            intent.setClass(getActivity(), InviteNewFriends.class);
                            getActivity().startActivity(intent);
                        }
                        break;
                    // Requires an account whatever needLogin says. Without one it records origin
                    // "share" and opens login without page extras.
                    case "Share":
                        if (!Utilities.isNull(account)) {
                            intent.setClass(getActivity(), InviteActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "share");
                            intent.setClass(getActivity(), LoginChooseActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                        }
                        break;
                    case "pay":
                        // An empty addition ends the call. Otherwise addition must be JSON with
                        // payMode, feesetId, feesetQty, price and integral; getInteger returns
                        // Integer, so a missing payMode or feesetQty fails when unboxed to int.
                        if (Utilities.isNull(addition)) {
                            return;
                        }

                        JSONObject json = JSON.parseObject(addition);
                        int payMode = json.getInteger("payMode");
                        String feesetId = json.getString("feesetId");
                        int feesetQty = json.getInteger("feesetQty");
                        String price = json.getString("price");
                        String integral = json.getString("integral");

                        // Without an account, the order fields go into the login intent under tag
                        // "H5Pay". These are the keys initData reads back from its arguments. With
                        // an account, buyFeesetOrder runs at once and its reply leads through
                        // handler to pay().
                        if ("1".equals(needLogin) && Utilities.isNull(account)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "H5Pay");
                                    intent.setClass(getActivity(), LoginChooseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("payMode", payMode);
                                    bundle.putString("feesetId", feesetId);
                                    bundle.putInt("feesetQty", feesetQty);
                                    bundle.putString("price", price);
                                    bundle.putString("integral", integral);
                                    bundle.putString("tag", "H5Pay");
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                                }
                            });

                        } else {
                            dv.buyFeesetOrder(user.getUserId(), payMode, feesetId, price, integral, feesetQty, user.getToken());
                        }
                        break;
                    // Any other key is treated as a web page, with the same login gate and "HTML"
                    // origin as deviceWebViewLoadWebResourceWithJSON.
                    default:
                        if ("1".equals(needLogin) && Utilities.isNull(account)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "HTML");
                                    intent.setClass(getActivity(), LoginChooseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", title);
                                    bundle.putString("url", url);
                                    bundle.putString("barStyle", barStyle);
                                    bundle.putString("barHidden", barHidden);
                                    intent.putExtras(bundle);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                                }
                            });

                        } else {
                            intent.setClass(getActivity(), ShowHTML.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("barStyle", barStyle);
                            intent.putExtra("barHidden", barHidden);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.default_anim);
                        }
                        break;
                }
            }

            @JavascriptInterface
            public void deviceWebViewMakePromiseWithJSON(String js) {
                JSONObject obj = JSON.parseObject(js);
                final String url = (String) obj.get("url");
                final String opportunity = (String) obj.get("opportunity");
                final String method = (String) obj.get("method");

                DBManager db = new DBManager(getActivity());
                List<String> list = db.queryUrl();

                String param = "javascript:" + method.replace("()", "('1')") + "      ";

                if (list.contains(url)) {
                    loadJs("javascript:" + method.replace("()", "('0')"));
                } else {
                    loadJs("javascript:" + method.replace("()", "('1')"));
                    db.addUrl(url);
                }
                // Closed after either branch so each call opens and releases its own DBManager.
                db.closeDB();
            }

            @JavascriptInterface
            public void deviceWebViewCallJavaScriptWithJSON(String js) {
                Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("HASNEWTOOLS", getActivity());
                String saveUrl = "";
                if (map.size() > 0) {
                    saveUrl = (String) map.get("saveUrl");
                }
                if (url.equals(saveUrl)) {
                    if (imgFind != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgFind.setVisibility(View.GONE);
                            }
                        });

                        Map<String, String> hasNew = new HashMap<>();
                        hasNew.put("isShow", "0");
                        SharedPreferencesUtil.writeSharedprefence("HASNEWTOOLS", hasNew, getActivity());
                    }
                }
                JSONObject obj = JSON.parseObject(js);

                String opportunity = (String) obj.get("opportunity");
                String method = (String) obj.get("method");
                if ("1".equals(opportunity)) {
                    if (Utilities.isNull(SharedPreferencesUtil.getUser(getActivity().getApplicationContext()).getAccount())) {
                        SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "verification");
                        SharedPreferencesUtil.saveMethod(getActivity().getApplicationContext(), method);
                        Intent intent = new Intent(getActivity(), LoginChooseActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                    } else {
                        String info = Utilities.webRequestInfo(getActivity());
                        // Example: method "cb(param)" becomes "javascript:cb('<info>')"; info is
                        // inserted between single quotes as it is.
                        loadJs("javascript:" + method.replace("(param)", "('" + info + "')"));
                    }
                }
            }

            @JavascriptInterface
            public void deviceWebViewMakeDialogWithJSON(String js) {
                Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("FINDDIALOG", getActivity());
                String saveTag = "";
                if (map.size() > 0) {
                    saveTag = (String) map.get("saveTag");
                }

                JSONObject jsonObject = JSON.parseObject(js);
                String method = (String) jsonObject.get("method");
                String tag = (String) jsonObject.get("tag");
                String today = (String) jsonObject.get("isToday");
                if (Utilities.isNull(saveTag)) {
                    loadJs("javascript:" + method.replace("()", "('1')"));

                    Map<String, String> hasNew = new HashMap<>();
                    hasNew.put("saveTag", tag);
                    SharedPreferencesUtil.writeSharedprefence("FINDDIALOG", hasNew, getActivity());
                } else {
                    if (saveTag.equals(tag)) {
                        loadJs("javascript:" + method.replace("()", "('0')"));
                    } else {
                        if (today.equals("1")) {
                            loadJs("javascript:" + method.replace("()", "('1')"));

                            Map<String, String> hasNew = new HashMap<>();
                            hasNew.put("saveTag", tag);
                            SharedPreferencesUtil.writeSharedprefence("FINDDIALOG", hasNew, getActivity());
                        } else {
                            loadJs("javascript:" + method.replace("()", "('0')"));
                        }
                    }
                }
            }

            @JavascriptInterface
            public void deviceWebViewCallReturnActionWithJSON(String js) {
                JSONObject obj = JSON.parseObject(js);
                String style = obj.getString("style");
                String offset = obj.getString("pageOffset");
                String completionBlock = obj.getString("completionBlock");
                if ("0".equals(offset)) {
                    HTMLExitApplication.getInstance().exit(style);
                } else if (!Utilities.isNull(offset)) {
                    HTMLExitApplication.getInstance().exit(Integer.valueOf(offset).intValue());
                }
                if (!Utilities.isNull(completionBlock)) {
                    loadJs(completionBlock);
                }
            }

            @JavascriptInterface
            public void deviceWebViewMakePhoneCallWithNumber(String phoneNumber) {
                final String tel = phoneNumber;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isHasPhonePermission(tel);
                    }
                });
            }

            @JavascriptInterface
            public void deviceWebViewCallUMengStatisticsWithEvent(String event) {
                if (!Utilities.isNull(event)) {
                    MobclickAgent.onEvent(getActivity(), event);
                }
            }

        }, "delegate");

        // When the network is available every load skips the cache. When it is not, the cover is
        // hidden at once and cached copies are used when present.
        if (Utilities.isNetworkAvailable(getActivity().getApplicationContext())) {
            web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            iv_layer.setVisibility(View.GONE);
            web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                if (Utilities.openOutside(getActivity(), url2)) {//别的网站的网页交给系统浏览器
                    return true;
                }
                //防止加载本应用网页时调起系统浏览器
                view.loadUrl(url2);
                url = url2;
                if (!currentFragment.isHidden()) {
                    if (iv_layer.getVisibility() == View.GONE) {
                        showLoadingDialog();
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isErrorPage = false;

                if (!currentFragment.isHidden()) {
                    if (iv_layer.getVisibility() == View.GONE) {
                        showLoadingDialog();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                iv_layer.setVisibility(View.GONE);
                dismissLoadingDialog();
                if (!isErrorPage) {
                    Utilities.hideErrorPage(handler, online_error);
                }

                String method = SharedPreferencesUtil.getMethod(getActivity().getApplicationContext());
                if (!Utilities.isNull(method)) {
                    if (!Utilities.isNull(user.getAccount())) {
                        String info = Utilities.webRequestInfo(getActivity());
                        web.loadUrl("javascript:" + method.replace("(param)", "('" + info + "')"));
                        SharedPreferencesUtil.saveLoginFrom(getActivity().getApplicationContext(), "");
                        SharedPreferencesUtil.saveMethod(getActivity().getApplicationContext(), "");
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                iv_layer.setVisibility(View.GONE);
                dismissLoadingDialog();
                isErrorPage = true;
                Utilities.showErrorPage(handler, online_error);
            }
        });

        // Arguments tagged "H5Pay" resume a purchase after login, reading the same keys the "pay"
        // branch puts into the login intent. A missing int key reads as 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tag = bundle.getString("tag");
            // 登录后继续H5支付
            if (!Utilities.isNull(tag) && tag.equals("H5Pay")) {
                int payMode = bundle.getInt("payMode");
                String feesetId = bundle.getString("feesetId");
                int feesetQty = bundle.getInt("feesetQty");
                String price = bundle.getString("price");
                String integral = bundle.getString("integral");

                dv.buyFeesetOrder(user.getUserId(), payMode, feesetId, price, integral, feesetQty, user.getToken());
            }

        }
    }

    @Override
    protected void process() {

    }

    @Override
    protected void setAllEvent() {
        btn_reLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads url, which may be the last followed link rather than the home page.
                web.loadUrl(url);
            }
        });

        // The empty listener makes the title clickable, so taps on it are consumed and do nothing.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 结果数据处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Receives DataVolley replies; Runnables posted to this handler run without reaching this
        // method. Only code 28675 with a successful result and info success "200" acts, treating
        // the data as an Alipay order for pay(). Exceptions, such as a failed cast, are caught and
        // printed.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            try {
                ro = (ResultObject) msg.obj;
                if (msg.what == 28675) {
                    if (ro.isSuccess()) {
                        if ("200".equals(ro.getInfo().getSuccess())) {
                            Alipay pay = (Alipay) ro.getData();
                            pay(pay);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session statistics start here and end in onPause.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(getActivity());
        // Dismissed so a dialog opened by a page load does not outlive the pause.
        if (dialog_loading != null) {
            dialog_loading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 选择Fragment
     *
     * @param tag      要显示的fragment的tag
     * @param show     是否移除已有的目标fragment并重新创建
     * @param clearAll 是否先移除所有fragment
     */
    public void initFragment(String tag, boolean show, boolean clearAll) {

        // Each call starts a fresh transaction and looks up the four tab fragments by tag. It
        // optionally removes them all, hides the ones still present, then lets showFragment add or
        // show the target. Example: the "Explore" route calls ("searchFragment", true, false),
        // which hides every tab, removes the existing search fragment and adds a new one.
        mManager = getActivity().getSupportFragmentManager();
        transaction = mManager.beginTransaction();
        homeFragment = (HomeFragment) mManager.findFragmentByTag("homeFragment");
        searchFragment = (SearchFragment) mManager.findFragmentByTag("searchFragment");
        reportFragment = (ReportFragment) mManager.findFragmentByTag("reportFragment");
        accountFragment = (AccountFragment) mManager.findFragmentByTag("accountFragment");

        // Removed fragments are also set to null so that showFragment adds a new instance instead
        // of showing a removed one.
        if (clearAll) {
            if (homeFragment != null) {
                this.transaction.remove(homeFragment);
                homeFragment = null;
            }
            if (searchFragment != null) {
                this.transaction.remove(searchFragment);
                searchFragment = null;
            }
            if (reportFragment != null) {
                this.transaction.remove(reportFragment);
                reportFragment = null;
            }
            if (accountFragment != null) {
                this.transaction.remove(accountFragment);
                accountFragment = null;
            }
        }
        if (homeFragment != null) {
            this.transaction.hide(homeFragment);
        }
        if (searchFragment != null) {
            this.transaction.hide(searchFragment);
        }
        if (reportFragment != null) {
            this.transaction.hide(reportFragment);
        }
        if (accountFragment != null) {
            this.transaction.hide(accountFragment);
        }
        showFragment(tag, transaction, show);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of that change possibly not being restored.
        this.transaction.commitAllowingStateLoss();
    }

    /***************
     * 具体显示对应页面的方法
     *******************************************/
    private void showFragment(String tag, FragmentTransaction transaction, boolean show) {
        // Handles three tags. Any other tag, "accountFragment" included, adds nothing, so every
        // tab stays hidden. A searchFragment is created with orderId "" in its arguments.
        switch (tag) {
            case "homeFragment":
                if (show) {
                    if (homeFragment != null) {
                        transaction.remove(homeFragment);
                        homeFragment = null;
                    }
                }
                if (homeFragment == null) {
                    transaction.add(R.id.framelayout, new HomeFragment(), "homeFragment");
                } else {
                    transaction.show(homeFragment);
                }
                break;

            case "searchFragment":
                if (show) {
                    if (searchFragment != null) {
                        transaction.remove(searchFragment);
                        searchFragment = null;
                    }
                }
                if (searchFragment == null) {
                    SearchFragment fragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", "");
                    fragment.setArguments(bundle);
                    transaction.add(R.id.framelayout, fragment, "searchFragment");
                } else {
                    transaction.show(searchFragment);
                }
                break;

            case "reportFragment":
                if (show) {
                    if (reportFragment != null) {
                        transaction.remove(reportFragment);
                        reportFragment = null;
                    }
                }
                if (reportFragment == null) {
                    transaction.add(R.id.framelayout, new ReportFragment(), "reportFragment");
                } else {
                    transaction.show(reportFragment);
                }
                break;


            default:
                break;
        }
    }


    /**
     * Fetches a prepay id on a background thread, then hands the decoded reply to
     * WeiXinUtil.sendPayReq on the UI thread.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts and dismissed in onPostExecute.
            dialog = ProgressDialog.show(getActivity(), getString(R.string.app_tip), getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }

            StringBuffer sb = new StringBuffer();

            // The text buffer holds the prepay_id value and is passed with the full reply map to
            // WeiXinUtil.
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");

            WeiXinUtil utils = new WeiXinUtil(getActivity(), result, sb);
            utils.sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // String.format with no arguments returns the endpoint unchanged.
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");

            Log.i("orion", entity);

            // A blocking POST of entity, allowed here because doInBackground runs off the UI
            // thread. The reply bytes are decoded with the platform default charset and then
            // parsed from XML into a map.
            byte[] buf = Util.httpPost(url, entity);
            String content = new String(buf);
            Log.i("orion", content);
            Map<String, String> xml = weiXinUtil.decodeXml(content);
            Log.i("xml", xml + "");
            return xml;
        }
    }

    private void pay(Alipay pay) {
        if (PAY_ALIPAY == pay.getPayMode()) {
            alipay(pay);
        } else if (PAY_WEIXIN == pay.getPayMode()) {
            // entity is written before execute() because doInBackground reads this field.
            entity = weiXinUtil.genProductArgs(pay.getBody(), pay.getOut_trade_no(), pay.getTotal_fee(), pay.getNotify_url());

            new GetPrepayIdTask().execute();
        }
    }

    private void alipay(Alipay pay) {
        // Order string built from the Alipay bean by AlipayUtil.
        final String orderInfo = AlipayUtil.getPayInfo(pay);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the user finishes paying, so it runs on a new thread.
                // Its result string is sent to alipayHandler under SDK_PAY_FLAG.
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        // Parses the PayTask result and reacts to its resultStatus with a toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    System.out.println(resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY", getActivity());
                    String tradeNo = "";

                    if (map.size() > 0) {
                        tradeNo = (String) map.get("tradeno");
                    }

                    // resultStatus 为9000表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the host activity is finished as well as toasted.
                        getActivity().finish();

                    } else {
                        // Status "8000" gets its own toast and, unlike "9000", leaves the activity
                        // open.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // INTEGRALNOANDMONEY is cleared whatever the status was.
                    SharedPreferencesUtil.clearShared(getActivity(), "INTEGRALNOANDMONEY");

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Bridge methods run off the UI thread, so the script URL is handed to handler and loaded on
     * its thread.
     */
    private void loadJs(final String js) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl(js);
            }
        });
    }

    /**
     * Posted so it can be called from WebViewClient callbacks and bridge code alike; it does
     * nothing if the dialog was never created.
     */
    private void showLoadingDialog() {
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
     * Posted like showLoadingDialog, so a show and a dismiss run in the order they were called.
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

}
