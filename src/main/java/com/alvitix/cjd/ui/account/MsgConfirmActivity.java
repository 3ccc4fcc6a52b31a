/*
 * Confirms that the number the user types matches the already bound number passed in as the
 * oldmobile extra, then checks a verification code for it before moving on to changing the number.
 * DataService is built with the handler field, so its replies come back as Messages whose what
 * value picks the send-code or the verify branch. A successful verification opens
 * ChangeMobileActivity with the number and the code. The send button starts unclickable, and the
 * text watcher enables it once the typed number passes Utilities.isMobile.
 */
package com.alvitix.cjd.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.RegisterTimeButton;
import com.umeng.analytics.MobclickAgent;

public class MsgConfirmActivity extends Activity implements View.OnClickListener,
        TextWatcher {
    private RelativeLayout rl;
    private Button btnBack, btnConfirm;
    private RegisterTimeButton rtbSend;
    private EditText etNum, etCode;
    private DataService ds;
    /**
     * mobile and code are read again from the inputs on every click, and mobile also on every text
     * change; the handler uses whatever they hold when a reply arrives.
     */
    private String mobile, code, oldMobile;
    private Context context;
    private ImageView iv_clear;
    /**
     * Used for the analytics page start in onResume and page end in onPause, so both calls report
     * the same page.
     */
    private final String mPageName = "AccountMsgConfirmActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_msgconfirm_activity);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        // initData builds DataService with the handler field, which its field initializer has
        // already set by the time onCreate runs.
        initData();

        rtbSend.onCreate(savedInstanceState); // 这一句一定要调用
        rtbSend.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);// 倒计时60秒
        // Stays unclickable until onTextChanged sees a well-formed number.
        rtbSend.setClickable(false);
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rlId);
        btnBack = (Button) findViewById(R.id.btn_back);
        rtbSend = (RegisterTimeButton) findViewById(R.id.rtb_sendId);
        btnConfirm = (Button) findViewById(R.id.btn_confirmId);
        etNum = (EditText) findViewById(R.id.et_numId);
        etCode = (EditText) findViewById(R.id.et_codeId);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        rtbSend.setOnClickListener(this);
        etNum.addTextChangedListener(this);
        iv_clear.setOnClickListener(this);

    }

    private void initData() {
        oldMobile = getIntent().getStringExtra("oldmobile");
        ds = new DataService(handler, this);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are read before the switch, so every branch, and any handler reply that
        // follows, sees the values from this click.
        mobile = etNum.getText().toString();
        code = etCode.getText().toString();
        switch (v.getId()) {
        // 空白区域
            case R.id.rlId:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.iv_clear:
                // 点击删除一览输入的内容
                etNum.setText("");
                break;
            case R.id.btn_confirmId:// 确认提交
                // A request goes out only when the number is well formed, equals oldMobile and the
                // code is not empty; typing a number that differs from oldmobile sends nothing and
                // shows the bound-number toast below.
                if (Utilities.isMobile(mobile)
                        && oldMobile.equals(mobile)) {// 手机号格式正确
                    if (!Utilities.isNull(code)) {// 验证码验证
                        ds.verifyCode(mobile, code);
                    } else {
                        Utilities.showToastTop(getApplicationContext(), "验证码不能为空");
                    }
                }
                // 手机号非法验证
                if (!Utilities.isMobile(mobile)) {
                    Utilities.showToastTop(getApplicationContext(),
                            "请输入正确的手机号");
                }
                // 已绑定手机验证
                if (!oldMobile.equals(mobile)) {
                    Utilities.showToastTop(getApplicationContext(),
                            "请检验已绑定的手机号");
                }
                break;
            case R.id.rtb_sendId:// 发送验证码
                // Asks for a code for the typed number with the fixed "5" argument; the reply
                // arrives in the handler's send-code branch.
                ds.getCode(mobile, "5");
                break;
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread, so DataService replies are handled there; msg.obj is cast to
     * ResultObject, and a reply counts as a success only when isSuccess is true and the Info
     * success field equals the string "200".
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultObject ro = (ResultObject) msg.obj;
            Info info;
            switch (msg.what) {
            // 发送验证码
                case 4100:
                    if (ro.isSuccess()) {
                        info = ro.getInfo();
                        if ("200".equals(info.getSuccess())) {
                            Utilities.showToastTop(
                                    getApplicationContext(),
                                    info.getMessage());
                        }
                    } else {
                        Utilities.showToastTop(getApplicationContext(),
                                ro.getMessage());
                    }
                    break;
            // 验证码确认
                case 24580:
                    if (ro.isSuccess()) {
                        info = ro.getInfo();
                        if ("200".equals(info.getSuccess())) {
                            // 手机号验证通过
                            Intent intent = new Intent(MsgConfirmActivity.this,
                                    ChangeMobileActivity.class);
                            // The extras carry the current field values: the ones read at the
                            // confirm click, unless the number field was edited while the request
                            // was running.
                            intent.putExtra("oldmobile", mobile);// 手机号
                            intent.putExtra("code", code);// 验证码
                            startActivity(intent);
                        } else {
                            Utilities.showToastTop(getApplicationContext(),
                                    info.getMessage());
                        }
                    } else {
                        Utilities.showToastTop(getApplicationContext(),
                                ro.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only while the field has text; the send button becomes clickable
        // once the text passes isMobile and is not turned off again here.
        mobile = etNum.getText().toString();
        if (Utilities.isNull(mobile)) {
            iv_clear.setVisibility(View.GONE);
        } else {
            iv_clear.setVisibility(View.VISIBLE);
            if (Utilities.isMobile(mobile)) {
                rtbSend.setClickable(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page-end and pause calls in onPause, which use the same page name.
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the same slide animation as the back button whenever the screen is paused, so
        // leaving it by any route looks the same.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
