/*
 * Asks the signed-in user to re-enter their password before they change the bound mobile number.
 * At creation it reads the old number from the launching intent and loads the stored user. The
 * confirm button passes the account and the typed password to DataVolley, and handleMessage reads
 * each reply as a ResultObject. Only a successful reply whose info success code is "200" opens
 * ChangeMobileActivity and passes on the old number; any other reply shows a toast. Typing shows
 * or hides the clear icon, and the resume and pause callbacks report the page to Umeng analytics.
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
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.bindingUpdate.ChangeMobileActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class ActConfirmActivity extends Activity implements View.OnClickListener, TextWatcher {

    /**
     * The same name goes to onPageStart and onPageEnd, so the analytics start and end calls are
     * paired for this page.
     */
    private final String mPageName = "AccountActConfirmActivity";
    private RelativeLayout rl;
    private Button btnConfirm;
    private Button btnBack;

    private EditText etCode;
    private String password;
    private UserInfo user;
    private ImageView iv_clear;
    private String psw;
    private String oldMobile;
    private DataVolley dv;
    private SharedPreferencesUtil sp = new SharedPreferencesUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_actconfirm_activity);
        ExitApplication.getInstance().addActivity(this); // 把当前Activity加入到Activity管理中
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etCode.addTextChangedListener(this);
        iv_clear.setOnClickListener(this);
    }

    private void initData() {
        // This is null if the caller set no "oldmobile" extra, and it is passed on to
        // ChangeMobileActivity unchanged.
        oldMobile = getIntent().getStringExtra("oldmobile");

    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rlId);
        btnConfirm = (Button)findViewById(R.id.btn_confirmId);
        btnBack = (Button) findViewById(R.id.btn_back);
        etCode = (EditText) findViewById(R.id.et_pwdId);
        user = SharedPreferencesUtil.getUser(getApplicationContext());
        // handler is set by a field initializer, so it already exists when onCreate reaches this
        // line and DataVolley gets a non-null Handler.
        dv = new DataVolley(handler, this);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlId:
                //点击RelativeLayout键盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                break;

            case R.id.iv_clear:    //清空密码
                etCode.setText("");
                break;

            case R.id.btn_confirmId:
                password = etCode.getText().toString();
                // The password is sent exactly as typed, even when empty, and the outcome is
                // handled in handler rather than here.
                dv.loginVolley(user.getAccount(), password);//由服务器核对密码
                break;

            case R.id.btn_back:
                this.finish();
                // 设置动画效果
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast before msg.what is checked, so every message sent to this handler
            // must carry a ResultObject or null.
            ResultObject rs = (ResultObject) msg.obj;
            if (msg.what == 4097) {//核对密码
                // A failed request shows the message from the result, while a successful request
                // whose info code is not "200" falls through to the wrong-password toast.
                if (!rs.isSuccess()) {
                    Utilities.showToastTop(getApplicationContext(), rs.getMessage());
                } else if ("200".equals(rs.getInfo().getSuccess())){
                    Intent intent = new Intent(ActConfirmActivity.this,ChangeMobileActivity.class);
                    intent.putExtra("oldmobile",oldMobile);
                    // This activity is not finished, so pressing Back in ChangeMobileActivity
                    // returns to this screen.
                    startActivity(intent);
                }else{
                    Utilities.showToastTop(getApplicationContext(),"请输入正确的密码");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 设置动画效果
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the field instead of s, and the clear icon is hidden whenever
        // Utilities.isNull accepts the text and is shown otherwise.
        psw = etCode.getText().toString();
        if (Utilities.isNull(psw)){
            iv_clear.setVisibility(View.GONE);
        }else{
            iv_clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
