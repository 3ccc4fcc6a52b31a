/*
 * Runs the reset-password flow. Tapping the timer text checks the phone number and opens an
 * image-code dialog; a confirmed image code requests an SMS code. The next button checks phone,
 * SMS code and new password, then sends the reset. Both replies reach handler, which starts a
 * 60-second countdown when the SMS is sent, or finishes the screen when the reset succeeds. The
 * phone is copied into telephone on every click, and the dialog's callback reads that field later.
 */
package com.alvitix.cjd.ui.backPwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.ImgCodeDialog;
import com.alvitix.cjd.view.TimerTextView;
import com.umeng.analytics.MobclickAgent;

/*
 * 找回密码：手机号、图片验证码、短信验证码，设置新密码
 */
public class CheckAccount extends BaseActivity implements View.OnClickListener {
	private Button btn_back;//返回按钮
	private Button btn_next;//确定按钮
	private ClearEditText et_telephone;//手机号
	private ClearEditText et_code;//验证码
	private EditText et_pwd;//新密码
	private TextView tv_title;
	private TimerTextView tvTimer;
	private DataVolley dv;
	private String telephone;
	private ImgCodeDialog imgDialog;
	private final String mPageName = "找回密码";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_account_activity);
		CjdApplication.getInstance().addActivity(CheckAccount.this);
		tvTimer = (TimerTextView) findViewById(R.id.tv_timer);//发送验证码的倒计时
		et_telephone = (ClearEditText) findViewById(R.id.et_number);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("找回密码");
		dv = new DataVolley(handler, this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tvTimer.setOnClickListener(this);
	}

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
		// Read before the switch so that both requests use the number as typed at click time;
		// unlike the password, it is not trimmed.
		telephone = et_telephone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_next:
			String code = et_code.getText().toString();
			// Only the password is trimmed, so surrounding spaces don't count toward the
			// 6-character minimum; "  12345 " becomes "12345" and is refused.
			String pwd = et_pwd.getText().toString().trim();
			if (Utilities.isNull(telephone)) {
				Utilities.showToastCenterGray(this, "请输入手机号");
				return;
			}
			if (!Utilities.isMobile(telephone)) {
				Utilities.showToastCenterGray(this, "请输入正确手机号");
				return;
			}
			if (Utilities.isNull(code)) {
				Utilities.showToastCenterGray(this, "请输入验证码");
				return;
			}
			if (Utilities.isNull(pwd)) {
				Utilities.showToastCenterGray(this, "密码不能为空");
				return;
			}
			if (pwd.length() < 6) {
				Utilities.showToastCenterGray(this, "密码不得少于6位");
				return;
			}
			// The checks above set which message the user sees first: missing phone, bad phone,
			// missing code, empty password, then short password.
			dv.resetpwd(telephone, code, pwd);
			break;
		case R.id.tv_timer:
			// A running countdown blocks a new request before the phone is even checked.
			if (tvTimer.isRun()) {
				Utilities.showToastCenterGray(this, "验证码正在发送中，请稍后再试");
				return;
			}
			if (Utilities.isNull(telephone)) {
				Utilities.showToastCenterGray(this, "请输入手机号");
				return;
			}
			if (!Utilities.isMobile(telephone)) {
				Utilities.showToastCenterGray(this, "请输入正确的手机号");
				return;
			}
			showImgCode();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ResultObject resultObject = (ResultObject) msg.obj;
				Info info = resultObject.getInfo();
				// A failed request shows its own message and skips both cases, leaving the dialog
				// open and the timer stopped.
				if (!resultObject.isSuccess()) {
					Utilities.showToastCenterGray(getApplicationContext(), resultObject.getMessage());
					return;
				}
				switch (msg.what) {
				case 4100://发送手机短信接口
					if ("200".equals(info.getSuccess())) {
						// The countdown starts only once the server accepts the SMS request; then
						// the image dialog closes.
						tvTimer.setTimes(60);
						tvTimer.start();
						imgDialog.dismiss();
						Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					} else {//刷新图片验证码，提示信息，清空输入框
						// A refused image code keeps the dialog open and shows the error inside
						// it.
						imgDialog.showError(info.getMessage());
					}
					break;
				case 4104://重置密码
					if ("200".equals(info.getSuccess())) {
						finish();
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
					// The server message is shown in both outcomes; on success it appears while
					// the screen closes.
					Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 图片验证码弹窗，输入正确后发送短信验证码
	 */
	private void showImgCode() {
		// A new dialog is created on each accepted tap and kept in imgDialog, which the handler
		// closes or updates when the SMS reply arrives.
		imgDialog = new ImgCodeDialog(this, getWidth(), new ImgCodeDialog.ImgCodeListener() {
			@Override
			public String getImgCodeUrl(String requestToken) {
				return getRandomUrl(requestToken);
			}

			@Override
			public void onImgCode(String imgCode, String requestToken) {
				// Sends the phone from the last click with the fixed values "3" and "1"; fast
				// login passes "2" instead.
				dv.getSmsCode(telephone, "3", "1", imgCode, requestToken);
			}
		});
	}
}
