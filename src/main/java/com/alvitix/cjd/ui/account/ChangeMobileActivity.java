/*
 * Moves the account to a new mobile number in two steps. First the user requests an SMS code for
 * the number typed, then submits the number together with that code. DataService is built around
 * the handler, so both replies come back as Messages on it: 4100 for the code request and 24582
 * for the change. A successful change to a different number clears the stored preferences, opens
 * MainActivity with tag "account" and finishes this screen. The send button starts unclickable,
 * and onTextChanged enables it once the field holds a number that passes Utilities.isMobile.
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
import android.widget.RelativeLayout;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.RegisterTimeButton;
import com.umeng.analytics.MobclickAgent;

public class ChangeMobileActivity extends Activity implements View.OnClickListener, TextWatcher {
    private final String mPageName = "AccountChangeMobileActivity";
    private Button btnBack;
    private Button btnChange;
    private DataService ds;
    private EditText etNewMobile;
    private String newMobile;
    private EditText etCode;
    private String code;
    private RelativeLayout rl;
    private RegisterTimeButton rtbSend;
    private UserInfo userinfo;
    private Intent intent;
    private Context context;
    private UserInfo user;
    private String oldMobile;

    /**
     * A Handler built without a Looper binds to the creating thread. Activity fields are
     * initialised on the main thread, so handleMessage can touch views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast happens before the switch, so every message sent to this handler must carry
            // a ResultObject in obj.
            ResultObject ro = (ResultObject)msg.obj;
            switch (msg.what){
                case 24582:    // 修改手机号结果
                    if(ro.isSuccess()){
                        Info info = ro.getInfo();
                        user = (UserInfo) ro.getData();
                        // If the new number equals the "oldmobile" extra, only the server message
                        // is shown, and the stored login data and this screen are kept.
                        if (newMobile.equals(oldMobile)){    //判断两次手机号是否一致
                            Utilities.showToastTop(getApplicationContext(),info.getMessage());
                        }else {
                            if("200".equals(info.getSuccess())){
                                // The saved login data for the old number is cleared before
                                // MainActivity is opened with tag "account", and finish() takes
                                // this screen off the stack.
                                SharedPreferencesUtil.clearShared(getApplicationContext());
                                intent = new Intent(ChangeMobileActivity.this,MainActivity.class);
                                intent.putExtra("tag","account");
                                startActivity(intent);
                                finish();
                                Utilities.showToastTop(getApplicationContext(),info.getMessage());
                            }
                            Utilities.showToastTop(getApplicationContext(),info.getMessage());
                        }
                    }
                    break;

                case 4100:    // 获取验证码结果
                    if (ro.isSuccess()) {
                        Info info = ro.getInfo();

                        // A failed code request shows ro.getMessage(). A reply that succeeds but
                        // carries a code other than "200" shows nothing.
                        if ("200".equals(info.getSuccess())) {
                            Utilities.showToastTop(getApplicationContext(),info.getMessage());
                        }
                    }else{
                        Utilities.showToastTop(getApplicationContext(),ro.getMessage());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_changemobile_activity);
        ExitApplication.getInstance().addActivity(this); // 把当前Activity加入到Activity管理中
        initView();
        initEvent();
        initData();
        rtbSend.onCreate(savedInstanceState);     //获取验证码
        // The countdown length is passed as 60 * 1000, that is 60000, with the "before" and
        // "after" labels used around it.
        rtbSend.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
        // The button stays disabled until onTextChanged sees a valid-looking number, so no code
        // can be requested for an empty or malformed one.
        rtbSend.setClickable(false);
    }

    private void initView() {
        rtbSend = (RegisterTimeButton) findViewById(R.id.rtb_sendId);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnChange = (Button) findViewById(R.id.btn_changeId);
        etNewMobile = (EditText) findViewById(R.id.et_newId);
        etCode = (EditText) findViewById(R.id.et_codeId);
        rl = (RelativeLayout) findViewById(R.id.rlId);
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rtbSend.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        etNewMobile.addTextChangedListener(this);
    }

    private void initData() {
        userinfo = SharedPreferencesUtil.getUser(this);
        intent = getIntent();
        oldMobile = intent.getStringExtra("oldmobile");
        // DataService receives this activity's handler, so its results arrive in handleMessage
        // above. initData runs in onCreate, so ds is ready before any click.
        ds = new DataService(handler, this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are reread on every click, including the background and back taps, so the
        // values always match what is currently on screen.
        newMobile = etNewMobile.getText().toString();
        code = etCode.getText().toString();

        switch (v.getId()) {
            case R.id.rlId:
                //点击RelativeLayout键盘隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.rtb_sendId:
                ds.getCode(newMobile, "6");
                break;
            case R.id.btn_changeId:
                // Validation runs in order: the number must be non-empty and pass isMobile, then
                // the code must be non-empty. Only then is updateMobile sent, with the stored
                // user's id, account and token plus the old and new numbers.
                if (Utilities.isNull(newMobile) || !Utilities.isMobile(newMobile)) {
                    Utilities.showToastTop(getApplicationContext(), "请输入正确的手机号");
                } else {
                    if (Utilities.isNull(code)) {
                        Utilities.showToastTop(getApplicationContext(), "请输入验证码");
                    } else {
                        ds.updateMobile(userinfo.getUserId(),oldMobile, newMobile, code,userinfo.getAccount() ,userinfo.getToken());
                    }
                }
                break;

            case R.id.btn_back:
                this.finish();
                //设置动画效果
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        newMobile = etNewMobile.getText().toString();
        // This only ever enables the send button. Editing the number into an invalid one later
        // leaves it clickable.
        if (!Utilities.isNull(newMobile) && Utilities.isMobile(newMobile)) {
            rtbSend.setClickable(true);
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
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置动画效果
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
