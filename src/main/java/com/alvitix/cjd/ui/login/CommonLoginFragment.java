/*
 * Runs the password login screen: it reads the phone and password fields, sends them through
 * DataVolley, and handles the reply in `handler`. On success it stores the user and feature
 * images, registers a JPush alias with the returned tags, and routes onward based on a stored
 * "login from" marker. The same handler also takes payment order replies, which go to Alipay on a
 * background thread or to WeChat Pay through an AsyncTask. `initData` and `setAllEvent` use
 * widgets that `initView` looks up, so they must run after it. One `intent` field and the
 * `account`/`password` fields are shared by the click, text-change and reply paths.
 */
package com.alvitix.cjd.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.GuideInfo;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.account.InviteNewFriends;
import com.alvitix.cjd.ui.backPwd.CheckAccount;
import com.alvitix.cjd.ui.common.AgreementActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.register.CheckPhoneActivity;
import com.alvitix.cjd.utils.JpushUtil;
import com.alvitix.cjd.utils.ShakeHelper;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves as the click listener and the text watcher for every widget, so `onClick`
 * switches on view id and `onTextChanged` rechecks both fields on each edit.
 */
public class CommonLoginFragment extends BaseFragment implements View.OnClickListener,
                TextWatcher {
        /**
         * `tv_commonLogin` and `tv_fastLogin` are looked up in the host activity's layout; the
         * others come from this fragment's own view.
         */
        private TextView tv_commonLogin, tv_fastLogin, tv_protocol, tv_forget, tv_register;
        private EditText et_telephone, et_password;
        private Button btn_login;
        private ImageView iv_iconTel, iv_iconPw, iv_psw_del;

        /**
         * Built only in the login-success branch, from the typed credentials plus the server's
         * token, user id, type and admin mobile.
         */
        private UserInfo userInfo;
        /**
         * Starts empty in `initData` and is replaced by the login reply's tags before the alias
         * message is sent, so JPush receives the server tags together with the alias.
         */
        private HashSet<String> set_tags;
        /**
         * Whether the password is shown in plain text; restored from preferences in `initData` and
         * written back in `onPause`.
         */
        private boolean showPw;
        /**
         * Created anew by each `showDialog` call; `handler` dismisses it after any message,
         * including in its catch block.
         */
        private ProgressDialog pdDialog;
        private final String mPageName = "密码登录";

        /**
         * `account` and `password` are rewritten on every text change and again on the login
         * click; the success branch reads them to fill `UserInfo` and the alias.
         */
        private String account, password, jpushId = "", tag = "";
        /**
         * Posts code 69633 messages that call `JPushInterface.setAliasAndTags`, for both the first
         * attempt and the delayed retries.
         */
        private Handler mHandler;

        /**
         * Created in `initData` with `handler`, so its replies are delivered to
         * `handler.handleMessage`.
         */
        private DataVolley dv;
        /**
         * A single Intent reused for every navigation, so extras put on it for one target stay on
         * it when it is started again.
         */
        private Intent intent;
        // 精彩活动参数
        private String title, url, barStyle, barHidden;
        /**
         * The fragment arguments; forwarded whole to `MainActivity` when the login came from
         * "H5Pay".
         */
        private Bundle bundle;
        /**
         * Filled from the login reply and saved under "FEATURECHOOSE"; `normalImg` holds the
         * reply's "brokerImg" value.
         */
        private String dealerImg = "", normalImg = "", userSelected = "";

        /**
         * 支付
         */
        private static final int SDK_PAY_FLAG = 1;
        /**
         * Compared in `pay` against the mode on the server's `Alipay` object: 12 takes the Alipay
         * path and 11 the WeChat path.
         */
        private static final Integer PAY_ALIPAY = 12;
        private static final Integer PAY_WEIXIN = 11;
        /**
         * Read from the fragment arguments in `initData`; when an argument is absent the int
         * fields default to 0 and the strings to null.
         */
        private int payMode;
        private String feesetId, price, integral;
        private int feesetQty;
        /**
         * Builds the WeChat request body in `pay` and decodes the XML reply in
         * `GetPrepayIdTask.doInBackground`.
         */
        private WeiXinUtil weiXinUtil = new WeiXinUtil();
        /**
         * XML request body set by `pay` just before `GetPrepayIdTask` starts; `doInBackground`
         * posts it.
         */
        private String entity;

        /*
         * 定义handler,用于接收通知，并且控制层级之间的交互
         */
        private Handler handler = new Handler() {
                // Runs on the thread that created the fragment and handles both network reply
                // kinds. Each branch first needs `obj.isSuccess()` and then an info code of "200";
                // any other code toasts the server message.
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Any exception here, such as a missing reply key making `toString()`
                        // throw or the fragment being detached, drops to the catch block. That
                        // block only dismisses the progress dialog.
                        try {
                                // `msg.obj` must be a `ResultObject`; otherwise the cast throws
                                // and the catch block handles it.
                                ResultObject obj = (ResultObject) msg.obj;
                                switch (msg.what) {
                                // Handled as a login reply: it reads the token, user id, type and
                                // image fields from the reply data.
                                case 4097:
                                        if (obj.isSuccess()) {
                                                Info info = obj.getInfo();
                                                if ("200".equals(info.getSuccess())) {
                                                        // User data is stored and routing runs only when no
                                                        // account is already saved; if one is, the reply is
                                                        // consumed and only the dialog is dismissed below.
                                                        if (Utilities.isNull(SharedPreferencesUtil.getUser(getActivity().getApplicationContext()).getAccount())) {
                                                                userInfo = new UserInfo();
                                                                // Each `map.get(...).toString()` below needs its key
                                                                // present and non-null, or the whole success path
                                                                // stops in the catch block.
                                                                Map<String, Object> map = (Map<String, Object>) obj
                                                                        .getData();
                                                                userInfo.setAccount(account);
                                                                userInfo.setPassword(password);
                                                                userInfo.setToken(map.get("token").toString());
                                                                userInfo.setUserId(map.get("userId").toString());
                                                                userInfo.setUserType(map.get("userType").toString());
                                                                userInfo.setAdminMobile(map.get("adminMobile").toString());
                                                                dealerImg = map.get("dealerImg").toString();
                                                                normalImg = map.get("brokerImg").toString();
                                                                userSelected = map.get("userSelected").toString();
                                                                Map<String, String> map2 = new HashMap<String, String>();
                                                                map2.put("userSelected", userSelected);
                                                                map2.put("dealerImg", dealerImg);
                                                                map2.put("normalImg", normalImg);
                                                                //统计
                                                                MobclickAgent.onEvent(getActivity(),"__login");
                                                                // Feature images are written before the user is
                                                                // saved, and both are written before routing
                                                                // finishes the activity.
                                                                SharedPreferencesUtil.writeSharedprefence("FEATURECHOOSE", map2, getActivity());
                                                                SharedPreferencesUtil.saveUser(getActivity().getApplicationContext(), userInfo);
                                                                //统计记录
                                                                MobclickAgent.onProfileSignIn(obj.getUserId());
                                                                // Tags must be set before `setJpushAlias`, because
                                                                // the 69633 handler reads `set_tags` when it calls
                                                                // JPush.
                                                                set_tags = obj.getTags();
                                                                // Resumes push if it was stopped, so the alias
                                                                // registration that follows is not made against a
                                                                // stopped service.
                                                                if (JPushInterface.isPushStopped(getActivity().getApplicationContext())) {
                                                                        JPushInterface.resumePush(getActivity().getApplicationContext());
                                                                }
                                                                // The alias is registered unless the jpush flag is
                                                                // already set for this same account; the flag is
                                                                // then set to true.
                                                                if (!(userInfo.isJpush() && account.equals(userInfo.getAccount()))) {
                                                                        setJpushAlias(account);//极光推送设置别名接口
                                                                        userInfo.setJpush(true);
                                                                }
                                                                // Routing by the stored origin marker. For example,
                                                                // "share" starts `InviteActivity` with the shared
                                                                // intent and then finishes, while an unknown or null
                                                                // marker simply finishes with the slide-down
                                                                // animation.
                                                                String from = SharedPreferencesUtil.getLoginFrom(getActivity().getApplicationContext());
                                                                // These three origins just close the login screen
                                                                // and return to the caller.
                                                                if ("search".equals(from) || "account".equals(from) || "report".equals(from)) {
                                                                        getActivity().finish();
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                } else if ("share".equals(from)) {
                                                                        // Starts the invite screen and finishes this
                                                                        // activity after the animation override.
                                                                        intent.setClass(getActivity(), InviteActivity.class);
                                                                        startActivity(intent);
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                        getActivity().finish();
                                                                } else if ("invitenew".equals(from)) {
                                                                        intent.setClass(getActivity(), InviteNewFriends.class);
                                                                        startActivity(intent);
                                                                        getActivity().finish();
                                                                } else if ("HTML".equals(from)) {
                                                                        intent.setClass(getActivity(), ShowHTML.class);
                                                                        intent.putExtra("title", title);
                                                                        intent.putExtra("url", url);
                                                                        intent.putExtra("barStyle", barStyle);
                                                                        intent.putExtra("barHidden", barHidden);
                                                                        startActivity(intent);
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                        getActivity().finish();
                                                                } else if ("verification".equals(from)) {
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                        getActivity().finish();
                                                                } else if ("searchBanner".equals(from)) {
                                                                        intent.setClass(getActivity(), ShowHTML.class);
                                                                        intent.putExtra("title", title);
                                                                        intent.putExtra("url", url);
                                                                        intent.putExtra("barStyle", barStyle);
                                                                        intent.putExtra("barHidden", barHidden);
                                                                        startActivity(intent);
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                        getActivity().finish();
                                                                } else if ("H5Pay".equals(from)) {
                                                                        intent.setClass(getActivity(), MainActivity.class);
                                                                        intent.putExtras(bundle);
                                                                        startActivity(intent);
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                        getActivity().finish();
                                                                } else if ("CARSOURCEREPORT".equals(from)) {
                                                                        intent.putExtra("title", title);
                                                                        intent.putExtra("url", url);
                                                                        intent.putExtra("barStyle", barStyle);
                                                                        intent.putExtra("barHidden", barHidden);
                                                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                                                        getActivity().finish();
                                                                } else {
                                                                        getActivity().finish();
                                                                        getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
                                                                }
                                                        }
                                                } else {
                                                        Utilities.showToastCenterGray(getActivity(), info.getMessage());
                                                }
                                        }
                                        break;
                                // Handled as a payment order reply: the data is cast to `Alipay`
                                // and passed to `pay`. After the branch, `obj.getMessage()` is
                                // toasted in every outcome.
                                case 28675:
                                        if (obj.isSuccess()) {
                                                Info info = obj.getInfo();
                                                if ("200".equals(info.getSuccess())) {
                                                        Alipay alipay = (Alipay) obj.getData();
                                                        pay(alipay);
                                                } else {
                                                        Utilities.showToastCenterGray(getActivity(), info.getMessage());
                                                }
                                        }
                                        Utilities.showToastCenterGray(getActivity(), obj.getMessage());
                                        break;
                                }
                                // Runs for every message code, including ones that match no case,
                                // so the spinner from `showDialog` always closes.
                                if (pdDialog != null) {
                                        pdDialog.dismiss();
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                                if (pdDialog != null) {
                                        pdDialog.dismiss();
                                }
                        }

                }
        };

        /**
         * `mHandler` is created here so it exists before `setJpushAlias` or the alias callback can
         * post to it. A no-argument Handler binds to the Looper of the constructing thread.
         */
        public CommonLoginFragment() {

                mHandler = new Handler() {
                        @Override
                        public void handleMessage(android.os.Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                case 69633:
                                        // A delayed retry can fire after the fragment has left its
                                        // activity, so without an activity the message is dropped.
                                        if (getActivity() == null) {
                                                break;
                                        }
                                        // `set_tags` is read when the message is handled, not when
                                        // it is posted, so a retry sends the current tags.
                                        JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), (String) msg.obj,
                                                set_tags, mAliasCallback);
                                        break;
                                }
                        }
                };
        }

        /**
         * Result code 0 is ignored, code 6002 schedules a retry, and any other code is dropped.
         */
        private TagAliasCallback mAliasCallback = new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                        switch (code) {
                        case 0:
                                break;
                        case 6002:
                                if (getActivity() != null && JpushUtil.isConnected(getActivity())) {
                                        // Retries after 1000 × 60 = 60000 ms through message
                                        // 69633, which calls `setAliasAndTags` again. While 6002
                                        // keeps coming back and the network is connected, this
                                        // repeats about once a minute.
                                        mHandler.sendMessageDelayed(
                                                mHandler.obtainMessage(69633, alias),
                                                1000 * 60);
                                }
                                break;
                        }
                }
        };

        /**
         * 支付宝支付结果
         */
        @SuppressLint("HandlerLeak")
        private Handler alipayHandler = new Handler() {
                // Receives the raw Alipay result posted from the pay thread, so the toasts and
                // `finish()` run on this handler's thread.
                @Override
                public void handleMessage(Message msg) {

                        switch (msg.what) {
                        case SDK_PAY_FLAG: {
                                // `PayResult` parses the raw result string; only its status code
                                // picks the outcome below.
                                PayResult payResult = new PayResult((String) msg.obj);
                                String resultInfo = payResult.getResult();
                                System.out.println(resultInfo);
                                String resultStatus = payResult.getResultStatus();
                                // Reads the stored trade info under "INTEGRALNOANDMONEY"; this key
                                // is cleared below whatever the status was.
                                Map<String, ?> tradeMap = SharedPreferencesUtil
                                        .readSharedPreferences(
                                                "INTEGRALNOANDMONEY",
                                                getActivity());
                                if (tradeMap.size() > 0) {
                                        String tradeno = (String) tradeMap.get("tradeno");
                                }
                                // resultStatus 为“9000”代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                                        // Only status "9000" closes the activity; "8000" and
                                        // failures leave the screen open.
                                        getActivity().finish();
                                } else {
                                        // “8000”代表支付结果确认中
                                        if (TextUtils.equals(resultStatus, "8000")) {
                                                Toast.makeText(getActivity(), "支付结果确认中",
                                                        Toast.LENGTH_SHORT).show();

                                        } else {
                                                // 其他值视为支付失败
                                                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                                        }
                                }
                                // Cleared for every status, so a later payment result never sees
                                // this trade's data.
                                SharedPreferencesUtil.clearShared(
                                        getActivity(), "INTEGRALNOANDMONEY");
                                break;
                        }
                        default:
                                break;
                        }
                }

                ;
        };

        /**
         * The layout is inflated without a parent and returned to `BaseFragment` as this
         * fragment's view.
         */
        @Override
        protected View loadView(LayoutInflater inflater) {
                // 进入自定义view布局
                return LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_commonlogin, null);

        }

        /**
         * Looks up widgets only; `initData` and `setAllEvent` rely on these fields being set
         * first.
         */
        @Override
        protected void initView(View view) {
                // 获取布局view
                // 外层
                tv_commonLogin = (TextView) getActivity().findViewById(R.id.tv_commonLogin);
                tv_fastLogin = (TextView) getActivity().findViewById(R.id.tv_fastLogin);
                // 中间
                et_telephone = (EditText) view.findViewById(R.id.et_telephone);
                et_password = (EditText) view.findViewById(R.id.et_password);
                btn_login = (Button) view.findViewById(R.id.btn_login);
                iv_iconTel = (ImageView) view.findViewById(R.id.iv_iconTel);
                iv_iconPw = (ImageView) view.findViewById(R.id.iv_iconPw);
                tv_protocol = (TextView) view.findViewById(R.id.tv_protocol);
                tv_forget = (TextView) view.findViewById(R.id.tv_forget);
                tv_register = (TextView) view.findViewById(R.id.tv_register);
                iv_psw_del = (ImageView) view.findViewById(R.id.iv_psw_del);
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
                // Arguments are optional; with none, the page and payment fields stay null or zero
                // and `bundle` stays null.
                bundle = getArguments();
                if (bundle != null) {
                        title = bundle.getString("title");
                        url = bundle.getString("url");
                        barHidden = bundle.getString("barHidden");
                        barStyle = bundle.getString("barStyle");
                        payMode = bundle.getInt("payMode");
                        feesetId = bundle.getString("feesetId");
                        feesetQty = bundle.getInt("feesetQty");
                        price = bundle.getString("price");
                        integral = bundle.getString("integral");

                }
                // An empty set, so an alias message sent before any login reply carries no tags.
                set_tags = new HashSet<String>();
                // Created once here and reused by every navigation in `onClick` and the
                // login-success routing.
                intent = new Intent();
                // 初始化控件数据
                showPw = SharedPreferencesUtil.getpasswordState(getActivity().getApplicationContext());
                if (showPw) {
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        iv_iconPw.setImageResource(R.mipmap.psw_yes);
                } else {
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        iv_iconPw.setImageResource(R.mipmap.psw_no);
                }
                // Binds the request helper to `handler`, so login replies arrive as messages
                // there.
                dv = new DataVolley(handler, getActivity());
                // 存储引导信息
                saveGuide();
        }

        @Override
        protected void process() {

        }

        @Override
        protected void setAllEvent() {
                // 设置所有事件注册
                btn_login.setOnClickListener(this);
                iv_iconPw.setOnClickListener(this);
                iv_iconTel.setOnClickListener(this);
                tv_protocol.setOnClickListener(this);
                tv_forget.setOnClickListener(this);
                et_telephone.addTextChangedListener(this);
                et_password.addTextChangedListener(this);
                tv_register.setOnClickListener(this);
                iv_psw_del.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_login:
                        // Both values are trimmed, so input of only spaces counts as empty and is
                        // rejected below.
                        account = et_telephone.getText().toString().trim();
                        password = et_password.getText().toString().trim();
                        // Checks run in order of network, then account, then password; only the
                        // first failure shows a toast, and an empty field also shakes.
                        if (!Utilities.checkNet(getActivity().getApplicationContext())) {
                                Utilities.showToastCenterGray(getActivity(), "网络有问题， 请稍后再试！");
                        } else if (Utilities.isNull(account)) {
                                new ShakeHelper(getActivity()).shake(et_telephone);
                                Utilities.showToastCenterGray(getActivity(), "请填写用户名");
                        } else if (Utilities.isNull(password)) {
                                new ShakeHelper(getActivity()).shake(et_password);
                                Utilities.showToastCenterGray(getActivity(), "请填写密码");
                        } else {
                                MobclickAgent.onEvent(getActivity(), "Login1");
                                showDialog("正在登录...");
                                // Blocks repeat taps for 2000 ms whatever the reply; the button is
                                // re-enabled by the delayed runnable, not by the reply.
                                btn_login.setClickable(false);
                                // The delayed runnable already runs on `handler`'s thread; the
                                // inner `post` only moves the re-enable one queue turn later.
                                handler.postDelayed(new Runnable() {
                                        public void run() {
                                                handler.post(new Runnable() {
                                                        public void run() {
                                                                btn_login.setClickable(true);
                                                        }
                                                });
                                        }
                                }, 2000);
                                // 获取键盘管理，隐藏
                                ((InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
                                                .getCurrentFocus().getWindowToken(), 0);
                                // Sends the request last, after the dialog is shown and the
                                // keyboard is hidden; the reply is handled as code 4097 in
                                // `handler`.
                                dv.loginVolley(account, password);
                        }
                        break;
                case R.id.iv_iconPw:
                        // Toggles visibility; after each transformation swap, `setSelection` puts
                        // the cursor back at the end of the text.
                        showPw = !showPw;
                        if (showPw) {
                                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                et_password.setSelection(et_password.length());
                                iv_iconPw.setImageResource(R.mipmap.psw_yes);
                        } else {
                                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                et_password.setSelection(et_password.length());
                                iv_iconPw.setImageResource(R.mipmap.psw_no);
                        }
                        break;
                // The phone field's icon acts as a clear button; `onTextChanged` then hides it
                // because the field is empty.
                case R.id.iv_iconTel:
                        et_telephone.setText("");
                        break;
                case R.id.tv_protocol:
                        MobclickAgent.onEvent(getActivity(), "Login4");
                        intent.setClass(getActivity(), AgreementActivity.class);
                        startActivity(intent);
                        break;
                case R.id.tv_forget:
                        // 忘记密码
                        MobclickAgent.onEvent(getActivity(), "Login3");
                        intent.setClass(getActivity(), CheckAccount.class);
                        startActivity(intent);
                        break;
                // Register and the other links reuse the shared intent, so any extras already put
                // on it go along.
                case R.id.tv_register:
                        intent.setClass(getActivity(), CheckPhoneActivity.class);
                        startActivity(intent);
                        break;
                case R.id.iv_psw_del:
                        et_password.setText("");
                        break;
                default:
                        break;
                }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当文本框字符为零时，退格图标不可视，反之亦然。
                account = et_telephone.getText().toString().trim();
                if (account.length() != 0) {
                        iv_iconTel.setVisibility(View.VISIBLE);
                } else {
                        iv_iconTel.setVisibility(View.GONE);
                }
                password = et_password.getText().toString().trim();
                if (password.length() != 0) {
                        iv_psw_del.setVisibility(View.VISIBLE);
                } else {
                        iv_psw_del.setVisibility(View.GONE);
                }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onResume() {
                super.onResume();
                MobclickAgent.onPageStart(mPageName);
                MobclickAgent.onResume(getActivity());
        }

        @Override
        public void onPause() {
                super.onPause();
                MobclickAgent.onPageEnd(mPageName);
                SharedPreferencesUtil.savePasswordState(getActivity().getApplicationContext(), showPw);
        }

        /**
         * Records the app as installed with the current version code in the guide preferences,
         * each time `initData` runs.
         */
        private void saveGuide() {
                GuideInfo info = new GuideInfo();
                info.setIsInstall(true);
                info.setVersion(getVersion());
                SharedPreferencesUtil.saveGuide(getActivity().getApplicationContext(), info);
        }

        /**
         * 获取应用版本号
         */
        public String getVersion() {
                // Returns the version code as a string; for example, version code 15 gives "15".
                // Any lookup failure returns "0".
                try {
                        PackageManager manager = getActivity().getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(),
                                0);
                        String version = String.valueOf(info.versionCode);
                        return version;
                } catch (Exception e) {
                        e.printStackTrace();
                        return "0";
                }
        }

        /**
         * 显示正在加载
         *
         * @param msg 显示的内容
         */
        private void showDialog(String msg) {
                // Makes a new non-cancelable spinner on each call and overwrites `pdDialog`, so
                // only the latest dialog is reachable for dismissal.
                pdDialog = new ProgressDialog(getActivity());
                pdDialog.setMessage(msg);
                pdDialog.setCancelable(false);
                pdDialog.setIndeterminate(false);
                pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pdDialog.setMax(10);
                pdDialog.show();
        }

        /**
         * Validates the alias before posting: an empty or non-conforming alias shows a toast and
         * nothing is sent. Otherwise message 69633 goes to `mHandler`, which calls JPush.
         */
        private void setJpushAlias(String alias) {
                if (Utilities.isNull(alias)) {
                        Utilities.showToastCenterGray(getActivity(), "alias不能为空");
                        return;
                }
                if (!JpushUtil.isValidTagAndAlias(alias)) {
                        Utilities.showToastCenterGray(getActivity(), "alias不符合规范");
                        return;
                }
                mHandler.sendMessage(mHandler.obtainMessage(69633, alias));
        }

        /**
         * 去支付
         */
        private void pay(Alipay alipay) {
                // Chooses the channel from the order's pay mode; a mode that matches neither
                // constant starts no payment.
                if (PAY_ALIPAY == alipay.getPayMode()) {
                        alipay(alipay);
                } else if (PAY_WEIXIN == alipay.getPayMode()) {
                        // `entity` must be set before the task starts, because `doInBackground`
                        // reads this field on the worker thread.
                        entity = weiXinUtil.genProductArgs(alipay.getBody(),
                                alipay.getOut_trade_no(),
                                alipay.getTotal_fee(),
                                alipay.getNotify_url());
                        new GetPrepayIdTask().execute();
                }
        }

        /**
         * 支付宝支付
         */
        private void alipay(Alipay alipay) {
                // The pay string is built on the calling thread. `PayTask.pay` runs on a new
                // thread, and its result returns to `alipayHandler` with `SDK_PAY_FLAG`.
                final String payInfo = AlipayUtil.getPayInfo(alipay);
                Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                                PayTask alipay = new PayTask(getActivity());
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
         * 用来获取微信预支付ID
         */
        private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

                /**
                 * Progress dialog shown while the prepay request runs; it is dismissed in
                 * `onPostExecute`.
                 */
                private ProgressDialog dialog;

                /**
                 * Runs on the UI thread before `doInBackground`, so the dialog is visible during
                 * the network call.
                 */
                @Override
                protected void onPreExecute() {
                        dialog = ProgressDialog.show(getActivity(), getString(R.string.app_tip),
                                getString(R.string.getting_prepayid));
                }

                @Override
                protected void onPostExecute(Map<String, String> resultMap) {
                        if (dialog != null) {
                                dialog.dismiss();
                        }
                        StringBuffer sb = new StringBuffer();
                        sb.append("prepay_id\n" + resultMap.get("prepay_id") + "\n\n");
                        WeiXinUtil w = new WeiXinUtil(getActivity(), resultMap, sb);
                        w.sendPayReq();
                }

                @Override
                protected void onCancelled() {
                        super.onCancelled();
                }

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                        String url = String
                                .format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                        Log.i("orion", entity);
                        byte[] buf = Util.httpPost(url, entity);
                        String content = new String(buf);
                        Log.i("orion", content);
                        Map<String, String> xml = weiXinUtil.decodeXml(content);
                        Log.i("xml", xml + "");
                        return xml;
                }
        }

}
