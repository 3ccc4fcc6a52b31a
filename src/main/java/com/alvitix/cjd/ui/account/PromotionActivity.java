/*
 * Lets the user submit a promotion code and closes the screen once the server answers 200. The
 * code is sent through DataVolley's updateUserInfo with every other field left empty, and the
 * reply returns on the main-thread Handler under message code 24581. MobclickAgent page tracking
 * starts in onResume and ends in onPause.
 */
package com.alvitix.cjd.ui.account;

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
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class PromotionActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnSubmit;
	private EditText etPromotion;
	private UserInfo userInfo;
	private TextView tvtitle;
	private DataVolley dv;
	/**
	 * Page name reported to MobclickAgent. onPageStart and onPageEnd pair up by this same string.
	 */
	private final String mPageName = "AccountPromotionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_promotion_activity);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setText("推广码");
		etPromotion = (EditText) findViewById(R.id.et_pmtId);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submitId);
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	private void initData() {
		dv = new DataVolley(handler, this);
		// Loaded before any submit click can reach onClick, which reads the user id from it.
		userInfo = SharedPreferencesUtil.getUser(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_submitId:
			// Only surrounding spaces are removed. An empty code is still sent.
			String codeStr = etPromotion.getText().toString().trim();
			// The code goes in the fourth argument, and empty strings fill the other fields.
			dv.updateUserInfo(userInfo.getUserId(), "", "", codeStr, "", "");
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			ResultObject ro = (ResultObject) message.obj;
			switch (message.what) {
			case 24581:
				if (ro.isSuccess()) {
					Info info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						// finish comes before the toast. The toast uses the application context,
						// so it still shows after the activity closes.
						finish();
						Utilities.showToastCenterGray(getApplicationContext(),
								info.getMessage());
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								info.getMessage());
					}
				} else {
					// isSuccess false is a request-level failure, so it is reported with the
					// ResultObject's own message rather than the Info message.
					Utilities.showToastCenterGray(getApplicationContext(),
							ro.getMessage());
				}
				break;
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
		// The hardware back key closes the screen with the same slide animation as the back
		// button.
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
}
