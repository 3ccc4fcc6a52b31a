/*
 * Shows the user's purchase records as a paged list with pull-to-load. initData reads the stored
 * user, builds a DataService bound to the handler and requests page 0. The handler appends each
 * returned page, and clears the list first when the page is 0. A failed or non-"200" reply rolls
 * pageIndex back. Pull-to-refresh only stops the indicators and fetches nothing. The back button
 * and the back key both finish with a slide animation after storing "account" as the login origin.
 */
package com.alvitix.cjd.ui.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.BuyRecordItemAdapter;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.FeesetRecord;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.view.RecordListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BuyRecorderActivity extends Activity implements RecordListView.IXListViewListener, View.OnClickListener {
	private Context context;
	private UserInfo user;
	private final String mPageName = "BuyRecorderActivity";

	/**
	 * Pull list whose footer is hidden once a short page arrives; its callbacks come back through
	 * onRefresh and onLoadMore.
	 */
	private RecordListView listView;
	private BuyRecordItemAdapter itemAdapter;
	/**
	 * Backing list shared with the adapter: it is changed in place and the adapter is notified, so
	 * the field must not be reassigned.
	 */
	private List<FeesetRecord> list = new ArrayList<FeesetRecord>();
	/**
	 * Empty-state view, made visible only when a non-"200" reply arrives while no records are
	 * held.
	 */
	private RelativeLayout tvMsg;
	private Button btnBack;
	
	/**
	 * Zero-based page requested last; onLoadMore pre-increments it and the handler decrements it
	 * again on failure, never below 0.
	 */
	private int pageIndex = 0;
	/**
	 * Page size used only by addItem to detect the last page.
	 */
	private int paseSize = 10;
	
	private DataService ds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_buy_record_activity);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initData();
		// Must run after initData, which is where btnBack is looked up; calling it earlier would
		// hit a null button.
		initEvent();
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
	}
	
	private void initView() {
		listView = (RecordListView) findViewById(R.id.lv_report_record);
		tvMsg = (RelativeLayout) findViewById(R.id.tv_msg);
	}

	private void initData() {
		btnBack = (Button) findViewById(R.id.btn_back);
		itemAdapter = new BuyRecordItemAdapter(this, list);
		listView.setAdapter(itemAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		user = SharedPreferencesUtil.getUser(getApplicationContext());
		
		ds = new DataService(handler, this);
		// First request, for page 0; its reply is processed in handler.
		ds.feesetPayList(user.getUserId(), pageIndex, user.getToken());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			 SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "account");
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}

	private void addItem(List<FeesetRecord> list_item) {
		try {
			for (int i = 0, size = list_item.size(); i < size; i++) {
				FeesetRecord record = list_item.get(i);
				list.add(record);
			}
			itemAdapter.notifyDataSetChanged();
			// Fewer than paseSize - 1 records ends paging: with paseSize 10, a page of 8 hides the
			// footer, while a page of 9 or 10 leaves it shown.
			if (list_item.size() < paseSize - 1) {
				listView.hideMFooterView();
			}
			// Stops both indicators whichever gesture triggered the load.
			onLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Refresh does not refetch; it only resets the header and footer states.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// The pre-increment requests pages 1, 2, ... in turn; a failed reply rolls pageIndex back
		// in the handler.
		ds.feesetPayList(user.getUserId(), ++pageIndex, user.getToken());
	}

	
	
	private void clearItem() {
		list.clear();
		itemAdapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 12290:
				if (ro.isSuccess()) {
					if ("200".equals(ro.getInfo().getSuccess())) {
						List<FeesetRecord> list_item = (List<FeesetRecord>) ro.getData();
						// Page 0 replaces the list instead of appending to it.
						if ( pageIndex == 0) {
							clearItem();
						}
						addItem(list_item);
					} else {
						// Undoes the increment from onLoadMore so the next pull asks for this page
						// again.
						if (pageIndex > 0) {
							pageIndex--;
						}
						onLoad();
						if(list.isEmpty()){
							tvMsg.setVisibility(View.VISIBLE);
						}else {
							tvMsg.setVisibility(View.GONE);
						}
					}
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					onLoad();
					Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_SHORT).show();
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
		// After finishing, the event still goes to the super class, whose result is returned.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			 SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "account");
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
