/*
 * Screen for moving the logged-in account to a new mobile number. The user types the new number,
 * asks for an SMS or voice code through an image-captcha dialog, and the code is checked with the
 * server as soon as four characters are typed. A successful check sets isPass, and only then does
 * the change button send the update request. Every DataVolley reply comes back to the single
 * Handler, which switches on msg.what for the change, verify and request-code results. Those
 * replies update the shared fields, the timers and the captcha dialog.
 */
package com.alvitix.cjd.ui.bindingUpdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.utils.AllCapTransformationMethod;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.StringUtils;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.TimerTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 换绑手机
 */
public class ChangeMobileActivity extends BaseActivity implements
		OnClickListener, TextWatcher {

	private TextView tvtitle;
	private Button btnBack, btnChange;
	private ClearEditText etNewMobile, etCode;
	private RelativeLayout rl;
	private ImageView imgPass;
	/**
	 * Loaded from SharedPreferences in initView; its user id, account and token go into the update
	 * request.
	 */
	private UserInfo userInfo;
	private Intent intent;
	private String oldMobile;
	/**
	 * newMobile and code are re-read from the fields on every click and text change; the handler
	 * later compares newMobile with oldMobile.
	 */
	private String newMobile;
	private String code;
	/**
	 * Set to true only by a successful verify reply, and reset when the code length leaves 4; the
	 * change button refuses to submit while false.
	 */
	private boolean isPass = false;
	/**
	 * Built with the handler, so each network result arrives as a Message on that handler.
	 */
	private DataVolley dv;
	private final String mPageName = "AccountChangeMobileActivity";
	private TimerTextView tvVoiceTimer, tvTimer;
	private Timer timer;
	private DisplayMetrics metrics;

	/**
	 * The order matters: the layout must be set before initView finds views, and views must exist
	 * before initEvent attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_changemobile);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setText("换绑手机");
		// The handler is an instance field initializer, so it already exists when onCreate runs
		// and can be passed here.
		dv = new DataVolley(handler, this);
		userInfo = SharedPreferencesUtil.getUser(this);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnChange = (Button) findViewById(R.id.btn_changeId);
		etNewMobile = (ClearEditText) findViewById(R.id.et_number);
		etCode = (ClearEditText) findViewById(R.id.et_code);
		rl = (RelativeLayout) findViewById(R.id.rlId);
		imgPass = (ImageView) findViewById(R.id.img_pass);
		tvVoiceTimer = (TimerTextView) findViewById(R.id.tv_voicetimer);
		tvTimer = (TimerTextView) findViewById(R.id.tv_timer);
		tvVoiceTimer.setTimerDes("获取语音验证码", "请", "S后可重新获取");
	}

	private void initEvent() {
		rl.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		etNewMobile.addTextChangedListener(this);
		etCode.addTextChangedListener(this);
		tvVoiceTimer.setOnClickListener(this);
		tvTimer.setOnClickListener(this);
	}

	private void initData() {
		intent = getIntent();
		// May be null if the extra is absent; it is passed as-is to updateMobile, and
		// newMobile.equals(null) simply yields false.
		oldMobile = intent.getStringExtra("oldmobile");
	}

	@Override
	public void onClick(View v) {
		// Unlike onTextChanged, these values are not trimmed.
		newMobile = etNewMobile.getText().toString();
		code = etCode.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_changeId:
			// An invalid number is reported before an unverified code. Example: valid number, four
			// digits typed but verify reply not yet received, so isPass is false and the code
			// toast appears.
			if ((Utilities.isNull(newMobile) || !Utilities.isMobile(newMobile))
					|| !isPass) {
				if (!Utilities.isMobile(newMobile)) {
					Utilities.showToastCenterGray(getApplicationContext(),
							"请输入正确的手机号");
				} else if (!isPass) {
					Utilities.showToastCenterGray(getApplicationContext(),
							"请输入正确的验证码");
				}

			} else {
				if (!Utilities.isNull(code)) {
					dv.updateMobile(userInfo.getUserId(), oldMobile, newMobile,
							code, userInfo.getAccount(), userInfo.getToken(), "6");
				} else {
					Utilities.showToastCenterGray(getApplicationContext(),
							"请输入验证码");
				}
			}
			break;
		// Tapping the background layout hides the soft keyboard.
		case R.id.rlId:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.tv_timer:// 短信验证码
			if (Utilities.isNull(newMobile)) {
				Utilities.showToastCenterGray(getApplicationContext(), "请输入手机号");
				return;
			}
			if (!Utilities.isMobile(newMobile)) {
				Utilities.showToastCenterGray(getApplicationContext(),
						"请输入正确的手机号");
				return;
			}

			// A running countdown blocks a second request for the same channel.
			if (tvTimer.isRun()) {
				Utilities.showToastCenterGray(getApplicationContext(),
						"验证码正在发送，请耐心等待！");
				return;
			}
			// No SMS is requested here; the request is only sent from the captcha dialog's confirm
			// button, with type "1".
			showImgCode("1");
			break;
		case R.id.tv_voicetimer:// 语音验证码
			if (Utilities.isNull(newMobile)) {
				Utilities.showToastCenterGray(getApplicationContext(), "请输入手机号");
				return;
			}
			if (!Utilities.isMobile(newMobile)) {
				Utilities.showToastCenterGray(getApplicationContext(),
						"请输入正确的手机号");
				return;
			}

			if (tvVoiceTimer.isRun()) {
				Utilities.showToastCenterGray(getApplicationContext(),
						"验证码正在发送，请耐心等待！");
				return;
			}
			// The voice path first shows an explanatory dialog, and its button opens the captcha
			// dialog with type "2".
			voiceCodeDialog();

			break;
		default:
			break;
		}

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		newMobile = etNewMobile.getText().toString().trim();
		code = etCode.getText().toString().trim();
		if ((!Utilities.isNull(newMobile) && Utilities.isMobile(newMobile))) {
			if (etCode.length() == 4) {
				dv.verifyCode(newMobile, code, "6");
			} else {
				imgPass.setVisibility(View.GONE);
				isPass = false;
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any exception from a cast or a null field is caught and printed, so a malformed
			// reply does not end the activity.
			try {
				ResultObject ro = null;
				switch (msg.what) {
				case 24582:// 换绑手机
					ro = (ResultObject) msg.obj;
					if (ro.isSuccess()) {
						Info info = (Info) ro.getInfo();
						// When the new number equals the old one, only the server message is shown
						// and the user stays logged in.
						if (newMobile.equals(oldMobile)) {
							Utilities.showToastCenterGray(getApplicationContext(),
									info.getMessage());
						} else {
							if ("200".equals(info.getSuccess())) {
								// On "200" all stored preferences are cleared, MainActivity is
								// started with tag "account" and this screen finishes.
								SharedPreferencesUtil
										.clearShared(getApplicationContext());
								intent = new Intent(ChangeMobileActivity.this,
										MainActivity.class);
								intent.putExtra("tag", "account");
								startActivity(intent);
								finish();
								Utilities.showToastCenterGray(getApplicationContext(),
										info.getMessage());
							}
							Utilities.showToastCenterGray(getApplicationContext(),
									info.getMessage());
						}
					}
					break;
				case 24580:// 校验验证码
					ro = (ResultObject) msg.obj;
					if (ro.isSuccess()) {
						Info info = (Info) ro.getInfo();
						if (info.getSuccess().equals("200")) {
							isPass = true;
							imgPass.setVisibility(View.VISIBLE);
							Utilities.showToastCenterGray(getApplicationContext(),
									info.getMessage());
						} else {
							isPass = false;
							imgPass.setVisibility(View.GONE);
							Utilities.showToastCenterGray(getApplicationContext(),
									info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				case 4100:// 获取验证码
					ro = (ResultObject) msg.obj;
					if (ro.isSuccess()) {
						Info info = (Info) ro.getInfo();
						String success = info.getSuccess();
						if ("200".equals(success)) {
							// The result data decides which countdown starts: "1" runs the
							// 60-second SMS timer, "2" the 15-second voice timer.
							String what = (String) ro.getData();
							if ("1".equals(what)) {
								tvTimer.setTimes(60);
								tvTimer.start();
							} else if ("2".equals(what)) {
								tvVoiceTimer.setTimes(15);
								tvVoiceTimer.start();
							}
							// A successful request closes the captcha dialog; a failure keeps it
							// open.
							if (imgDialog != null && imgDialog.isShowing()) {
								imgDialog.dismiss();
							}
							Utilities.showToastCenterGray(getApplicationContext(),
									info.getMessage());
						} else {
							if (imgDialog != null && imgDialog.isShowing()) {
								if (webPicCode != null) {
									// A new token and image are loaded because the image URL is
									// built from the token, and the next confirm sends this token
									// with the typed code, so the two stay paired. The old input
									// is cleared and the error is shown inside the dialog.
									requsetToken = StringUtils
											.getRandomString(10);
									webPicCode
											.loadUrl(getRandomUrl(requsetToken));
									etPicCode.setText("");
								}
								if (tvPicMsg != null) {
									tvPicMsg.setVisibility(View.VISIBLE);
									tvPicMsg.setText(info.getMessage());
								}
							}
						}

					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * 内置返回键的实现
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// 语音验证码
	private void voiceCodeDialog() {
		// The dialog is shown first and its content is then replaced with dialog_one. Its width is
		// 67% of the screen, e.g. 1080 px gives (int) 723.6 = 723.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.dialog_one);
		dialog.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
		tv.setText("语音验证码");
		tvMsg.setText("验证码将以电话的形式通知到您，请注意接听来电。");
		Button btn = (Button) dialog.findViewById(R.id.btn_buynow);
		btn.setText("知道了");
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showImgCode("2");
			}
		});
	}

	@Override
	public int getWidth() {
		// Reads the default display's metrics into the metrics field and returns the width in
		// pixels.
		Display display = getWindowManager().getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Kept as fields so the handler can dismiss the captcha dialog or refresh its image and
	 * message.
	 */
	private Dialog imgDialog;
	private String imgCode, requsetToken;
	private TextView tvPicMsg;
	private WebView webPicCode;
	private ClearEditText etPicCode;

	/**
	 * Builds a new captcha dialog on each call, 90% of the screen wide (972 px on a 1080 px
	 * screen). smsType is captured for the confirm button, while newMobile is read from the field
	 * when confirm is clicked.
	 */
	public void showImgCode(final String smsType) {
		try {

			newMobile = etNewMobile.getText().toString();
			requsetToken = StringUtils.getRandomString(10);
			imgDialog = new Dialog(this, R.style.PicDialogStyle);
			imgDialog.show();
			imgDialog.getWindow().setLayout((int) (getWidth() * 0.9),
					LayoutParams.WRAP_CONTENT);
			imgDialog.setContentView(R.layout.dialog_imgcode);
			// Touches outside do not close it; the cancel text does.
			imgDialog.setCanceledOnTouchOutside(false);

			webPicCode = (WebView) imgDialog.findViewById(R.id.wb_picCode);
			webPicCode.setHorizontalScrollBarEnabled(false);// 水平滚动条不显示
			webPicCode.setVerticalScrollBarEnabled(false);
			webPicCode.loadUrl(getRandomUrl(requsetToken));
			TextView tvChange = (TextView) imgDialog
					.findViewById(R.id.tv_change);
			tvPicMsg = (TextView) imgDialog.findViewById(R.id.tv_msg);
			etPicCode = (ClearEditText) imgDialog.findViewById(R.id.et_imgCode);
			etPicCode.setTransformationMethod(new AllCapTransformationMethod());
			etPicCode.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int count) {
					// Clearing the captcha input also hides any earlier error message.
					if (arg0.length() <= 0) {
						tvPicMsg.setText("");
						tvPicMsg.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			tvChange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refresh pairs a new random token with a newly loaded image.
					requsetToken = StringUtils.getRandomString(10);
					webPicCode.loadUrl(getRandomUrl(requsetToken));
				}
			});
			TextView tvCancle = (TextView) imgDialog
					.findViewById(R.id.tv_cancle);
			tvCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imgDialog.cancel();
				}
			});
			TextView tvSm = (TextView) imgDialog.findViewById(R.id.tv_sure);
			tvSm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imgCode = etPicCode.getText().toString();
					// An empty captcha is ignored silently, without a toast.
					if (StringUtils.isNull(imgCode)) {
						return;
					}
					// Sends the token of the image currently shown, the same literal type "6" used
					// by the verify and update calls, and the channel chosen by the caller.
					dv.getSmsCode(newMobile, "6", smsType, imgCode, requsetToken);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Empty methods required by TextWatcher; only onTextChanged does work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
