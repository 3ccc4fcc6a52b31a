/*
 * Lets the user edit their real name. The current name arrives as the "realName" intent extra and
 * is placed in the field with the cursor at its end. On submit it is checked for being non-empty
 * and emoji-free, then sent with the stored user id through DataVolley.updateUserInfo. The reply
 * returns through the Handler given to DataVolley: a "200" server code closes the screen, and
 * every outcome toasts the returned message. onResume and onPause report the page to MobclickAgent
 * analytics under mPageName.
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
import android.widget.Toast;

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
 * 修改用户姓名
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {

	private Button btnback, btnUpName;
	private TextView tv_title;
	private EditText etRealName;
	private String realName;
	private UserInfo userInfo;
	private DataVolley dv;
	private final String mPageName = "UpdateNameActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_name_activity);
		CjdApplication.getInstance().addActivity(UpdateNameActivity.this);
		initView();
		initEvent();
		// initData runs after initView because it writes into etRealName, which initView looks up.
		initData();
	}

	private void initEvent() {
		btnback.setOnClickListener(this);
		btnUpName.setOnClickListener(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);// 标题
		tv_title.setText("修改姓名");

		btnUpName = (Button) findViewById(R.id.btn_upNameId);//提交
		btnback = (Button) findViewById(R.id.btn_back);	//返回
		etRealName = (EditText) findViewById(R.id.et_real_name);//显示姓名
	}

	private void initData() {
		userInfo = SharedPreferencesUtil.getUser(this);
		dv = new DataVolley(handler, this);
		realName = getIntent().getStringExtra("realName");
		etRealName.setText(realName);
		// Puts the cursor after the prefilled name; if the extra is absent, setText(null) leaves
		// the field empty and the selection is 0.
		etRealName.setSelection(etRealName.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_upNameId://修改
			realName = etRealName.getText().toString();
			if (Utilities.isNull(realName)) {
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Utilities.containsEmoji(realName)) {
				Utilities.showToastCenterGray(getApplicationContext(), "请输入正确的文字信息");
				return;
			}
			// Only the third argument carries a value; every argument after the user id other than
			// the new name is an empty string.
			dv.updateUserInfo(userInfo.getUserId(), "", realName, "", "", "");
			break;
		
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed cast or a null result in the reply is caught and printed here instead of
			// crashing the screen.
			try {
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {
				case 24581://修改姓名
					if (ro.isSuccess()) { // 消息调用成功
						Info info = ro.getInfo();
						// The toast uses the application context, so it still shows after finish
						// has been called.
						if ("200".equals(info.getSuccess())) {
							finish();
							Utilities.showToastCenterGray(
									getApplicationContext(),
									info.getMessage());
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(),
									info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(
								getApplicationContext(), ro.getMessage());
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
		// The back key closes the screen with the same slide-out animation as the header back
		// button, then still passes the event on to super.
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

}
