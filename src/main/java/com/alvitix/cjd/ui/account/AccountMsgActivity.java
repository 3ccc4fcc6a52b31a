/*
 * Shows the user's messages in a paged pull-to-refresh list. Page 0 loads from initData; refresh
 * and load-more request pages by the shared pageIndex. Each reply reaches the handler given to
 * DataVolley, which replaces the list on page 0 and appends to it otherwise. When started with a
 * "push" extra, the detail opens at once and "isRead" = "1" is returned to the caller.
 */
package com.alvitix.cjd.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.MessageAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.Jpush;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.RecordListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class AccountMsgActivity extends BaseActivity implements RecordListView.IXListViewListener, View.OnClickListener {
	private final String mPageName = "AccountMsgActivity";
	private Button btnBack;
	private TextView tvTitle, tvMsg;
	private RecordListView listView;
	private MessageAdapter adapter;
	/**
	 * Handed to the adapter once; the handler changes it in place and then notifies the adapter.
	 */
	private List<Jpush> list = new ArrayList<Jpush>();
	/**
	 * Page of the latest request. It is advanced before load-more sends, and the handler reads it
	 * to choose between clear and append.
	 */
	private int pageIndex = 0;
	private UserInfo userInfo;
	private DataVolley dv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_msg_activity);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的消息");
		btnBack = (Button) findViewById(R.id.btn_back);
		listView = (RecordListView) findViewById(R.id.lv_msg);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
	}

	private void initData() {
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		dv = new DataVolley(handler, this);
		adapter = new MessageAdapter(this);
		adapter.setData(list);
		listView.setAdapter(adapter);
		// Footer loading starts enabled; the handler hides it on a short page or when there is no
		// more data.
		listView.setPullLoadEnable(true);
		Jpush push = getIntent().getParcelableExtra("push");
		if (push != null) {// 点击推送进来，直接显示该条消息
			showMsg(push);
			Intent data = new Intent();
			data.putExtra("isRead", "1");
			setResult(RESULT_OK, data);
		}
		// The list loads even when a push opened the detail, so it is filled when the user comes
		// back.
		dv.selectMsg(userInfo, pageIndex);
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Jpush jpush = (Jpush) parent.getItemAtPosition(position);
				// A tap on a header or footer row yields no message and is ignored.
				if (jpush == null) {
					return;
				}
				showMsg(jpush);
				// Only the local item is marked; no request is sent here.
				jpush.setReadStatus("1");// 标为已读
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 打开消息详情
	 */
	private void showMsg(Jpush jpush) {
		Intent intent = new Intent(this, AccountMsgDescActivity.class);
		intent.putExtra("push", jpush);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.default_anim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		dv.selectMsg(userInfo, pageIndex);
	}

	@Override
	public void onLoadMore() {
		// pageIndex is incremented before sending, for example from 0 to 1. If the reply says
		// there are no more messages, the handler steps it back to 0, so the next load-more asks
		// for page 1 again.
		dv.selectMsg(userInfo, ++pageIndex);
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 196609:// 消息列表
				// The indicators stop before the result is checked, so a failure never leaves them
				// spinning.
				onLoad();
				if (ro.isSuccess()) {
					Info info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						List<Jpush> msgList = (List<Jpush>) ro.getData();
						// A refresh has reset pageIndex to 0, so the old rows are dropped; later
						// pages append.
						if (pageIndex == 0) {
							list.clear();
						}
						list.addAll(msgList);
						adapter.notifyDataSetChanged();
						// Fewer than 10 rows is treated as the last page; for example, 7 rows on
						// page 2 hides the footer.
						if (msgList.size() < 10) {
							listView.hideMFooterView();
						}
						tvMsg.setVisibility(View.GONE);
					} else if ("202".equals(info.getSuccess())) {// 没有更多消息
						if (pageIndex > 0) {
							pageIndex--;
						}
						listView.hideMFooterView();
						// The empty-state text shows only when nothing has loaded at all; with
						// earlier pages present it stays hidden.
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
