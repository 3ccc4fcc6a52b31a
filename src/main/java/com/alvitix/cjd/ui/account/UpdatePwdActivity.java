/*
 * Changes the account password. Three fields (current, new, confirmation) each have a clear icon
 * that is shown only while that field holds text, refreshed by one shared TextWatcher on every
 * edit. Submit checks in order that the current password is non-empty, the new one is non-empty
 * and at least six characters, and the confirmation is non-empty and equal to the new one,
 * stopping at the first failure with a toast. It then sends the user id, current and confirmed
 * password through DataVolley. When the Handler gets a "200" server code, shared preferences are
 * cleared, the login source is saved as "account", and the screen closes.
 */
package com.alvitix.cjd.ui.account;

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
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher{
	private Button btnBack,btnUppsw;
	private TextView tv_title;
	private ImageView oldClear,new1Clear,new2Clear;
	private EditText etPwd,etNewPwd,etAffirmPwd;
	private String pwd,newpwd,affirmpwd;
	private UserInfo userInfo;
	private DataVolley dv;
	private final String mPageName = "UpdatePwdActivity";//友盟统计
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_pwd_activity);
		CjdApplication.getInstance().addActivity(UpdatePwdActivity.this);
		initView();
		initEvent();
		// initData runs last; the DataVolley and stored user it creates are needed only once a
		// submit click arrives.
		initData();
	}
	
	/**
	 * One TextWatcher serves all fields; since onTextChanged re-reads every field, it does not
	 * matter which one fired.
	 */
	private void initEvent(){
		etPwd.addTextChangedListener(this);
		etNewPwd.addTextChangedListener(this);
		etAffirmPwd.addTextChangedListener(this);
		etPwd.addTextChangedListener(this);
		btnBack.setOnClickListener(this);
		btnUppsw.setOnClickListener(this);
		oldClear.setOnClickListener(this);
		new1Clear.setOnClickListener(this);
		new2Clear.setOnClickListener(this);
	}
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);// 标题
		tv_title.setText("修改密码");
		
		etPwd = (EditText) findViewById(R.id.et_user_pwd);
		oldClear = (ImageView) findViewById(R.id.img_clearold);
		new1Clear = (ImageView) findViewById(R.id.img_clearnew1);
		new2Clear = (ImageView) findViewById(R.id.img_clearnew2);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnUppsw = (Button) findViewById(R.id.btn_upPswId);
		etNewPwd = (EditText) findViewById(R.id.et_user_newpwd); 
		etAffirmPwd = (EditText) findViewById(R.id.et_user_affirmpwd);
	}
	private void initData() {
		userInfo = SharedPreferencesUtil.getUser(this);
		dv = new DataVolley(handler, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回按钮
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_upPswId://提交修改
			pwd = etPwd.getText().toString();
			newpwd = etNewPwd.getText().toString();
			affirmpwd = etAffirmPwd.getText().toString();
			if (Utilities.isNull(pwd)) {
				Utilities.showToastCenterGray(UpdatePwdActivity.this, "原密码不能为空");
				return;
			} 
			if (Utilities.isNull(newpwd)) {
				Utilities.showToastCenterGray(UpdatePwdActivity.this, "新密码不能为空");
				return;
			} 
			// Runs after the empty check, so newpwd is non-null here; for example "abc12" has five
			// characters and is rejected.
			if(newpwd.length()<6){
				Utilities.showToastCenterGray(UpdatePwdActivity.this, "新密码不可少于六位");
				return;
			}
			if (Utilities.isNull(affirmpwd)) {
				Utilities.showToastCenterGray(UpdatePwdActivity.this, "确认密码不能为空");
				return;
			} 
			// An exact, case-sensitive comparison: "abc123" against "Abc123" shows the mismatch
			// toast.
			if (!newpwd.equals(affirmpwd)) {
				Utilities.showToastCenterGray(UpdatePwdActivity.this, "两次密码输入不相同");
				return;
			}
			
			// The confirmation is sent as the new password; the equality check above makes it
			// identical to newpwd at this point.
			dv.updatepwd(userInfo.getUserId(), pwd, affirmpwd);
			break;
		case R.id.img_clearold://清除原密码
			// Setting empty text fires onTextChanged, which then hides this clear icon.
			etPwd.setText("");
			break;
		case R.id.img_clearnew1://清除第一密码
			etNewPwd.setText("");
			break;
		case R.id.img_clearnew2://清除第二密码
			etAffirmPwd.setText("");
			break;
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// The cast sits inside the try, so a wrong object type or a null reply is caught
				// and printed rather than crashing.
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {
				case 65537://修改密码
					if (ro.isSuccess()) { // 消息调用成功
						Info info = ro.getInfo();
						// On a "200" code the stored preferences are cleared first and the
						// "account" login source is written after, before the screen closes.
						if ("200".equals(info.getSuccess())) {
							SharedPreferencesUtil
									.clearShared(getApplicationContext());
							SharedPreferencesUtil
									.saveLoginFrom(getApplicationContext(),
											"account");
							finish();
							// The application context keeps this toast showing after finish.
							Utilities.showToastCenterGray(getApplicationContext(),
									info.getMessage());
						} else {
							Utilities.showToastCenterGray(UpdatePwdActivity.this, info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(UpdatePwdActivity.this, ro.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);//友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//后退
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);//友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		pwd = etPwd.getText().toString();
		newpwd = etNewPwd.getText().toString();
		affirmpwd = etAffirmPwd.getText().toString();
		if (!Utilities.isNull(pwd)) {
			// The icon is shown only while the field holds text, so a clear click is only offered
			// when there is text to remove.
			oldClear.setVisibility(View.VISIBLE);
		} else {
			oldClear.setVisibility(View.GONE);
		}
		if (!Utilities.isNull(newpwd)) {
			new1Clear.setVisibility(View.VISIBLE);
		} else {
			new1Clear.setVisibility(View.GONE);
		}
		if (!Utilities.isNull(affirmpwd)) {
			new2Clear.setVisibility(View.VISIBLE);
		} else {
			new2Clear.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
