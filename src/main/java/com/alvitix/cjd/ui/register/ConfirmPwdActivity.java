/*
 * Second registration step: takes the mobile number and verify code passed in the launching
 * Intent, checks the two password fields, and sends them to DataVolley.registerNew. onCreate finds
 * the views, reads the extras, then attaches listeners. The Handler built here is given to
 * DataVolley and reads each reply as a ResultObject. On a case 4098 reply whose Info success is
 * "200", the stored shared preferences are cleared and the screen closes; the server message is
 * toasted either way. Text watchers on both fields show each clear icon only while its field holds
 * text.
 */
package com.alvitix.cjd.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.AgreementActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class ConfirmPwdActivity extends Activity implements View.OnClickListener,TextWatcher {
	private Button btPwd,btn_back;
	private TextView tv_protocol,tv_title;
  	private EditText etPwd,etConfirmPwd;
	private ImageView iv_iconPw,iv_iconTel;
    /**
     * mobile and verifyCode come from Intent extras in initData; pwd holds the trimmed password
     * from the last submit.
     */
    private String mobile,verifyCode,pwd;
    private DataVolley dv;
    private ResultObject ro;
    /** 友盟统计 **/
	private final String mPageName="确认密码--注册第二步";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reigster_pwd_activity);
		CjdApplication.getInstance().addActivity(this);
		// Order matters: initView finds the views and creates dv, which initData and setAllEvent
		// then use.
		initView();
		initData();
		setAllEvent();
	}
	private void initView() {
		btPwd = (Button) findViewById(R.id.bt_pwd);
		etPwd=(EditText) findViewById(R.id.et_pwd);
		etConfirmPwd=(EditText) findViewById(R.id.et_confirmpwd);
		tv_protocol=(TextView) findViewById(R.id.tv_protocol);
		tv_title=(TextView)findViewById(R.id.tv_title);
		btn_back=(Button) findViewById(R.id.btn_back);
		iv_iconPw=(ImageView) findViewById(R.id.iv_iconPw);
		iv_iconTel=(ImageView)findViewById(R.id.iv_iconTel);
		// Field initializers run before onCreate, so the handler field is already built when it is
		// handed to DataVolley here.
		dv = new DataVolley(handler, this);
	}
	private void initData(){
		tv_title.setText("确认密码");
		mobile =getIntent().getStringExtra("mobile");
		verifyCode =getIntent().getStringExtra("verifyCode");
		
	}
	private void setAllEvent() {
		tv_protocol.setOnClickListener(this);
		btPwd.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		iv_iconTel.setOnClickListener(this);
		iv_iconPw.setOnClickListener(this);
		etConfirmPwd.addTextChangedListener(this);
		etPwd.addTextChangedListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing for the analytics library is paired with onPageEnd in onPause under the same
		// page name.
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
		switch (v.getId()) {
		case R.id.bt_pwd:
			MobclickAgent.onEvent(getApplicationContext(), "zhuce2");
			// Only pwd is trimmed and confirmPwd is compared raw, so "abc123 " in the confirm
			// field does not equal "abc123".
			pwd = etPwd.getText().toString().trim();
			String confirmPwd=etConfirmPwd.getText().toString();
			if(Utilities.isNull(pwd)){
				Utilities.showToastCenterGray(this, "密码不能为空");
				return;
			}
			if(Utilities.isNull(confirmPwd)){
				
				Utilities.showToastCenterGray(this, "确认密码不能为空");
				return;
			}
			if(!pwd.equals(confirmPwd)){
				Utilities.showToastCenterGray(this, "密码与确认密码不一致");
				return;
			}
			// Length is checked after the match, so both fields must already agree; "12345" typed
			// in both shows the minimum-length toast.
			if(pwd.length()<6){
				Utilities.showToastCenterGray(this, "密码不得少于6位");
				return;
			}
			// The trailing "1" is passed through unchanged; the reply comes back on handler.
			dv.registerNew(mobile, pwd, verifyCode,"1");
			break;
		case R.id.tv_protocol:
			Intent intent=new Intent(this,AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
			break;
		// iv_iconTel clears the first password field and iv_iconPw the confirm field;
		// onTextChanged then hides each icon again because its field is empty.
		case R.id.iv_iconTel:
			etPwd.setText("");
			break;
		case  R.id.iv_iconPw:
			etConfirmPwd.setText("");
			break;
		default:
			break;
		}

	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply is cast to ResultObject and its Info read before the switch, whatever
			// its what code.
			ro=(ResultObject) msg.obj;
			Info info = ro.getInfo();
			try {
				switch (msg.what) {
				case 4098:
					if("200".equals(info.getSuccess())){
						// Success clears every saved preference before finishing, so none of the
						// previously stored values carry over.
						SharedPreferencesUtil.clearShared(getApplicationContext());
						finish();
						overridePendingTransition(R.anim.bottom_in,
								R.anim.default_anim);
						MobclickAgent.onEvent(ConfirmPwdActivity.this, "__register");
					}
					// Shown on success and failure alike; on success it appears after finish has
					// been called.
					Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					break;

				}
				
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields are reread on any edit because this one watcher is attached to both of them.
		String tel=etPwd.getText().toString();
		String pw=etConfirmPwd.getText().toString();
		if(!Utilities.isNull(tel)){
			iv_iconTel.setVisibility(View.VISIBLE);
		}else{
			iv_iconTel.setVisibility(View.GONE);
		}
		if(!Utilities.isNull(pw)){
			iv_iconPw.setVisibility(View.VISIBLE);
		}else{
			iv_iconPw.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as btn_back, then still passes the key on to
		// super.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
