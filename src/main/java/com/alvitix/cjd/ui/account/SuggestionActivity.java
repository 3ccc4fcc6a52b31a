/*
 * Collects a free-text suggestion and a contact number, checks that the suggestion is non-empty
 * and has no emoji, then sends both with the stored user through DataVolley. DataVolley is built
 * with this screen's Handler, so the server reply comes back as a Message whose ResultObject
 * decides whether the screen closes and which text is toasted. A header button opens the FAQ page
 * in ShowHTML, and a TextWatcher keeps a remaining-character counter out of 100 current.
 */
package com.alvitix.cjd.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
	private EditText etSuggestion,etMobile;
	private Button btnBack,btnCommit;
	private TextView tvBalanceNum,tvTitle;
	private String suggestion,mobile;
	private UserInfo userInfo;
	private DataVolley dv;
	private ResultObject ro;
	private Button btnRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		CjdApplication.getInstance().addActivity(SuggestionActivity.this);
		initView();
		initData();
		initEvent();
	}

	private void initView(){
		// The handler field is initialized with the instance, before onCreate runs, so it is
		// already non-null when passed here.
		dv = new DataVolley(handler, getApplicationContext());
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		etSuggestion = (EditText) findViewById(R.id.et_suggestion);
		etMobile = (EditText)findViewById(R.id.et_mobile);
		tvBalanceNum = (TextView) findViewById(R.id.tv_balancenum);
		tvTitle = (TextView) findViewById(R.id.tv_title);//标题
		tvTitle.setText("意见反馈");
		btnBack = (Button) findViewById(R.id.btn_back);//返回
		btnCommit = (Button) findViewById(R.id.btn_commit);//提交
		btnRight = (Button) findViewById(R.id.btn_viewId);//显示常见问题
		btnRight.setText("常见问题");
		btnRight.setVisibility(View.VISIBLE);
	}
	private void initData() {
	
	}
	private void initEvent(){
		btnCommit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		etSuggestion.addTextChangedListener(this);
		btnRight.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both inputs are read on every click, including back and FAQ, so the commit branch always
		// sees the current text.
		suggestion = etSuggestion.getText().toString();
		mobile = etMobile.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.btn_commit:
			if (Utilities.isNull(suggestion)) {
				Utilities.showToastCenterGray(getApplicationContext(), "建议不能为空");
				return;
			}
			if (Utilities.containsEmoji(suggestion)) {
				Utilities.showToastCenterGray(getApplicationContext(), "请输入正确的文字信息");
				return;
			}
			// The contact number is sent as typed, empty or not; the outcome arrives later in
			// handler, not here.
			dv.feedback(suggestion,mobile, userInfo);
			break;
		case R.id.btn_viewId:
			Intent intent = new Intent(SuggestionActivity.this,ShowHTML.class);
			intent.putExtra("url", "https://appif.example/app/2_2/account/getFAQPage");
			intent.putExtra("barHidden", "0");
			intent.putExtra("barStyle", "10");
			startActivity(intent);
			break;

		}
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		suggestion = etSuggestion.getText().toString();
		tvBalanceNum.setText("("+(100-suggestion.length())+"/100)");
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Receives the DataVolley reply on the main thread; only message code 4103 is handled and any
	 * other code is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4103://提交建议
				ro = (ResultObject) msg.obj;
				// isSuccess reports whether the request itself worked, while the Info success code
				// "200" is the server's acceptance; both paths toast a message, but only "200"
				// closes the screen.
				if (ro.isSuccess()) {
					Info info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						finish();
					}
					Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
				} else {
					Utilities.showToastCenterGray(getApplicationContext(), ro.getMessage());
				}
				break;
			
			}
		}
	};

	
}
