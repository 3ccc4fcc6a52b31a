/*
 * Logs in by phone number and SMS code. Tapping the timer checks the number and opens an
 * image-code dialog, whose code requests the SMS. The login button checks phone and code, shows a
 * progress dialog and sends the login. On a successful login, the handler saves the user, feature
 * images and login type, and resumes push and sets its alias. loginFinish then routes on the
 * stored login source, using the arguments read in initData.
 */
package com.alvitix.cjd.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.account.InviteNewFriends;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.utils.JpushUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ImgCodeDialog;
import com.alvitix.cjd.view.TimerTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 快速登录：手机号+短信验证码，已注册的号码直接登录，新号码注册后登录
 */
public class FastLoginFragment extends BaseFragment implements View.OnClickListener {
	private EditText et_telephone, et_code;
	private TimerTextView tvTimer;
	private Button btn_login;
	private ProgressDialog pdDialog;
	private final String mPageName = "快速登录";

	/**
	 * telephone is read when asking for an SMS code and mobile when logging in, so the saved
	 * account is the number in the field at login time.
	 */
	private String telephone, mobile;
	private HashSet<String> set_tags;
	private DataVolley dv;
	/**
	 * Created once in initData and reused by loginFinish, which sets its class and extras for each
	 * login source.
	 */
	private Intent intent;
	// 精彩活动参数
	private String title, url, barStyle, barHidden;
	/**
	 * This fragment's arguments, kept whole because the H5Pay route forwards them to MainActivity.
	 */
	private Bundle bundle;

