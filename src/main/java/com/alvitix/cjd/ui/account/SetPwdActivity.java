/*
 * Lets the user set a new password by typing it twice, checks the two entries locally, then sends
 * it through DataVolley.setpwd with the stored user's id and token. On a 200 reply, the handler
 * re-reads the stored user, writes the new password and a login source into SharedPreferences, and
 * closes the screen. The activity is the TextWatcher for both fields and shows each clear icon
 * only while its field has text.
 */
package com.alvitix.cjd.ui.account;

import android.content.Context;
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
import android.widget.RelativeLayout;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Account;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private Context context;
	private EditText etNewPwd;
	private EditText etAffirmPwd;
	private Button btnBack;
	private Button btnSetpsw;
	private RelativeLayout rloldPwd;
	private ImageView new1Clear;
	private ImageView new2Clear;
	private Account account;
	private UserInfo userInfo;
	private DataVolley dv;
	/**
	 * Shared by onClick, onTextChanged and the handler. The reply stores whatever newpwd holds
	 * when it arrives, so edits made after submitting change what gets saved.
	 */
	private String newpwd;
	private String affirmpwd;
	private String hasPwd;
	/**
	 * Page name reported to MobclickAgent. onPageStart and onPageEnd pair up by this same string.
	 */
	private final String mPageName = "SetPwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_setpwd_activity);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		// Both fields share one watcher, so onTextChanged re-reads both fields instead of using
		// its arguments.
		etNewPwd.addTextChangedListener(this);
		etAffirmPwd.addTextChangedListener(this);
		btnBack.setOnClickListener(this);
		btnSetpsw.setOnClickListener(this);
		new1Clear.setOnClickListener(this);
		new2Clear.setOnClickListener(this);
	}

	private void initView() {
		rloldPwd = (RelativeLayout) findViewById(R.id.rl_oldPwd);
		new1Clear = (ImageView) findViewById(R.id.img_clearnew1);
		new2Clear = (ImageView) findViewById(R.id.img_clearnew2);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSetpsw = (Button) findViewById(R.id.btn_setPswId);
		etNewPwd = (EditText) findViewById(R.id.et_user_newpwd);
		etAffirmPwd = (EditText) findViewById(R.id.et_user_affirmpwd);
		hasPwd = getIntent().getStringExtra("hasPwd");

	}

	private void initData() {
		userInfo = SharedPreferencesUtil.getUser(this);
		// The handler field is already set here, because field initializers run before onCreate.
		dv = new DataVolley(handler, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_setPswId:
			// The checks run in order and stop at the first failure: empty new password, fewer
			// than six characters, empty confirmation, then mismatch. For example, "abc12" fails
			// on length before the confirmation is looked at.
			newpwd = etNewPwd.getText().toString();
			affirmpwd = etAffirmPwd.getText().toString();
			if (Utilities.isNull(newpwd)) {
				Utilities.showToastCenterGray(this, "密码不能为空");
				return;
			}
			// The length counts every character, spaces included, because the text is not trimmed.
			if (newpwd.length() < 6) {
				Utilities.showToastCenterGray(this, "密码不可少于六位");
				return;
			}
			if (Utilities.isNull(affirmpwd)) {
				Utilities.showToastCenterGray(this, "确认密码不能为空");
				return;
			}
			if (!newpwd.equals(affirmpwd)) {
				Utilities.showToastCenterGray(this, "两次密码输入不相同");
				return;
			}
			dv.setpwd(userInfo.getUserId(), newpwd, userInfo.getToken());
			break;

		case R.id.img_clearnew1:
			// Setting empty text fires onTextChanged, which hides this icon again.
			etNewPwd.setText("");
			break;

		case R.id.img_clearnew2:
			etAffirmPwd.setText("");
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			try {
				ResultObject ro = (ResultObject) message.obj;
				switch (message.what) {
				// Only code 65538 is handled. Any other code falls through without effect.
				case 65538:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							// The user is reloaded from preferences, so only the password changes
							// on the stored record before it is saved back.
							userInfo = SharedPreferencesUtil
									.getUser(getApplicationContext());
							userInfo.setPassword(newpwd);
							SharedPreferencesUtil.saveUser(
									getApplicationContext(), userInfo);
							// Records "account" as the login source along with the updated user.
							SharedPreferencesUtil.saveLoginFrom(
									getApplicationContext(), "account");
							// finish comes before the toast. The toast uses the application
							// context, so it still shows after the screen closes.
							finish();
							Utilities.showToastCenterGray(
									getApplicationContext(), info.getMessage());

						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(), info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this); // 保证onPageEnd在onPause之前调用
	}

	/**
	 * Left empty. TextWatcher requires it, and all the work happens in onTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		newpwd = etNewPwd.getText().toString();
		affirmpwd = etAffirmPwd.getText().toString();
		// Utilities.isNull decides visibility, so an empty field hides its own clear icon.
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
	public void afterTextChanged(Editable s) {
	}
}
