/*
 * Collects the final registration details (gender, real name and an optional promo code) and
 * submits them with the mobile number, password and verification code passed in from the previous
 * screen. initData reads those extras plus the device model and device id, and creates the
 * DataService whose replies go to handler. The finish button checks the network and the name,
 * calls register, and stays disabled until handler receives the reply. A "200" result clears
 * stored preferences and closes the page.
 */
package com.alvitix.cjd.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.AgreementActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

/**
 * 信息页面  注册 的时候 性别 真实姓名 推荐码
 */
public class UserInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    private String mobile;
    private String pwd;
    private String verifyCode;

    private String mobileType;
    private String mobileId;
    private Context context;
    private Button btInfo;
    private RadioGroup rgUserSex;
    /**
     * onCheckedChanged maps the checked button's label to 1 or 2; any other label keeps 0, and so
     * does never touching the group.
     */
    private Integer gender = 0;// 性别 0：保密；1:先生；2:女士
    private EditText etRealName; // 真实姓名
    private TextView etPromoCode;//推荐码

    private Button btn_back;
    private TextView tv_title;

    private DataService ds;

    private final String mPageName = "UserInfoActivity";

    //用户协议
    private TextView tv_protocol;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 解决需要设置无标题，而显示白色标题框，比较难看的问题
        setContentView(R.layout.reigster_userinfo_activity);
        ExitApplication.getInstance().addActivity(this);
        // Must run before initData and setAllEvent, since both use the views it finds.
        initView();
        initData();
        setAllEvent();

    }

    /**
     * 点击事件
     */
    private void setAllEvent() {

        rgUserSex.setOnCheckedChangeListener(this);
        btn_back.setOnClickListener(this);
        btInfo.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
    }

    /**
     * 获得布局里的对象
     */
    private void initView() {
        btInfo = (Button) findViewById(R.id.bt_info);
        rgUserSex = (RadioGroup) findViewById(R.id.rg_user_gender);
        etRealName = (EditText) findViewById(R.id.et_real_name);
        etPromoCode = (TextView) findViewById(R.id.et_promo_code);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        btn_back = (Button) findViewById(R.id.btn_back);

    }

    /**
     * 上个页面传递过来的数据
     */
    private void initData() {

        tv_title.setText("注册信息");
        mobile = getIntent().getStringExtra("mobile");
        pwd = getIntent().getStringExtra("pwd");
        verifyCode = getIntent().getStringExtra("verifyCode");
        ds = new DataService(handler, this);


        Build build = new Build();
        // The device model string, sent with the registration as mobileType.
        mobileType = Build.MODEL;
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Sent as mobileId. Reading it needs the phone-state permission, and it can be null on
        // devices without telephony.
        mobileId = TelephonyMgr.getDeviceId();

    }

    /**
     * 选择性别
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Gender is derived from the button's visible text, so the labels must match exactly; for
        // example, checking the button labelled "女士" sets gender to 2.
        RadioButton rb = (RadioButton) findViewById(checkedId);
        String genderText = rb.getText().toString();
        if (genderText.equals("先生")) {
            gender = 1; // 1 先生
        } else if (genderText.equals("女士")) {
            gender = 2;// 2女士
        } else {
            gender = 0;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ResultObject ro = (ResultObject) msg.obj;
            switch (msg.what) {
                case 4098: // 注册
                    // Runs on every register reply, success or failure, undoing the disable and
                    // label change made when submitting.
                    btInfo.setClickable(true);
                    btInfo.setText("完成");
                    if (ro.isSuccess()) {
                        Info info = ro.getInfo();
                        if ("200".equals(info.getSuccess())) {
                            Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
                            // Clears stored preferences before leaving, so nothing from earlier
                            // sessions stays behind after registration.
                            SharedPreferencesUtil.clearShared(getApplicationContext());
                            finish();
                            overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
                        } else {
                            Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_protocol:
                Intent intent2 = new Intent(this,AgreementActivity.class);
                startActivity(intent2);

                break;
            case R.id.btn_back:

                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.bt_info:

                String realName = etRealName.getText().toString();
                String promoCode = etPromoCode.getText().toString();
                // 没网时提示
                if (!checkNet(getApplicationContext())) {
                    Toast.makeText(this, "网络有问题， 请稍后再试！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Utilities.isNull decides whether the name counts as empty; only the name blocks
                // submission.
                if (Utilities.isNull(realName)) {
                    Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // promoCode 不用判断，可以为空
                ds.register(mobile, pwd, promoCode, gender, realName, verifyCode,mobileType,mobileId);
                // Disabling the button and changing its label blocks repeat submissions until
                // handler's reply resets them.
                btInfo.setClickable(false);
                btInfo.setText("注册中");
                break;
        }
    }

    /**
     * The back key finishes with the same slide animation as the back button, and the event still
     * passes to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
