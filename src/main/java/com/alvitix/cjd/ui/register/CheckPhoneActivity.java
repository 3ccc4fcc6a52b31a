/*
 * First registration step: the user enters a phone number, requests a code by SMS or by voice call
 * after solving a picture code in a dialog, types the 4-character code and moves on to
 * ConfirmPwdActivity. Requests go through DataVolley, and its replies arrive on handler. One kind
 * of reply marks the typed code as verified; the other starts the matching resend countdown or
 * refreshes the picture code. isPass, verifyPhone, telephone and requsetToken are shared by the
 * click handlers, the text watcher and handler, so Next goes on only after a reply has set isPass
 * for the number that was checked.
 */
package com.alvitix.cjd.ui.register;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.AgreementActivity;
import com.alvitix.cjd.utils.AllCapTransformationMethod;
import com.alvitix.cjd.utils.StringUtils;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.TimerTextView;
import com.umeng.analytics.MobclickAgent;

/*
 * 注册第一步，验证手机号是否正确
 * 点击下一步，进入注册第二步
 */
public class CheckPhoneActivity extends BaseActivity implements TextWatcher,View.OnClickListener {
	private Button btn_back;//返回按钮
	private Button btn_next;//下一步按钮
	private ClearEditText et_telephone;//手机号
	private ClearEditText et_password;//验证码
	private TextView tv_title;
	private TimerTextView tvTimer;
	private ImageView iv_iconPw;
	private TimerTextView tvVoiceTimer;
	/**
	 * Set true only by a successful verification reply in handler, and reset to false on every
	 * text change in either input.
	 */
	private boolean isPass;
	private String mobile;
	private String verifyCode;
	/**
	 * Copied from telephone when a 4-character code is sent for checking; Next refuses to go on if
	 * the number field no longer equals it.
	 */
	private String verifyPhone;//验证码校验时使用的手机号
	private TextView tv_protocol;//用户协议
	private DataVolley dv;
	private CheckBox cb_agree;
	/**
	 * Refreshed from the number field at the start of every onClick, so code requests use the
	 * number as it was at the last click on this activity, not the live field.
	 */
	private String telephone;
	private DisplayMetrics metrics;
	private String imgCode;
	private WebView webPicCode;
	private ClearEditText etPicCode;
	private Dialog imgDialog;
	/**
	 * Random 10-character token for the picture code currently shown; it is sent with the typed
	 * picture code so the request matches the picture loaded with it.
	 */
	private String requsetToken;
	private TextView tvPicMsg;
	private final String mPageName = "注册手机号--注册第一步";
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reigster_check_activity);
		CjdApplication.getInstance().addActivity(CheckPhoneActivity.this);
		initView();
		initData();
		setAllEvent();
	}


	private void setAllEvent() {
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// This activity watches both fields, so editing the phone number also re-runs the code
		// check in onTextChanged.
		et_password.addTextChangedListener(this);
		et_telephone.addTextChangedListener(this);
		iv_iconPw.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		tvTimer.setOnClickListener(this);
		tvVoiceTimer.setOnClickListener(this);
	}


	private void initData() {
		dv = new DataVolley(handler,this);
		tv_title.setText("注册");
	}


	private void initView() {
		tvTimer = (TimerTextView) findViewById(R.id.tv_timer);//发送验证码的倒计时
		tvVoiceTimer = (TimerTextView) findViewById(R.id.tv_voicetimer);
		et_telephone = (ClearEditText) findViewById(R.id.et_number);//手机号输入框
		et_password = (ClearEditText) findViewById(R.id.et_code);//验证码输入框
		btn_back = (Button) findViewById(R.id.btn_back);//返回按钮
		iv_iconPw = (ImageView) findViewById(R.id.img_pass);//验证码通过与否的图片（正确或错误）
		btn_next = (Button) findViewById(R.id.btn_next);//下一步按钮
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		tvVoiceTimer.setTimerDes("获取语音验证码", "请", "S后可重新获取");
		
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the code field whichever field changed. Example: typing the fourth character of
		// "1234" sends a check for telephone and "1234"; deleting one character hides the status
		// icon and leaves isPass false until a new reply arrives.
		verifyCode = et_password.getText().toString();
		isPass = false;
		if (verifyCode.length()==4) {
			verifyPhone = telephone;
			dv.verifyCode(telephone,verifyCode,"1");
		}else{
			iv_iconPw.setVisibility(View.GONE);
		}
		
	}


	@Override
	public void afterTextChanged(Editable arg0) {
		
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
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
	        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前
	        MobclickAgent.onPause(this);
	        }

	@Override
	public void onClick(View v) {
		telephone = et_telephone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back://点击返回按钮，回上个activity
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_next://点击下一步按钮，跳转至注册第二步
			MobclickAgent.onEvent(getApplicationContext(), "zhuce1");
			mobile = et_telephone.getText().toString();
			verifyCode = et_password.getText().toString();
			if (Utilities.isNull(mobile)) {
				Utilities.showToastCenterGray(this, "请输入手机号");
				return;
			}
			if (!Utilities.isMobile(mobile)) {
				Utilities.showToastCenterGray(this, "请输入正确手机号");
				return;
			}
			if (Utilities.isNull(verifyCode)) {
				Utilities.showToastCenterGray(this, "请输入验证码");
				return;
			}
			// Verification must have succeeded and the code must still be 4 characters; any edit
			// after success resets isPass through onTextChanged.
			if (!isPass || verifyCode.length()!=4) {
				Utilities.showToastCenterGray(this, "验证码有误，请重新输入验证码");
				return;
			}
			// Rejects a number changed after the code was checked, since verifyPhone holds the
			// number used for that check.
			if(!mobile.equals(verifyPhone)){
				Utilities.showToastCenterGray(this, "手机号和验证码不配");
				return;
			}
			if(!cb_agree.isChecked()){
				Utilities.showToastCenterGray(this, "请同意车鉴定服务协议");
				return;
			}
			// The number and code go to the next step as extras, and this screen closes so back
			// does not return to it.
			Intent intent = new Intent(this, ConfirmPwdActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("verifyCode", verifyCode);
			this.startActivity(intent);
			finish();
			break;
		case R.id.tv_protocol://点击用户协议，跳转至协议界面
			startActivity(new Intent(this,AgreementActivity.class));
			break;
		case R.id.tv_timer://文字倒计时点击事件
			// Blocks a new request while the SMS countdown runs; the voice branch below checks the
			// number first and its own countdown last.
			if(tvTimer.isRun()){
				Utilities.showToastCenterGray(this, "验证码正在发送中，请稍后再试");
				return;
			}
			if(Utilities.isNull(telephone)){
			Utilities.showToastCenterGray(this, "请输入手机号");
			return;
			}
			if(!Utilities.isMobile(telephone)){
				Utilities.showToastCenterGray(this, "请输入正确的手机号");
				return;
			}
			showImgCode("1");
			break;
		case R.id.tv_voicetimer://语音验证码的倒计时
			if(Utilities.isNull(telephone)){
				Utilities.showToastCenterGray(this, "请输入手机号");
				return;
			}
			if(!Utilities.isMobile(telephone)){
				Utilities.showToastCenterGray(this, "请输入正确的手机号");
				return;
			}
			if(tvVoiceTimer.isRun()){
				Utilities.showToastCenterGray(this, "验证码正在发送中，请稍后再试");
				return;
			}
			voiceCodeDialog();
			break;
		}
	}

	int second = 60;
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Any cast or null failure while reading the reply is caught and printed, so a bad
			// reply leaves the screen unchanged.
			try {
				ResultObject resultObject = (ResultObject) msg.obj;
				Info info;
				switch (msg.what) {
				case 24580://手机验证码相关接口
					// Success lets Next proceed and shows the status icon; a failure only shows
					// the message and leaves isPass false.
					if (resultObject.isSuccess()) {
						info = resultObject.getInfo();
						if ("200".equals(info.getSuccess())) {
							isPass = true;
							iv_iconPw.setVisibility(View.VISIBLE);
						} else {
							Utilities.showToastCenterGray(CheckPhoneActivity.this,info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(CheckPhoneActivity.this,resultObject.getMessage());
					}
					break;
				case 4100://发送手机短信接口
					if (resultObject.isSuccess()) {
						info = resultObject.getInfo();
						if ("200".equals(info.getSuccess())) {
							// The reply data names the channel used: "1" starts the SMS countdown
							// at 60 seconds, "2" the voice countdown at 15 seconds.
							String sendMsgType = (String) resultObject.getData();
						 if("1".equals(sendMsgType)){//短信发送类型
								tvTimer.setTimes(60);
								tvTimer.start();
							}else if("2".equals(sendMsgType)){//语音发送类型
							 	tvVoiceTimer.setTimes(15);
								tvVoiceTimer.start();
								etPicCode.setText("");
							}
							if(imgDialog!=null&&imgDialog.isShowing()){
								imgDialog.dismiss();
							}
							Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
						} else {//图片验证码弹窗中的失败处理
						//	1.刷新验证码	2.提示信息		3.清空输入框
							if(imgDialog!=null&&imgDialog.isShowing()){
									//刷新验证码
								if(webPicCode!=null){
									// A failed send while the dialog is open gets a new token and
									// picture, so the next try is checked against the new picture.
									requsetToken = StringUtils.getRandomString(10);
									webPicCode.loadUrl(getRandomUrl(requsetToken));
									etPicCode.setText("");
								}
								if(tvPicMsg!=null){
									tvPicMsg.setVisibility(View.VISIBLE);
									tvPicMsg.setText(info.getMessage());
								}
							}
						}
					} else {//出现提示的toast
						Utilities.showToastCenterGray(getApplicationContext(), resultObject.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
 	}


	private void voiceCodeDialog() {

		// Shown before its window is sized and its layout set; the layout views are looked up on
		// the dialog after that.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		// Width is 67% of the screen, truncated: on a 1080-pixel screen, 1080 × 0.67 = 723.6
		// becomes 723.
		dialog.getWindow().setLayout((int) (getWidth()*0.67),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.dialog_one);
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
		title.setText("语音验证码");
		msg.setText("验证码将以电话的形式通知到您，请注意接听来电。");
		Button btnNow = (Button) dialog.findViewById(R.id.btn_buynow);
		btnNow.setText("知道了");
		btnNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    dialog.dismiss();
			    // The voice call is requested only through the picture code dialog, with type "2".
			    showImgCode("2");//弹出图片验证码
			}
		});
	}
	@Override
	public int getWidth(){
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		return screenWidth;
	}
	/**
	 * Builds a new picture-code dialog on each call and keeps it, its WebView, message view and
	 * input in fields, so handler can refresh or close it when the send reply arrives. smsType is
	 * passed unchanged to the send request.
	 */
	public void showImgCode(final String smsType) {
	    try{
		requsetToken = StringUtils.getRandomString(10);
		imgDialog = new Dialog(this,R.style.PicDialogStyle);
		imgDialog.show();
		// 90% of screen width, e.g. 972 pixels on a 1080-pixel screen.
		imgDialog.getWindow().setLayout((int) (getWidth()*0.9),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgDialog.setContentView(R.layout.dialog_imgcode);
		imgDialog.setCanceledOnTouchOutside(false);
		webPicCode = (WebView)imgDialog. findViewById(R.id.wb_picCode);
		webPicCode.setHorizontalScrollBarEnabled(false);
		webPicCode.setVerticalScrollBarEnabled(false);
		webPicCode.loadUrl(getRandomUrl(requsetToken));
		TextView tvChange = (TextView) imgDialog.findViewById(R.id.tv_change);
		tvPicMsg = (TextView) imgDialog.findViewById(R.id.tv_msg);
		etPicCode = (ClearEditText) imgDialog.findViewById(R.id.et_imgCode);
		etPicCode.setTransformationMethod(new AllCapTransformationMethod());
		etPicCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) {
				// Clearing the input hides the previous error message; typing leaves it visible.
				if(c.length()>0){
					
				}else{
					tvPicMsg.setText("");
					tvPicMsg.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
		tvChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new token and picture replace the old ones; the confirm button reads the token
				// field when pressed, so it sends the token of the latest picture.
				requsetToken = StringUtils.getRandomString(10);
				webPicCode.loadUrl(getRandomUrl(requsetToken));
			}
		});
		TextView tvCancle  = (TextView) imgDialog.findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgDialog.cancel();
			}
		});
		TextView tvSure  = (TextView) imgDialog.findViewById(R.id.tv_sure);
		tvSure.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				imgCode = etPicCode.getText().toString();
				// An empty picture code sends nothing and shows no message.
				if(StringUtils.isNull(imgCode)){
					return;
				}
				//1-短信 2-语音
				dv.getSmsCode(telephone, "1", smsType, imgCode,requsetToken);	
			}
		});	
		}catch(Exception  e){
		    // A failure while building the dialog is printed, and the fields keep whatever was set
		    // before it.
		    e.printStackTrace();
		}
	}
}