	// 图片验证码
	private ImgCodeDialog imgDialog;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every handler error is caught and printed, so the progress dialog below is still
			// dismissed.
			try {
				ResultObject obj = (ResultObject) msg.obj;
				Info info = obj.getInfo();
				switch (msg.what) {
				case 4100://发送手机短信接口
					// When the request itself failed, info is not read and the image dialog stays
					// open.
					if (!obj.isSuccess()) {
						Utilities.showToastCenterGray(getActivity(), obj.getMessage());
					} else if ("200".equals(info.getSuccess())) {
						tvTimer.setTimes(60);
						tvTimer.start();
						imgDialog.dismiss();
						Utilities.showToastCenterGray(getActivity(), info.getMessage());
					} else {//刷新图片验证码，提示信息，清空输入框
						imgDialog.showError(info.getMessage());
					}
					break;
				case 4105://快速登录
					// Both the request and the server code "200" must succeed. Otherwise the toast
					// shows the server message if the request went through, and the request's own
					// message if it did not.
					if (obj.isSuccess() && "200".equals(info.getSuccess())) {
						Map<String, Object> map = (Map<String, Object>) obj.getData();
						UserInfo userInfo = new UserInfo();
						userInfo.setAccount(mobile);
						userInfo.setPassword("");
						// Each value goes through toString, so a missing key throws; the catch
						// below then leaves the user unsaved.
						userInfo.setToken(map.get("token").toString());
						userInfo.setUserId(map.get("userId").toString());
						userInfo.setUserType(map.get("userType").toString());
						userInfo.setAdminMobile("");
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put("userSelected", map.get("userSelected").toString());
						map2.put("dealerImg", map.get("dealerImg").toString());
						// The server's broker image is stored under the key "normalImg".
						map2.put("normalImg", map.get("brokerImg").toString());
						//统计
						MobclickAgent.onEvent(getActivity(), "0".equals(map.get("isOldUser")) ? "__register" : "__login");
						SharedPreferencesUtil.writeSharedprefence("FEATURECHOOSE", map2, getActivity());
						SharedPreferencesUtil.saveUser(getActivity().getApplicationContext(), userInfo);
						SharedPreferencesUtil.saveLoginType(getActivity().getApplicationContext(), "faseLogin");
						MobclickAgent.onProfileSignIn(userInfo.getUserId());
						// Cast to HashSet, so the tag data must arrive as that type or the cast
						// throws and login stops here.
						set_tags = (HashSet<String>) map.get("tag");
						if (JPushInterface.isPushStopped(getActivity().getApplicationContext())) {
							JPushInterface.resumePush(getActivity().getApplicationContext());
						}
						// The alias is the phone number and is set only when JpushUtil accepts it;
						// the login completes either way.
						if (JpushUtil.isValidTagAndAlias(mobile)) {
							JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), mobile, set_tags, mAliasCallback);//极光推送设置别名
						}
						loginFinish();
					} else {
						Utilities.showToastCenterGray(getActivity(), obj.isSuccess() ? info.getMessage() : obj.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pdDialog != null) {
				pdDialog.dismiss();
			}
		}
	};

	private TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, final String alias, final Set<String> tags) {
			// The retry goes through the application context with the same alias and tags, so it
			// does not need the fragment to be attached; other result codes are ignored.
			if (code == 6002) {//超时，一分钟后重试
				handler.postDelayed(new Runnable() {
					public void run() {
						JPushInterface.setAliasAndTags(CjdApplication.getInstance(), alias, tags, mAliasCallback);
					}
				}, 1000 * 60);
			}
		}
	};

	/**
	 * 登录后按登录来源跳转（同密码登录）
	 */
	private void loginFinish() {
		// Routing matches the stored source exactly. "share" and "invitenew" open invite pages,
		// and "HTML" or "searchBanner" reopen the web page with the saved settings. "H5Pay"
		// returns the arguments to MainActivity, where handleIntent looks for "payMode".
		// "CARSOURCEREPORT" hands the page settings back as the activity result.
		String from = SharedPreferencesUtil.getLoginFrom(getActivity().getApplicationContext());
		if ("share".equals(from)) {
			intent.setClass(getActivity(), InviteActivity.class);
			startActivity(intent);
		} else if ("invitenew".equals(from)) {
			intent.setClass(getActivity(), InviteNewFriends.class);
			startActivity(intent);
		} else if ("HTML".equals(from) || "searchBanner".equals(from)) {
			intent.setClass(getActivity(), ShowHTML.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("barStyle", barStyle);
			intent.putExtra("barHidden", barHidden);
			startActivity(intent);
		} else if ("H5Pay".equals(from)) {
			intent.setClass(getActivity(), MainActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("CARSOURCEREPORT".equals(from)) {
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("barStyle", barStyle);
			intent.putExtra("barHidden", barHidden);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		// The host activity finishes on every route, including when no source matched.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
	}

	@Override
	protected View loadView(LayoutInflater inflater) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_fastlogin, null);
	}

	@Override
	protected void initView(View view) {
		et_telephone = (EditText) view.findViewById(R.id.et_telephone);
		et_code = (EditText) view.findViewById(R.id.et_code);
		tvTimer = (TimerTextView) view.findViewById(R.id.tv_timer);
		btn_login = (Button) view.findViewById(R.id.btn_login);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// May be null; the page settings then stay null and are passed on as null extras by the
		// web-page routes.
		bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			url = bundle.getString("url");
			barHidden = bundle.getString("barHidden");
			barStyle = bundle.getString("barStyle");
		}
		intent = new Intent();
		dv = new DataVolley(handler, getActivity());
	}

	@Override
	protected void setAllEvent() {
		tvTimer.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	protected void process() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_timer://获取短信验证码
			// Trimmed, and this trimmed value is what the SMS request sends.
			telephone = et_telephone.getText().toString().trim();
			// A running countdown blocks a new SMS request before the number is checked.
			if (tvTimer.isRun()) {
				Utilities.showToastCenterGray(getActivity(), "验证码正在发送中，请稍后再试");
			} else if (Utilities.isNull(telephone)) {
				Utilities.showToastCenterGray(getActivity(), "请输入手机号");
			} else if (!Utilities.isMobile(telephone)) {
				Utilities.showToastCenterGray(getActivity(), "请输入正确的手机号");
			} else {
				showImgCode();
			}
			break;
		case R.id.btn_login:
			mobile = et_telephone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (Utilities.isNull(mobile)) {
				Utilities.showToastCenterGray(getActivity(), "请输入手机号");
			} else if (!Utilities.isMobile(mobile)) {
				Utilities.showToastCenterGray(getActivity(), "请输入正确的手机号");
			} else if (Utilities.isNull(code)) {
				Utilities.showToastCenterGray(getActivity(), "请输入验证码");
			} else {
				MobclickAgent.onEvent(getActivity(), "Login1");
				// Stays up until the handler runs, which dismisses it after any reply.
				pdDialog = ProgressDialog.show(getActivity(), null, "正在登录...");
				dv.signUp(mobile, code);
			}
			break;
		}
	}

	/**
	 * 图片验证码弹窗，输入正确后发送短信验证码
	 */
	private void showImgCode() {
		// A new dialog for each request; the handler closes it on success, or shows the error in
		// it when the image code is rejected.
		imgDialog = new ImgCodeDialog(getActivity(), getWidth(), new ImgCodeDialog.ImgCodeListener() {
			@Override
			public String getImgCodeUrl(String requestToken) {
				return getRandomUrl(requestToken);
			}

			@Override
			public void onImgCode(String imgCode, String requestToken) {
				// Sends the phone read at the timer tap, with the fixed values "2" and "1".
				dv.getSmsCode(telephone, "2", "1", imgCode, requestToken);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
