package com.alvitix.cjd.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.BuyFeesetAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for choosing a package and a quantity from 1 to 99 and showing the total price. When the
 * "text" extra is set, it hands the choice back to the calling activity; otherwise submit goes on
 * to login or payment.
 */
@SuppressLint("ResourceAsColor")
public class BuyFeesetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Page name given to MobclickAgent in both onResume and onPause, so each start and end call
	 * names the same page.
	 */
	private final String mPageName = "BuyFeesetActivity";
	
	private HashMap<String, Object> hashMap;
	private HashMap<String, Object> itemMap;

	private Context context;
	private ListView listView;
	private Button btnmin, btnadd, btnsubmit, btnback;
	private EditText etNum;
	private TextView tvFeesetName;
	private TextView tvtotalMoney, tvFeesetId;
	private TextView tvMoney;// 套餐列表价格
	private BuyFeesetAdapter adapter;
	/**
	 * Starts empty so the adapter can be bound in initView before the network reply arrives. The
	 * handler later swaps in the loaded list, and onItemClick reads positions from this field, so
	 * it must stay the same list the adapter holds.
	 */
	private ArrayList<Feeset> arrayList = new ArrayList<Feeset>();
	private DataService ds;

	/**
	 * Holds the "text" extra from the launching intent. When it is not blank it becomes the submit
	 * label and switches submit, the back button and the back key into return-a-result mode.
	 */
	private String text;
	/**
	 * Both are taken from the selected Feeset. price stays a decimal string so it can go straight
	 * into BigDecimal.
	 */
	private String setId, price;// 套餐id,价格
	private String totalMoney;// 总价
	/**
	 * The quantity is kept between 1 and 99 by the minus and plus buttons and is reset to 1
	 * whenever another package is selected.
	 */
	private int num = 1;// 默认数量为1
	private String reportNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_buy_activity);
		ExitApplication.getInstance().addActivity(this);
		// initEvent attaches listeners to the views that initView looks up, so initView must run
		// first.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_buyMealId);
		tvFeesetName = (TextView) findViewById(R.id.tv_buySelectType);
		tvFeesetId = (TextView) findViewById(R.id.tv_feeset_id);
		tvtotalMoney = (TextView) findViewById(R.id.tv_totalmoneyId);
		adapter = new BuyFeesetAdapter(this);
		// Hands the adapter the same empty list instance that this activity holds.
		adapter.initData(arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		etNum = (EditText) findViewById(R.id.et_numlistId);
		tvMoney = (TextView) findViewById(R.id.tv_listmoneyId);
		btnadd = (Button) findViewById(R.id.btn_addlistId);
		btnmin = (Button) findViewById(R.id.btn_minlistId);
		btnsubmit = (Button) findViewById(R.id.btn_submitId);
		btnback = (Button) findViewById(R.id.btn_back);

		text = getIntent().getStringExtra("text");
		if (!Utilities.isNull(text)) {
			btnsubmit.setText(text);
		}
	}

	private void initEvent() {
		btnadd.setOnClickListener(this);
		btnmin.setOnClickListener(this);
		btnsubmit.setOnClickListener(this);
		btnback.setOnClickListener(this);

		// Recomputes the total on every change to the quantity field, including changes made by
		// setText from the buttons and the handler. For example, price "19.9" with input "3" shows
		// "59.7元".
		etNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Moves the cursor to the end after each edit.
				etNum.setSelection(String.valueOf(s).length());
				// price stays null until the list loads or an item is tapped, so before then, or
				// when the field is blank, the total reads 0.
				if (!Utilities.isNull(s.toString()) && price != null) {
					num = Integer.parseInt(s.toString());
					// BigDecimal keeps decimal prices exact: "19.9" × 3 gives 59.7, with no binary
					// rounding. String concatenation uses BigDecimal.toString.
					totalMoney = new BigDecimal(price).multiply(new BigDecimal(num)) + "";
					tvtotalMoney.setText(totalMoney + "元");
				} else {
					tvtotalMoney.setText("0元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		// DataService delivers its reply to the handler below. The package list reply comes back
		// as message what 12289.
		ds = new DataService(handler, this);
		ds.feesetList();
	}

	@Override
	public void onClick(View v) {
		// tvFeesetId is filled only when a package is selected, whether by default after loading
		// or by a tap. Empty text therefore means nothing is chosen, and submit, minus and plus
		// all check it.
		String feesetId = tvFeesetId.getText().toString();
		switch (v.getId()) {

		case R.id.btn_submitId:
			if (Utilities.isNull(feesetId)) {
				Utilities.showToastTop(getApplicationContext(), "请选择要购买的套餐类型");
			} else {
				// In text mode the choice goes back to the caller with result code 73730, using
				// the same bundle keys as the back button.
				if (!Utilities.isNull(text)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("feesetId", setId);
					bundle.putString("num", String.valueOf(num));
					bundle.putString("money", totalMoney);
					bundle.putString("price", price);
					bundle.putString("setName", tvFeesetName.getText().toString());
					bundle.putString("reportNum", reportNum);
					intent.putExtras(bundle);
					setResult(73730, intent);
					finish();
				} else {
					// With no stored account, the pending choice is saved to preferences and the
					// user is sent to log in. Otherwise the payment screen opens with the package
					// id, quantity and total.
					UserInfo user = SharedPreferencesUtil.getUser(getApplicationContext());
					if(Utilities.isNull(user.getAccount())){
						Map<String ,String>	map = new HashMap<String, String>();
						map.put("feesetId", feesetId);
						map.put("num", String.valueOf(num));
						map.put("money", totalMoney);
						SharedPreferencesUtil.saveSetInfo(getApplicationContext(), map);
						Intent intent = new Intent(this,LoginChooseActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
						finish();
					}else{
						Intent intent = new Intent(getApplicationContext(), PayTypeActivity.class);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", String.valueOf(num));
						intent.putExtra("money", totalMoney);
						startActivity(intent);
						finish();
						
						//----升级套餐事件-----
						MobclickAgent.onEvent(this, "packageSelect"+tvFeesetName.getText());
					}
				}
			}
			break;
		case R.id.btn_minlistId:
			
			//----升级套餐事件-----
			MobclickAgent.onEvent(this, "packageSelect2");
			
			if (Utilities.isNull(feesetId)) {
				Utilities.showToastTop(getApplicationContext(), "请选择要购买的套餐类型");
			} else {
				// Going down from 1 gives 0, which is set back to 1 with a toast.
				num--;
				if (num <= 0) {
					num = 1;
					Utilities.showToastTop(getApplicationContext(), "不能更少了!!!");
				}
				// setText also fires the TextWatcher, which works out the same total again.
				etNum.setText(String.valueOf(num));// 设置数量
				totalMoney = new BigDecimal(price).multiply(new BigDecimal(num)) + "";
				tvtotalMoney.setText(totalMoney + "元");
			}
			break;
		case R.id.btn_addlistId:
			
			//----升级套餐事件-----
			MobclickAgent.onEvent(this, "packageSelect2");
			
			if (Utilities.isNull(feesetId)) {
				Utilities.showToastTop(getApplicationContext(), "请选择要购买的套餐类型");
			} else {
				// Going up from 99 gives 100, which is set back to 99 with a toast.
				num++;
				if (num > 99) {
					num = 99;// 设置购买数量最大值
					Utilities.showToastTop(getApplicationContext(), "最大购买数量为99份");
				}
				etNum.setText(String.valueOf(num));// 设置购买数量
				totalMoney = new BigDecimal(price).multiply(new BigDecimal(num)) + "";// 更新总金额
				tvtotalMoney.setText(totalMoney + "元");// 更新显示的金额
			}
			break;
		// In text mode the current selection is returned even if the user changed nothing. In both
		// modes the login-from preference is cleared to an empty string before closing.
		case R.id.btn_back:
			if (!Utilities.isNull(text)) {
				Intent intent_back = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("feesetId", setId);
				bundle.putString("num", String.valueOf(num));// 购买数量
				bundle.putString("money", totalMoney);// 总金额
				bundle.putString("price", price);// 单价
				bundle.putString("setName", tvFeesetName.getText().toString());// 套餐名字
				bundle.putString("reportNum", reportNum);// 查询报告数量
				intent_back.putExtras(bundle);
				setResult(73730, intent_back);
			}
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "");
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}

	/**
	 * Created during field initialisation on the UI thread with no Looper argument, so
	 * handleMessage runs on that thread and can update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message is cast to ResultObject before its what code is checked.
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 12289:
				if (ro.isSuccess()) {
					Info info = ro.getInfo();
					// Two checks must pass: ro.isSuccess() and the server info code "200". Each
					// failure shows its own message.
					if (info.getSuccess().equals("200")) {
						arrayList = (ArrayList<Feeset>) ro.getData();
						adapter.initData(arrayList);
						adapter.notifyDataSetChanged();
						// Pre-selects the first package so that price, id and total have values
						// before the user taps anything.
						adapter.setSelectposition(0);// 设置第一个为默认item
						// The name label shows only the first character of the package name.
						tvFeesetName.setText(arrayList.get(0).getFeesetName().toString().substring(0, 1));
						totalMoney = arrayList.get(0).getPrice();// 开始默认的价格
						price = arrayList.get(0).getPrice();// 默认第一个的单价
						reportNum = arrayList.get(0).getReportNum();// 默认第一个的查询报告数量
						tvFeesetId.setText(arrayList.get(0).getId());//套餐id
						setId = arrayList.get(0).getId().toString();
						// num keeps its current value here, which is 1 on the first load.
						etNum.setText(String.valueOf(num));
						tvtotalMoney.setText(totalMoney + "元");
						adapter.notifyDataSetChanged();
					} else {
						Utilities.showToastTop(getApplicationContext(), info.getMessage());
					}
				} else {
					Utilities.showToastTop(getApplicationContext(), ro.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing another package sets num back to 1, so the total equals that package's single
		// price.
		adapter.setSelectposition(position);
		tvFeesetName.setText(arrayList.get(position).getFeesetName().toString().substring(0, 1));
		totalMoney = arrayList.get(position).getPrice();// 单个套餐的价格
		price = arrayList.get(position).getPrice();
		reportNum = arrayList.get(position).getReportNum();
		tvFeesetId.setText(arrayList.get(position).getId());
		setId = arrayList.get(position).getId().toString();
		num = 1;
		etNum.setText(String.valueOf(num));
		tvtotalMoney.setText(totalMoney + "元");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In text mode the result is built with feesetId, num, money, price and setName, then the
		// login-from preference is cleared and the screen closes with a slide animation.
		if (keyCode == event.KEYCODE_BACK) {
			if (!Utilities.isNull(text)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("feesetId", setId);
				bundle.putString("num", String.valueOf(num));// 购买数量
				bundle.putString("money", totalMoney);// 总金额
				bundle.putString("price", price);// 单价
				bundle.putString("setName", tvFeesetName.getText().toString());// 套餐名字
				intent.putExtras(bundle);
				setResult(73730, intent);
			}
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "");
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
}
