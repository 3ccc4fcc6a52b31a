/*
 * Shows the user's contacts split into registered and unregistered friends and lets the user text
 * either group a prepared message. The contact list comes in through the launching Intent and is
 * sent to the server through DataVolley. Every reply comes back to the one Handler on the main
 * thread, keyed by message code. The replies are chained: the friends reply requests the invite
 * text, and that reply requests the auth text, so msgContent, authContent and shareId stay null
 * until their own replies succeed.
 */
package com.alvitix.cjd.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.RegisterAdapter;
import com.alvitix.cjd.adapter.UnRegisterAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.ContactInfo;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneListActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private RegisterAdapter registerAdapter;
	private ListView lv_register;
	private ListView lv_unRegister;
	private UnRegisterAdapter unRegisterAdapter;
	private TextView tv_title;
	private Button btn_readContect;
	private DataVolley dv;
	private UserInfo userInfo;
	private ResultObject ro;
	private TextView tv_registerNum;
	private TextView tv_unRegisterNum;
	private TextView tv_authRule;
	private TextView tv_registerRule;
	private String msgContent;
	/**
	 * The friends reply replaces both lists outright. The row listeners index into whichever list
	 * is current, so a tapped position matches the right contact only while the adapter holds that
	 * same list.
	 */
	private List<ContactInfo> unRegisList = new ArrayList<ContactInfo>();
	private List<ContactInfo> regisList = new ArrayList<ContactInfo>();
	private String authContent;
	private String shareId;
	private boolean isAdd = false;
	/**
	 * Overwritten in initData by the Intent extra, so this empty list only stands until then.
	 */
	private List<Map<String, Object>> contactList = new ArrayList<Map<String, Object>>();
	private CustomProgressDialog carLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonelist);
		setTheme(R.style.DialogStyle);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("通讯录好友");
		btnBack = (Button) findViewById(R.id.btn_back);
		tv_registerNum = (TextView) findViewById(R.id.tv_registerNum);
		tv_unRegisterNum = (TextView) findViewById(R.id.tv_unRegister);
		tv_authRule = (TextView) findViewById(R.id.tv_authRule);
		tv_registerRule = (TextView) findViewById(R.id.tv_registerRule);
		lv_unRegister = (ListView) findViewById(R.id.lv_unRegister);
		lv_register = (ListView) findViewById(R.id.lv_register);
		unRegisterAdapter = new UnRegisterAdapter(this);
		registerAdapter = new RegisterAdapter(this);
		// Read once here and passed to every DataVolley request and row callback on this screen.
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		carLoading = new CustomProgressDialog(this, "有朋友,不孤单",
				R.drawable.runningcar);
		carLoading.getWindow().setGravity(Gravity.CENTER);
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
	}

	private void initData() {
		// Expects a serializable list of maps under the "list" key from the caller. The cast is
		// unchecked, so a wrong type only fails later, when the data is used.
		contactList = (List<Map<String, Object>>) getIntent()
				.getSerializableExtra("list");
		dv = new DataVolley(handler, getApplicationContext());
		// Starts the reply chain. The handler dismisses the loading dialog shown next when a reply
		// arrives.
		dv.getUserFriends(userInfo, contactList);
		carLoading.show();
		// Tapping a registered friend's row records the invite through DataVolley, then opens the
		// SMS app addressed to that number with authContent as the body. It differs from the
		// unregistered case below only in the third inviteCallback argument and the text used.
		registerAdapter.setRegisListenser(new RegisterAdapter.RegisListenser() {

			@Override
			public void auth(int position) {
				dv.inviteCallback(userInfo, regisList.get(position).getMobile(),
						"1", "2", shareId);
				Uri uri = Uri.parse("smsto:"
						+ regisList.get(position).getMobile());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", authContent);
				startActivity(it);
			}
		});

		// Same flow for unregistered contacts, with msgContent from the 262147 reply as the SMS
		// body.
		unRegisterAdapter.setUnregisListenser(new UnRegisterAdapter.UnregisListenser() {

			@Override
			public void register(int position) {
				dv.inviteCallback(userInfo,
						unRegisList.get(position).getMobile(), "1", "1",
						shareId);
				Uri uri = Uri.parse("smsto:"
						+ unRegisList.get(position).getMobile());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", msgContent);
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// Called after finish so the closing slide replaces the default transition.
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update views. An exception
	 * in any branch, such as a failed cast or a null list, is printed and also skips the dismiss
	 * at the end.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			try {
				ro = (ResultObject) message.obj;
				switch (message.what) {
				// Friends reply: the data is a map holding both lists, their counts and two rule
				// texts.
				case 262146:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							@SuppressWarnings("unchecked")
							Map<String, Object> map = (Map<String, Object>) ro
									.getData();
							unRegisList = (List<ContactInfo>) map
									.get("unregisterList");
							regisList = (List<ContactInfo>) map
									.get("registerList");
							tv_unRegisterNum.setText(map.get("unregisterNum")
									+ "个好友可邀请");
							tv_registerRule.setVisibility(View.VISIBLE);
							tv_registerRule
									.setText("" + map.get("registerRule"));
							tv_registerNum.setText("您有" + map.get("registerNum")
									+ "个好友");
							tv_authRule.setVisibility(View.VISIBLE);
							tv_authRule.setText("" + map.get("authRule"));
							// When both lists are empty, the permission hint dialog opens. The
							// hiding of both lists below still runs.
							if (unRegisList.size() == 0
									&& regisList.size() == 0) {
								nopermissionDialog();
							}
							if (unRegisList.size() > 0) {
								unRegisterAdapter.setData(unRegisList);
								lv_unRegister.setAdapter(unRegisterAdapter);
							} else {
								lv_unRegister.setVisibility(View.GONE);
							}

							if (regisList.size() > 0) {
								// Each row is taken as 60dp, and the list is sized to fit at most
								// four rows. For example, 3 friends give 180dp and 7 give 240dp,
								// with the rest scrolling.
								int height = CameraUtils.dip2px(
										getApplicationContext(), 60);
								if (regisList.size() <= 4) {
									android.view.ViewGroup.LayoutParams lp = lv_register
											.getLayoutParams();
									lp.height = height * regisList.size();
									lv_register.setLayoutParams(lp);
								} else {
									android.view.ViewGroup.LayoutParams lp = lv_register
											.getLayoutParams();
									lp.height = height * 4;
									lv_register.setLayoutParams(lp);
								}
								registerAdapter.setData(regisList);
								lv_register.setAdapter(registerAdapter);
							} else {
								lv_register.setVisibility(View.GONE);
							}
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(),
									info.getMessage());
						}
						// Called whether or not the server answered 200, so the chain to the
						// message texts goes on after a rejected friends lookup. Only isSuccess
						// being false stops it.
						dv.inviteShortMsg(userInfo, "1");
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				// Invite text reply: stores the SMS body for unregistered contacts and a shareId,
				// then requests the auth text.
				case 262147:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							Map<String, Object> map = new HashMap<String, Object>();
							map = (Map<String, Object>) ro.getData();
							msgContent = (String) map.get("msgContent");
							shareId = (String) map.get("shareId");
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(),
									info.getMessage());
						}
						dv.authShortMsg(userInfo, "2");
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				// Auth text reply: stores the body for registered contacts. Its shareId overwrites
				// the one from 262147, so both SMS flows report the last one received.
				case 262150:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							Map<String, Object> map = new HashMap<String, Object>();
							map = (Map<String, Object>) ro.getData();
							authContent = (String) map.get("msgContent");
							shareId = (String) map.get("shareId");
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(),
									info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				}
				// Reached for every message code, matched or not, as long as nothing above threw.
				if (carLoading != null) {
					carLoading.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 没有读取通讯录权限
	 * */
	private void nopermissionDialog() {
		// The window's content view is set after show(). Otherwise the dialog's own setup during
		// show would replace the custom layout.
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		// Width is 87% of the inherited getWidth value, truncated. For example, 1080 gives 939
		// pixels.
		mDialog.getWindow().setLayout((int) (getWidth() * 0.87),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_agree);
		((TextView) mDialog.getWindow().findViewById(R.id.tv_title))
				.setText("请检查车鉴定是否获得通讯权限");
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
