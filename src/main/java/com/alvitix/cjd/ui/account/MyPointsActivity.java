/*
 * Shows the user's total points, a points record list and two web links. initData sends one
 * request. The handler fills the total, the record title and the list, and keeps the rules and
 * lottery links. Tapping either link opens it in ShowHTML, but only once that reply has set it.
 */
package com.alvitix.cjd.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.MyPointsAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 我的积分
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {
	private final String mPageName = "MyPointsActivity";
	private Button btnBack;
	private TextView tvTitle, tvTotalPoints, tvRules, tvLucky, tvRecordTitle, tvMsg;
	private ListView lvPoints;
	private MyPointsAdapter adapter;
	private UserInfo userInfo;
	private DataVolley dv;
	/**
	 * These stay null until the points reply arrives; showLink ignores taps before then or when no
	 * link is sent.
	 */
	private String rulesLink, luckyLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_points_activity);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		// Click listeners are set before the data request, so a tap can arrive while the links are
		// still unset.
		initData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的积分");
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTotalPoints = (TextView) findViewById(R.id.tv_totalPoints);
		tvRules = (TextView) findViewById(R.id.tv_rules);
		tvLucky = (TextView) findViewById(R.id.tv_lucky);
		tvRecordTitle = (TextView) findViewById(R.id.tv_recordTitle);
		lvPoints = (ListView) findViewById(R.id.lv_points);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		tvRules.setOnClickListener(this);
		tvLucky.setOnClickListener(this);
	}

	private void initData() {
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		// The adapter is attached to lvPoints only when data arrives, so the list stays empty
		// until then.
		adapter = new MyPointsAdapter(this);
		dv = new DataVolley(handler, this);
		dv.pointsList(userInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.tv_rules:// 积分规则
			showLink(rulesLink);
			break;
		case R.id.tv_lucky:// 积分抽奖
			showLink(luckyLink);
			break;
		}
	}

	private void showLink(String url) {
		// Skips a missing link, so a tap before the reply does nothing.
		if (Utilities.isNull(url)) {
			return;
		}
		Intent intent = new Intent(this, ShowHTML.class);
		intent.putExtra("title", "");
		intent.putExtra("url", url);
		// The web page opens with an empty title, bar style "11" and bar hidden "0", the same
		// values the splash link uses.
		intent.putExtra("barStyle", "11");
		intent.putExtra("barHidden", "0");
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.default_anim);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 327704:// 积分列表
				if (ro.isSuccess()) {
					Info info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						// The reply is a map holding the total, the title, two links and
						// "integralList". Values are cast directly, so a field of another type
						// throws here.
						Map<String, Object> map = (Map<String, Object>) ro.getData();
						tvTotalPoints.setText((String) map.get("totalIntegral"));
						tvRecordTitle.setText((String) map.get("integralRecordTitle"));
						rulesLink = (String) map.get("integralRulesLink");
						luckyLink = (String) map.get("integralLuckyLink");
						List<Map<String, String>> list = (List<Map<String, String>>) map.get("integralList");
						adapter.setData(list);
						// setAdapter runs after setData on each successful reply, which rebinds
						// the list.
						lvPoints.setAdapter(adapter);
						// The empty-state text shows only when the record list has no entries.
						tvMsg.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
					}
				} else {
					Utilities.showToastCenterGray(getApplicationContext(), ro.getMessage());
				}
				break;
			default:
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
		MobclickAgent.onPause(this);
	}
}
