/*
 * Confirms the account's current mobile number with a one-time code before opening
 * ChangeMobileActivity. Tapping the text or voice countdown opens a picture-code dialog, and its
 * confirm button sends getSmsCode through DataVolley. For the voice path, a notice dialog comes
 * first. Replies come back on handler, which starts the matching countdown or reloads the picture
 * with an error. Typing exactly four characters into the code field sends verifyCode, and its
 * reply sets isPass, the flag the confirm button checks. The picture dialog, its views and
 * requsetToken are kept in fields so handler can update whichever dialog is open.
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
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.AllCapTransformationMethod;
import com.alvitix.cjd.utils.StringUtils;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.TimerTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 短信验证
 */
public class MsgConfirmActivity extends BaseActivity
		implements OnClickListener, TextWatcher {
	/**
	 * Page name passed to MobclickAgent, opened in onResume and closed in onPause.
	 */
	private final String mPageName = "AccountMsgConfirmActivity";
	private TimerTextView tvTimer;
	private TimerTextView tvVoiceTimer;
	private RelativeLayout rl;
	private Button btnBack, btnConfirm;
	private ClearEditText etNum, etCode;
	private TextView tvtitle;
	private WebView webPicCode;
	private ImageView imgPass;
	// 计时器
	private Timer timer;
	private int second;

	private ClearEditText etPicCode;
	private TextView tvPicMsg;

	/**
	 * Read from the "oldmobile" extra, shown read-only, sent with both requests and passed on to
	 * ChangeMobileActivity.
	 */
	private String oldMobile;
	private String code;

	/**
	 * Set true only by a successful verify reply in handler, and reset whenever the typed code is
	 * not four characters, so a stale pass is dropped as soon as the code is edited.
	 */
	private boolean isPass = false;
	private DataVolley dv;
	private String imgCode;
	/**
	 * Replaced with a new 10-character random string each time the picture is loaded, so the token
	 * sent with getSmsCode is the one for the picture on screen.
	 */
	private String requsetToken;
	/**
	 * Latest picture-code dialog; handler dismisses it after a successful send and refreshes it
	 * after a refused one.
	 */
	private Dialog imgDialog;
	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_msgconfirm_activity);
		CjdApplication.getInstance().addActivity(this);
		// Views must be looked up before listeners are attached and before initData writes the
		// number into etNum.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setText("短信验证");

		rl = (RelativeLayout) findViewById(R.id.rlId);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnConfirm = (Button) findViewById(R.id.btn_confirmId);
		imgPass = (ImageView) findViewById(R.id.img_pass);

		etNum = (ClearEditText) findViewById(R.id.et_number);
		etCode = (ClearEditText) findViewById(R.id.et_code);
		tvTimer = (TimerTextView) findViewById(R.id.tv_timer);
		tvVoiceTimer = (TimerTextView) findViewById(R.id.tv_voicetimer);
		tvVoiceTimer.setTimerDes("获取语音验证码", "请", "S后可重新获取");
	}

	private void initEvent() {
		rl.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		etCode.addTextChangedListener(this);
		tvVoiceTimer.setOnClickListener(this);
		tvTimer.setOnClickListener(this);
	}

	private void initData() {
		oldMobile = getIntent().getStringExtra("oldmobile");
		// DataVolley posts its replies to handler, with a ResultObject in Message.obj.
		dv = new DataVolley(handler, this);
		etNum.setText(oldMobile);
		// Together with setClickable(false), this keeps the number fixed to the value passed in.
		etNum.setFocusable(false);
		etNum.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so the confirm branch uses the field's current text.
		code = etCode.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_confirmId: // 确定

			if (isPass) {

				if (!Utilities.isNull(code)) {
					Intent intent = new Intent(this, ChangeMobileActivity.class);
					intent.putExtra("oldmobile", oldMobile);
					intent.putExtra("code", code);
					startActivity(intent);
				} else {
					Utilities.showToastCenterGray(getApplicationContext(), "验证码不能为空");
				}
			} else if (!isPass) {
				Utilities.showToastCenterGray(getApplicationContext(), "请输入正确的验证码");
			}

			break;
		case R.id.rlId: // 隐藏键盘
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.tv_timer:
			// While the text countdown runs, no new request is started.
			if (tvTimer.isRun()) {
				Utilities.showToastCenterGray(getApplicationContext(), "验证码正在发送，请耐心等待！");
				return;
			}
			// "1" marks a text code; the same string comes back to handler to pick the 60-second
			// countdown.
			showImgCode("1");
			break;
		case R.id.tv_voicetimer:
			// With no number shown, the voice tap does nothing.
			if (Utilities.isNull(etNum.getText().toString())) {
				return;
			}
			if (tvVoiceTimer.isRun()) {
				Utilities.showToastCenterGray(getApplicationContext(), "验证码正在发送，请耐心等待！");
				return;
			}
			// The notice dialog opens the picture dialog with type "2" once the user acknowledges
			// it.
			voiceCodeDialog();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cast before the switch; both handled cases read result.
			ResultObject result = (ResultObject) msg.obj;

			switch (msg.what) {
			case 24580: // 校验验证码
				if (result.isSuccess()) {
					Info info = result.getInfo();
					// Success is the string "200" inside Info, checked only after the ResultObject
					// itself reports success.
					if ("200".equals(info.getSuccess())) {
						isPass = true;
						imgPass.setVisibility(View.VISIBLE);
						Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					} else {
						isPass = false;
						imgPass.setVisibility(View.GONE);
						Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					}
				} else {
					Utilities.showToastCenterGray(getApplicationContext(), result.getMessage());
				}
				break;
			case 4100: // 获取验证码
				if (result.isSuccess()) {
					Info info = result.getInfo();
					if ("200".equalsIgnoreCase(info.getSuccess())) {
						// Any data other than "1" or "2" starts no countdown, but the dialog is
						// still closed and the message shown.
						String smsType = (String) result.getData();
						if ("1".equals(smsType)) {
							tvTimer.setTimes(60);
							tvTimer.start();
						} else if ("2".equals(smsType)) {
							tvVoiceTimer.setTimes(15);
							tvVoiceTimer.start();
						}

						if (imgDialog != null && imgDialog.isShowing()) {
							imgDialog.dismiss();
						}

						Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					} else {
						// On a refused send, the open dialog gets a new token and picture, its
						// input is cleared and the reason is shown inside it. If the dialog is
						// already closed, nothing is shown.
						if (imgDialog != null && imgDialog.isShowing()) {
							if (webPicCode != null) {
								requsetToken = StringUtils.getRandomString(10);
								webPicCode.loadUrl(getRandomUrl(requsetToken));
								etPicCode.setText("");
							}
							if (tvPicMsg != null) {
								tvPicMsg.setVisibility(View.VISIBLE);
								tvPicMsg.setText(info.getMessage());
							}
						}
					}
				} else {
					Utilities.showToastCenterGray(getApplicationContext(), result.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit that leaves exactly four characters after trimming sends a new verify request.
		// For example, typing a fifth character gives length 5, which clears isPass and hides the
		// check mark.
		code = etCode.getText().toString().trim();
		if (code.length() == 4) {
			dv.verifyCode(oldMobile, code, "5");
		} else {
			isPass = false;
			imgPass.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves with the same slide animation as the back button, then still passes
		// the event on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 取消计数器
	 */
	@Override
	protected void onPause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
		// Ends the page that onResume started with the same name.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void voiceCodeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The window exists only after show(), so the width, 67% of the screen, is set after it.
		dialog.getWindow().setLayout((int) (getWidth() * 0.67), LayoutParams.WRAP_CONTENT);
		// Replaces the default alert content after showing, so the finds below search dialog_one.
		dialog.setContentView(R.layout.dialog_one);
		dialog.setCanceledOnTouchOutside(true);

		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
		title.setText("语音验证码");
		msg.setText("验证码将以电话的形式通知到您，请注意接听来电。");
		Button btn = (Button) dialog.findViewById(R.id.btn_buynow);
		btn.setText("知道了");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closes the notice before the picture dialog opens for a voice code.
				showImgCode("2");
			}
		});
	}

	@Override
	public int getWidth() {
		// Measured again on every call; the result is also kept in metrics.
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		return metrics.widthPixels;
	}

	public void showImgCode(final String smsType) {
		try {
			// Each new dialog starts with its own token, so any earlier picture's token is
			// discarded.
			requsetToken = StringUtils.getRandomString(10);
			imgDialog = new Dialog(this, R.style.PicDialogStyle);
			imgDialog.show();
			// 90% of the screen width. Because outside touches are ignored, the cancel button or a
			// successful reply is what closes it.
			imgDialog.getWindow().setLayout((int) (getWidth() * 0.9), LayoutParams.WRAP_CONTENT);
			imgDialog.setContentView(R.layout.dialog_imgcode);
			imgDialog.setCanceledOnTouchOutside(false);

			webPicCode = (WebView) imgDialog.findViewById(R.id.wb_picCode);
			webPicCode.setHorizontalScrollBarEnabled(false);
			webPicCode.setVerticalScrollBarEnabled(false);
			webPicCode.loadUrl(getRandomUrl(requsetToken));
			TextView change = (TextView) imgDialog.findViewById(R.id.tv_change);
			tvPicMsg = (TextView) imgDialog.findViewById(R.id.tv_msg);
			etPicCode = (ClearEditText) imgDialog.findViewById(R.id.et_imgCode);
			// The transformation changes how the input is displayed, while the text read on
			// confirm is the field's content.
			etPicCode.setTransformationMethod(new AllCapTransformationMethod());
			etPicCode.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Emptying the field also clears and hides the last error.
					if (s.length() > 0) {
					} else {
						tvPicMsg.setText("");
						tvPicMsg.setVisibility(View.GONE);
					}
				}
			});

			change.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Loads a fresh picture under a new token; any shown error stays until the
					// field is emptied.
					requsetToken = StringUtils.getRandomString(10);
					webPicCode.loadUrl(getRandomUrl(requsetToken));
				}
			});

			TextView cancle = (TextView) imgDialog.findViewById(R.id.tv_cancle);
			TextView sure = (TextView) imgDialog.findViewById(R.id.tv_sure);

			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imgDialog.cancel();
				}
			});

			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imgCode = etPicCode.getText().toString();
					// An empty picture code sends nothing, and the dialog stays open until handler
					// gets a reply.
					if (StringUtils.isNull(imgCode)) {
						return;
					}
					dv.getSmsCode(oldMobile, "5", smsType, imgCode, requsetToken);
				}
			});
		} catch (Exception e) {
			// Any failure while building the dialog is only printed, so the user may see a partly
			// set up dialog or none at all.
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
