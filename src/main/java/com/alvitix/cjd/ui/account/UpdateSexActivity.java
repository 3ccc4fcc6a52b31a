/*
 * Lets the user pick a form of address from three radio buttons, sends the matching numeric code
 * through DataService.updateUserInfo, and closes the screen when the reply's success field is
 * "200", showing the server message either way.
 */
package com.alvitix.cjd.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

public class UpdateSexActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private final String mPageName = "UpdateSexActivity";
	private Context context;
	private UserInfo userInfo;

	private RadioButton rbMale, rbFemale, rbBm;
	private RadioGroup rgGender;
	/**
	 * Holds the intent's label briefly in initData, then the code set by onCheckedChanged; onClick
	 * parses it as an int.
	 */
	private String gender = "";
	private Button btnBack, btnUpSex;
	
	private DataService ds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_sex_activity);
		ExitApplication.getInstance().addActivity(this);
		ds = new DataService(handler, this);
		initView();
		// initEvent must come before initData so the listener sees the initial setChecked call and
		// turns gender from a label into a code before any submit.
		initEvent();
		initData();
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		btnUpSex.setOnClickListener(this);
		rgGender.setOnCheckedChangeListener(this);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnUpSex = (Button) findViewById(R.id.btn_upSexId);
		rgGender = (RadioGroup) findViewById(R.id.rg_user_gender);
		rbMale = (RadioButton) findViewById(R.id.rb_male);
		rbFemale = (RadioButton) findViewById(R.id.rb_female);
		rbBm = (RadioButton) findViewById(R.id.rb_bm);
	}

	private void initData() {
		gender = getIntent().getStringExtra("gender");
		// Any label other than the two listed falls through to the third button.
		if (gender.equals("先生")) {
			rbMale.setChecked(true);
		} else if (gender.equals("女士")) {
			rbFemale.setChecked(true);
		} else {
			rbBm.setChecked(true);
		}
		
		userInfo = SharedPreferencesUtil.getUser(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upSexId:
			//----更改性别事件-----
			MobclickAgent.onEvent(this, "accountChangename");
			
			// Integer.parseInt needs gender to hold a code here; a label left in it would throw
			// NumberFormatException.
			ds.updateUserInfo(userInfo.getUserId(), Integer.parseInt(gender), null, null);
			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Classifies by the button's trimmed label, not its id: "先生" gives "1", "女士" gives "2",
		// and any other label gives "0".
		RadioButton radio_button = (RadioButton) findViewById(checkId);
		String str = radio_button.getText().toString().trim();
		if (str.equals("先生")) {
			gender = "1";
		} else if (str.equals("女士")) {
			gender = "2";
		} else {
			gender = "0";
		}
	}

	

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			// Only replies with what 24581 are handled; other messages fall through the switch.
			case 24581:
				if (ro.isSuccess()) {
					Info info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						// On success the screen closes first, and the server message is toasted
						// from the application context, which outlives this activity.
						finish();
						Utilities.showToastTop(getApplicationContext(), info.getMessage());
					} else {
						Utilities.showToastTop(getApplicationContext(), info.getMessage());
					}
				} else {
					Utilities.showToastTop(getApplicationContext(), ro.getMessage());
				}
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back and still passes the event to the super class, whose result is
		// returned.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
