/*
 * Login screen that sends the typed or stored account and password through DataVolley, whose
 * responses come back to `handler` as ResultObject messages keyed by msg.what. On creation, a
 * stored account triggers an automatic login and an immediate jump to MainActivity, forwarding the
 * tag and jpushId extras of the launching intent. A first successful manual login saves the user,
 * registers the account as a JPush alias through mHandler with timed retries, and then opens
 * MainActivity. The same handler turns version-check results into a forced or optional upgrade
 * dialog. onResume refills both fields from the stored user.
 */
package com.alvitix.cjd.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvitix.cjd.R;
import com.alvitix.cjd.ui.backPwd.CheckAccount;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.GuideInfo;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.bean.Version;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.HttpUtil;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.CheckBrandActivity;
import com.alvitix.cjd.ui.register.CheckPhoneActivity;
import com.alvitix.cjd.utils.JpushUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class LoginActivity extends BaseActivity implements TextWatcher {

    private ClearEditText etAccount, etPassword;
    private Button btnLogin,btnBrand;
    /**
     * Compared with info.getSuccess() to tell a request the server accepted from one it rejected.
     */
    private static String SUCCESS = "200";
    private String account, password;
    private DataVolley dv;
    private DisplayMetrics metrics;
    /**
     * Fallback download page, used when a version response carries no appUrl.
     */
    private String downUrl = "https://fir.im/cjd";
    private TextView tvRegister;
    private TextView tvBackPwd;
    /**
     * Reloaded from SharedPreferences in every onResume; the login handler reads and updates it,
     * so it relies on onResume having run before a response arrives.
     */
    private UserInfo userInfo;
    /**
     * Created only by showDialog, so it stays null until the first manual login attempt.
     */
    private ProgressDialog pdDialog = null;
    @SuppressWarnings("unused")
    private String mobileType;
    @SuppressWarnings("unused")
    private String mobileId;
    private final String mPageName = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        etAccount = (ClearEditText) findViewById(R.id.et_account);
        etPassword = (ClearEditText) findViewById(R.id.et_password);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvBackPwd = (TextView) findViewById(R.id.tv_back_Pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // getStringExtra returns null when the launcher omitted an extra, so tag and jpushId can
        // end up null even though they start as empty strings.
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        jpushId = intent.getStringExtra("jpushId");
    }

    private void initData() {
        Build bd = new Build();
        mobileType = android.os.Build.MODEL;
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mobileId = TelephonyMgr.getDeviceId();
        dv = new DataVolley(handler, this);
        // Runs on every creation of this screen, before any automatic login.
        saveGuide();
        UserInfo info_account = SharedPreferencesUtil
                .getUser(getApplicationContext());
        // A stored non-empty account means an earlier login succeeded and its credentials were
        // saved.
        if (info_account.getAccount() != null
                && !"".equals(info_account.getAccount())) {
            String userName = info_account.getAccount();
            String passWord = info_account.getPassword();
            if (HttpUtil.checkNet(this)) {
                // The request is sent and MainActivity opened at once, without waiting for the
                // answer; the response then reaches case 4097, where the stored account skips
                // saving and navigation.
                dv.loginVolley(userName, passWord);
                Intent intent_login = new Intent(this, MainActivity.class);
                intent_login.putExtra("tag", tag);
                intent_login.putExtra("jpushId", jpushId);
                startActivity(intent_login);
                finish();
            } else {
                // Without a network the screen stays open for a manual login.
                Toast.makeText(this, "请连接网络后重试", Toast.LENGTH_LONG).show();
            }

        }

    }

    private void initEvent() {
        // Any change to the account text clears the password; see onTextChanged.
        etAccount.addTextChangedListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Both inputs are trimmed first, so surrounding spaces never reach the checks or
                // the server.
                account = etAccount.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                // Network, account and password are checked in that order; the first failing check
                // shows its toast and nothing is sent.
                if (!checkNet(getApplicationContext())) {
                    Toast.makeText(this, "网络有问题， 请稍后再试！", Toast.LENGTH_LONG).show();
                } else {
                    if (Utilities.isNull(account)) {
                        Toast.makeText(this, "请填写用户名", Toast.LENGTH_LONG).show();
                    } else if (Utilities.isNull(password)) {
                        Toast.makeText(this, "请填写密码", Toast.LENGTH_LONG).show();
                    } else {
                        // The spinner cannot be cancelled by the user; the handler dismisses it
                        // once a response arrives.
                        showDialog("正在登录...");
                        dv.loginVolley(account, password);
                    }
                }
                break;
            case R.id.tv_register:
                Intent intent = new Intent(getApplicationContext(), CheckPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_back_Pwd:
                Intent i = new Intent(getApplicationContext(), CheckAccount.class);
                startActivity(i);
                break;
            case R.id.bt_brand:
                Intent brand_intent = new Intent(getApplicationContext(),CheckBrandActivity.class);
                startActivity(brand_intent);
                break;
        }
    }


    private Handler handler = new Handler() {
        // Runs on the main thread; msg.what selects which request answered and msg.obj carries its
        // ResultObject. Any exception during handling, such as a NumberFormatException from a
        // non-numeric version code, lands in the catch at the bottom and shows a generic toast.
        public void handleMessage(android.os.Message msg) {
            try {
                ResultObject ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    // login result
                    case 4097:
                        // ro.isSuccess() reports whether the request itself went through;
                        // info.getSuccess() holds the server's verdict, where "200" means
                        // accepted.
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if (SUCCESS.equals(info.getSuccess())) {

                                UserInfo info_shared = SharedPreferencesUtil.getUser(getApplicationContext());
                                // Only a login with no stored account saves the user and
                                // navigates; the automatic login in initData has already opened
                                // MainActivity, so its response only dismisses the dialog.
                                if (info_shared.getAccount() == null || "".equals(info_shared.getAccount())) {
                                    // The alias is registered when the stored user has no push
                                    // flag set or belongs to a different account; the flag is
                                    // persisted by saveUser below.
                                    if (!userInfo.isJpush() || !account.equals(userInfo.getAccount())) {
                                        setJpushAlias(account);
                                        userInfo.setJpush(true);
                                    }
                                    userInfo.setAccount(account);
                                    userInfo.setPassword(password);
                                    userInfo.setToken(ro.getToken());
                                    userInfo.setUserId(ro.getUserId());
                                    userInfo.setUserType(ro.getStatus());
                                    userInfo.setAdminMobile(ro.getCode());
                                    // Persisting credentials, token and ids here is what lets the
                                    // next launch log in automatically through initData.
                                    SharedPreferencesUtil.saveUser(getApplicationContext(),
                                            userInfo);
                                    Intent intent_login = new Intent(LoginActivity.this, MainActivity.class);
                                    intent_login.putExtra("tag", tag);
                                    intent_login.putExtra("jpushId", jpushId);
                                    startActivity(intent_login);
                                    finish();
                                }
                            } else {
                                // On a rejected login the stored data is cleared so no automatic
                                // login follows, ExitApplication closes its activities, a fresh
                                // login screen opens and the server's message is shown.
                                SharedPreferencesUtil.clearShared(getApplicationContext());
                                ExitApplication.getInstance().exit();
                                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Request-level failure: the ResultObject's own message is shown
                            // centred.
                            Toast toast = Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    // version check result
                    case 20481:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            if (SUCCESS.equals(info.getSuccess())) {
                                Version version = (Version) ro.getData();
                                String versionCode = version.getVersionCode();
                                String isForcedUpdate = version.getIsForcedUpdate();
                                String appUrl = version.getAppUrl();
                                // Both versionCode and isForcedUpdate must be present; if either
                                // is null no dialog appears.
                                if (versionCode != null && isForcedUpdate != null) {
                                    Boolean check = isNewVersion(version);
									if (appUrl == null || "".equals(appUrl)){
										appUrl = downUrl;
									}
                                    // "2" gives a dialog that cannot be dismissed without
                                    // upgrading, "1" an optional one, any other value none.
                                    // Example: installed code 12, server "13" with "1" makes check
                                    // true and opens the optional dialog.
                                    if (check && "2".equals(isForcedUpdate)) {
                                        alertDialogVersionMust(info.getMessage(),appUrl);
                                    } else if (check && "1".equals(isForcedUpdate)) {
                                        alertDialogVersionChoose(info.getMessage(),appUrl);
                                    }
                                }
                            }else{
                                Toast toast = Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case MESSAGE_SET_ALIAS:
                        Log.d(TAG, "Set alias in handler.");
                        JPushInterface.setAliasAndTags(getApplicationContext(),
                                (String) msg.obj,
                                null,
                                mAliasCallback);
                        break;
                    default:
                        break;

                }
                // Runs after every message that does not throw, so version results also close a
                // spinner left from a login attempt.
                if (pdDialog != null) {
                    pdDialog.dismiss();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "程序异常", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void showDialog(String msg) {
        // A new dialog is built on each call; setCancelable(false) stops the back key from closing
        // it.
        pdDialog = new ProgressDialog(this);
        pdDialog.setMessage(msg);
        pdDialog.setCancelable(false);
        pdDialog.setIndeterminate(false);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdDialog.setMax(10);
        pdDialog.show();
    }

    private void alertDialogVersionMust(String msg,String appUrl) {
        metrics = new DisplayMetrics();//加载配置
        getWindowManager().getDefaultDisplay().getMetrics(metrics);//获取设备的配置指标
        // 67% of the screen width is used for both width and height, giving a square; a 1080-pixel
        // screen yields 723.6, cast to 723.
        double width = metrics.widthPixels * 0.67;
        AlertDialog mDialog = new AlertDialog.Builder(LoginActivity.this).create();
        // Neither the back key nor an outside touch closes this dialog, so its only exit is the
        // upgrade button, which opens appUrl with ACTION_VIEW.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Size and layout are applied to the window after show(), so the custom layout replaces
        // the content the dialog set up while showing.
        mDialog.show();
        mDialog.getWindow().setLayout((int) width, (int) width);
        mDialog.getWindow().setContentView(R.layout.dialog_one);
        TextView tvtitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) mDialog.getWindow().findViewById(R.id.tv_msg);
        Button btn1 = (Button) mDialog.getWindow().findViewById(R.id.btn_buynow);
        tvtitle.setText("提示");
        tvMsg.setText(msg);
        btn1.setText("立即升级");
        mDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(appUrl);
                intent.setData(content_url);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
    }

    private void alertDialogVersionChoose(String msg,String appUrl) {
        metrics = new DisplayMetrics();//加载配置
        getWindowManager().getDefaultDisplay().getMetrics(metrics);//获取设备的配置指标
        double width = metrics.widthPixels * 0.67;
        AlertDialog mDialog = new AlertDialog.Builder(LoginActivity.this).create();
        // Only outside touches are ignored here; the back key and the cancel button can both close
        // this dialog without upgrading.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.getWindow().setLayout((int) width, (int) width);
        mDialog.getWindow().setContentView(R.layout.dialog_two);
        TextView tvtitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) mDialog.getWindow().findViewById(R.id.tv_msg);
        Button btn1 = (Button) mDialog.getWindow().findViewById(R.id.btn_buynow);
        tvtitle.setText("提示");
        tvMsg.setText(msg);
        btn1.setText("立即升级");
        Button btn2 = (Button) mDialog.getWindow().findViewById(R.id.btn_cancle);
        btn2.setText("暂不升级");
        mDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(appUrl);
                intent.setData(content_url);
                startActivity(intent);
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

    public boolean isNewVersion(Version version) {
        // Both codes are parsed as doubles and compared strictly, so an equal server code returns
        // false; the server value is trimmed first.
        if (Double.parseDouble(getVersion()) < Double.parseDouble(version.getVersionCode().trim())) {
            return true;
        } else {
            return false;
        }
    }

    private void saveGuide() {
        GuideInfo guideInfo = new GuideInfo();
        // Records that the app is installed together with its current version code.
        guideInfo.setIsInstall(true);
        guideInfo.setVersion(getVersion());
        SharedPreferencesUtil
                .saveGuide(getApplicationContext(), guideInfo);
    }

    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Returns the integer versionCode as text; on failure it returns "0", so any positive
            // server code then counts as newer.
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Clearing here means a changed account never keeps the previous account's password.
        etPassword.setText("");
    }

	/**
	 * Replaced in initView by the launching intent's extras and forwarded unchanged to
	 * MainActivity.
	 */
	private String tag = "";
	private String jpushId = "";
	/**
	 * 极光推送
	 */
	private static final String TAG = "LoginActivity";
	protected static final int MESSAGE_SET_ALIAS = 69633;

	/**
	 * Empty or invalid aliases are rejected with a toast; a valid one is posted to mHandler, which
	 * makes the actual call.
	 */
	private void setJpushAlias(String alias) {
		if (Utilities.isNull(alias)) {
			Toast.makeText(this, "alias不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!JpushUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(this, "alias不符合规范", Toast.LENGTH_SHORT).show();
			return;
		}
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SET_ALIAS, alias));

	}

	// 6002: setting alias/tags timed out; retry after 60s while the network is up
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			// The retry can repeat every minute for as long as each attempt times out while
			// connected; any other result code ends it silently.
			switch (code) {
			case 6002:
				if (JpushUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
			}
		}
	};

	/**
	 * Used by setJpushAlias and by the callback's delayed retry; it passes the alias from msg.obj
	 * with null tags and reports the result to mAliasCallback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MESSAGE_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null,
						mAliasCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so the fields and the login handler see the latest stored user.
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		// The account is set before the password because setting it fires onTextChanged, which
		// would wipe a password written first.
		etAccount.setText(userInfo.getAccount());
		etPassword.setText(userInfo.getPassword());
		// These analytics start calls are paired with the end calls in onPause and must stay
		// paired.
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
	protected void onDestroy() {
		super.onDestroy();
	}


}
