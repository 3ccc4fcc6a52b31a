/*
 * Runs the screen for buying some number of one fee package, with an option to pay part of it with
 * points, through Alipay or WeChat Pay. On start it asks DataVolley for package and points data,
 * and the reply reaches handler. That reply fills in the price, the points fields and the rule
 * list, then pointsRule works out the shown total. Typing a quantity, pressing the minus or plus
 * buttons, or flipping the points toggle all lead back to pointsRule, which keeps tvTotal and
 * pointsMoney in step. Pressing pay sends the shown total as an order request, and the order reply
 * is handed to pay, which starts the Alipay SDK on a worker thread or a GetPrepayIdTask for
 * WeChat.
 */
package com.alvitix.cjd.ui.buyfeeset;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the click listener and the quantity field's TextWatcher, so the single
 * onClick and onTextChanged below serve all these views.
 */
public class BuyFeesetActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private static final int SDK_PAY_FLAG = 1;
	private static final Integer PAY_ALIPAY = 12;//支付宝
	private static final Integer PAY_WEIXIN = 11;//微信

	private final String mPageName = "购买套餐";

	private Button btnMin, btnAdd, btnPay, btnBack;
	private TextView tvDesc, tvPrice, tvTotal, tvAlipay, tvWX, tv_title, tv_points;
	/**
	 * price stays "0" until the package reply arrives, so any total computed before then shows
	 * 0.00.
	 */
	private String feesetId, price = "0";

	private EditText etNum;
	/**
	 * Copy of the quantity field: it is 0 while the field is empty and is capped at 70 by
	 * onTextChanged.
	 */
	private int num = 1;

	/**
	 * A number of points, not yuan, sent with the order: the points used when the toggle is on,
	 * "0" otherwise.
	 */
	private String pointsMoney = "0";
	private RelativeLayout rlAlipay, rlWx;
	private ToggleButton tb_points;

	private ArrayList<Feeset> arrayList = new ArrayList<Feeset>();
	/**
	 * Starts at 11, equal to PAY_WEIXIN, so WeChat Pay is the choice until the Alipay row is
	 * tapped.
	 */
	private int payMode = 11;//支付方式：11：微信支付，12：支付宝支付

	private DataVolley dv;
	private MyProgressDialog dialog_loading;
	private ImageView imgAlipay;
	private ImageView imgWX;



	private UserInfo userInfo;
	private WeiXinUtil weiXinUtil = new WeiXinUtil();
	private String entity;
	//积分
	private ImageView img_points;
	private List<String> ruleList;
	/**
	 * Both stay null until the package reply arrives, and pointsRule returns at once while either
	 * is null.
	 */
	private String canUseIntegral;
	private String integralRate;
	private RelativeLayout rlPoints;
	private String pointTitle;
	private String outtradeno;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_buy);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		// initView must run first because initEvent and initData use the views it finds; initData
		// goes last because its reply updates those views.
		initData();
	}


	private void initData() {
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		dv = new DataVolley(handler, this);
		dv.feesetIntegral(userInfo);
		// The loading dialog is dismissed in handler once a reply has been processed.
		dialog_loading.show();
	}

	private void initEvent() {
		btnMin.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		etNum.addTextChangedListener(this);
		img_points.setOnClickListener(this);
		etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// When Done is pressed on an empty field, the keyboard is kept up and true is
				// returned to consume the action.
				if (actionId == EditorInfo.IME_ACTION_DONE
						&& TextUtils.isEmpty(etNum.getText().toString())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE );
					imm.showSoftInput(etNum, InputMethodManager.SHOW_FORCED);
					flag = true;
				}
				return flag;
			}
		});
		rlWx.setOnClickListener(this);
		rlAlipay.setOnClickListener(this);
		tb_points.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pointsRule(price,integralRate,canUseIntegral,num,isChecked);
			}
		});
	}

	private void initView() {
		tb_points = ((ToggleButton) findViewById(R.id.tb_points));
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购买");
		tvDesc = (TextView) findViewById(R.id.tv_buydes);
		tvPrice = (TextView) findViewById(R.id.tv_buyprice);
		btnMin = (Button) findViewById(R.id.btn_min);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnBack = (Button) findViewById(R.id.btn_back);
		etNum = (EditText) findViewById(R.id.et_num);

		tvAlipay = (TextView) findViewById(R.id.tv_alipay);
		tvWX = (TextView) findViewById(R.id.tv_wx);

		// The layout's starting text for et_num must be an integer, or parseInt throws here during
		// onCreate.
		num = Integer.parseInt(etNum.getText().toString());
		tvTotal = (TextView) findViewById(R.id.tv_total);
		etNum.setSelection(etNum.getText().length());

		imgAlipay = (ImageView) findViewById(R.id.img_selsect_alipay);
		imgWX = (ImageView) findViewById(R.id.img_select_wx);
		rlAlipay = ((RelativeLayout) findViewById(R.id.rl_alipay));
		rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
		dialog_loading = new MyProgressDialog(this);

		img_points = ((ImageView) findViewById(R.id.img_points));
		tv_points = ((TextView) findViewById(R.id.tv_points));
		rlPoints = ((RelativeLayout) findViewById(R.id.rl_points));
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_wx:
				imgAlipay.setVisibility(View.GONE);
				imgWX.setVisibility(View.VISIBLE);
				payMode = PAY_WEIXIN;
				break;
			case R.id.rl_alipay:
				imgAlipay.setVisibility(View.VISIBLE);
				imgWX.setVisibility(View.GONE);
				payMode = PAY_ALIPAY;
				break;

			case R.id.img_points:
				pointsRuleDialog(pointTitle,ruleList);
				break;
			case R.id.btn_pay:
				// The fast-double-click check keeps a quick second tap from sending a second order
				// request.
				if (!Utilities.isFastDoubleClick()) {
					if (num == 0) {
						Utilities.showToastTop(this,"请输入有效的套参数");
						return;
					}
					UserInfo userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
					if("2".equals(userInfo.getUserType())){
						Utilities.showToastTop(getApplicationContext(),"请联系管理员");
						return;
					}
					// Users with no account are sent to the login chooser, and no order is placed.
					if (Utilities.isNull(userInfo.getAccount())) {
						Intent intent = new Intent(this, LoginChooseActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
					}else{
						if (payMode == PAY_ALIPAY) {
							MobclickAgent.onEvent(this , "zhifubao");
						} else {
							MobclickAgent.onEvent(this , "weixin");
						}
						// The order amount is read back from the shown total, so it already
						// includes any points deduction pointsRule applied.
						String totalprice = tvTotal.getText().toString().replace("¥","");
						//勾选了
						if(tb_points.isChecked()){
							// The points state is saved in preferences while the payment is out,
							// and alipayHandler clears it once an Alipay result comes back.
							Map<String, Object> spMap = new HashMap<String, Object>();
							spMap.put("pointsMoney", pointsMoney );
							spMap.put("isChecked", tb_points.isChecked());
							spMap.put("outtradeno", outtradeno);
							SharedPreferencesUtil.writeSharedprefence("INTEGRALNOANDMONEY",spMap, getApplicationContext());
						}
						// The reply comes back to handler as the order-creation case, which passes
						// the order to pay.
						dv.buyFeesetOrder(userInfo.getUserId(),payMode,feesetId,totalprice,pointsMoney,num,userInfo.getToken());
					}
				}
				break;
			case R.id.btn_min:

				if (num == 0) {
					Utilities.showToastTop(this,"请输入有效的套参数");
					return;
				}
				if (num == 1) {
					Utilities.showToastTop(this,"套餐数至少是1份");
					return;
				}
				num--;
				// setText fires onTextChanged, which parses num again and recomputes the total and
				// points for the new quantity.
				etNum.setText("" + num);
				break;
			case R.id.btn_add:
				num++;
				etNum.setText("" + num);
				break;
			case R.id.btn_back:
				// The saved vehicle, order and picture values are blanked before the screen
				// closes.
				SharedPreferencesUtil.savePVin(getApplicationContext(),"");
				SharedPreferencesUtil.saveVin(getApplicationContext(),"");
				SharedPreferencesUtil.saveOrderId(getApplicationContext(),"");
				SharedPreferencesUtil.savePicturePath(getApplicationContext(),"");
				finish();
				overridePendingTransition(R.anim.left_in,R.anim.right_out);
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Keeps the cursor at the end of the text after each edit.
		etNum.setSelection(String.valueOf(charSequence).length());
		if (!Utilities.isNull(charSequence + "")) {
			num = Integer.parseInt(charSequence.toString());

		}else{
			// An empty field gives 0, which the pay and minus buttons reject with a toast.
			num=0;
		}
		if (TextUtils.isEmpty(etNum.getText().toString())){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE );
			imm.showSoftInput(etNum, InputMethodManager.SHOW_FORCED);
		}
		if(num>70){
			num=70;
			// setText re-enters onTextChanged with "70", which updates the total for 70; this
			// outer call then goes on with num already set to 70.
			etNum.setText("70");
			Utilities.showToastTop(getApplicationContext(), "大额购买请联系客服");
		}
		// This is the total before points; pointsRule below may replace it with a reduced figure.
		tvTotal.setText("¥" + new BigDecimal(num).multiply(new BigDecimal(price)).setScale(2,BigDecimal.ROUND_HALF_UP));
		if (!"1".equals(etNum.getText().toString())) {
			MobclickAgent.onEvent(this , "shuliang");
		}
		pointsRule(price,integralRate,canUseIntegral,num,tb_points.isChecked());
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Dispatches on the pay mode set in the order reply; any other mode does nothing.
	 */
	private void pay(Alipay pay) {
		if(PAY_ALIPAY == pay.getPayMode()) {
			alipay(pay);
		} else if(PAY_WEIXIN == pay.getPayMode()) {
			// entity must be set before the task starts, because doInBackground posts it as the
			// request body.
			entity = weiXinUtil.genProductArgs(pay.getBody()	,pay.getOut_trade_no() ,pay.getTotal_fee(),pay.getNotify_url());
			GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
			getPrepayId.execute();

		}
	}

	private void alipay(Alipay alipay) {
		// 订单
		String orderInfo = AlipayUtil.getPayInfo(alipay);





		// A final copy so the anonymous Runnable can capture it.
		final String payInfo = orderInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(BuyFeesetActivity.this);
				// PayTask.pay blocks this worker thread until the payment flow returns, and its
				// result string is then posted to alipayHandler.
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views and finish the activity.
	 */
	private Handler alipayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					System.out.println(resultInfo);
					String resultStatus = payResult.getResultStatus();

					// Reads back the points state saved when pay was pressed.
					Map<String,String> spMap = (Map<String, String>) SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY",getApplicationContext());
					if(spMap.size()>0){
						String tradeno = spMap.get("tradeno");
					}


					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						MobclickAgent.onEvent(BuyFeesetActivity.this,"__finish_paymen");
						Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
						// Only a success closes the screen; the pending and failure results leave
						// it open so the user can stay or retry.
						finish();


					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
					}
					// The saved points state is cleared whatever the result status was.
					SharedPreferencesUtil.clearShared(getApplicationContext(),"INTEGRALNOANDMONEY");
					break;
				}

				default:
					break;
			}
		};
	};


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购买套餐");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买套餐");
		MobclickAgent.onPause(this);
	}

	/**
	 * Receives DataVolley replies with a ResultObject in msg.obj; any exception while handling one
	 * is caught and printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {

// 套餐和积分实体展示
					case 327682:
						if (ro.isSuccess()) {
							Info info = ro.getInfo();
							if ("200".equals(info.getSuccess())) {
								Map<String,Object> mapData = (Map<String, Object>) ro.getData();
								// canUseIntegral and integralRate are kept as strings and parsed
								// as numbers later in pointsRule.
								canUseIntegral = mapData.get("canUseIntegral").toString();
								integralRate = mapData.get("integralRate").toString();
								if(mapData.get("isShowIntegral").toString().equals("1")){
									rlPoints.setVisibility(View.VISIBLE);
								}else{
									rlPoints.setVisibility(View.GONE);
								}
								List<Feeset> feesetList = (List<Feeset>) mapData.get("feesetList");
								// Only the first package in feesetList is used for the id,
								// description and price.
								feesetId = feesetList.get(0).getId();
								String feesetDesc = feesetList.get(0).getFeesetDesc();
								price = feesetList.get(0).getPrice();
								tvDesc.setText(feesetDesc );
								tvPrice.setText("¥"+price );
								//通过当前价格来换算
								pointsRule(price, integralRate, canUseIntegral,num,tb_points.isChecked());
								ruleList = (List<String>) mapData.get("ruleList");
								pointTitle = mapData.get("rulesTitle").toString();

							}else{
								Utilities.showToastTop(getApplicationContext(),info.getMessage());

							}
							break;
						}
						Utilities.showToastTop(getApplicationContext(),ro.getMessage());
						break;
//套餐支付后生成订单
					case 28675:
						if (ro.isSuccess()) {
							Info info = ro.getInfo();
							if ("200".equals(info.getSuccess())) {
								Alipay alipay = (Alipay) ro.getData();
								// The trade number is kept so the next pay press can store it with
								// the points state.
								outtradeno = alipay.getOut_trade_no();
								pay(alipay);
							}else{
								Utilities.showToastTop(getApplicationContext(),info.getMessage());
							}
						}
						Utilities.showToastTop(getApplicationContext(),ro.getMessage());
						break;


				}
				if (dialog_loading != null) {
					dialog_loading.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};



	public void pointsRuleDialog(String title, List<String> ruleList) {
		// Each rule string is wrapped in a map under the key "rule" so SimpleAdapter can bind it
		// to tv_item.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < ruleList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("rule", ruleList.get(i));
			list.add(map);
		}

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show is called before setContentView and setLayout on the dialog window.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_points_rule);
		dialog.getWindow().setGravity(Gravity.CENTER);//显示在中间
		// The dialog width is 80% of getWidth(), and its height wraps its content.
		dialog.getWindow().setLayout((int) (getWidth() * (0.80)), WindowManager.LayoutParams.WRAP_CONTENT);

		TextView tv_title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
		tv_title.setText(title);
		ListView lv = (ListView) dialog.getWindow().findViewById(R.id.lv_rules);
		lvHeight(lv ,list,"45",4);
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),list, R.layout.item_textview, new String[]{"rule"}, new int[]{R.id.tv_item});
		lv.setAdapter(adapter);
		Button btn_confirm = (Button) dialog.getWindow().findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView img_close = (ImageView) dialog.getWindow().findViewById(R.id.img_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets the points label, the shown total, pointsMoney and whether the toggle can be used. 100
	 * points count as 1 yuan, and the most that can be deducted is price × quantity × rate,
	 * limited by the available points.
	 */
	public void pointsRule(String price,String useRate,String canUsePoints,int feesetNum,boolean isChecked){
		if (useRate == null || canUsePoints == null) {
			return;
		}
		BigDecimal decimalPric = new BigDecimal(price);
		BigDecimal decimalNum = new BigDecimal(""+feesetNum);
		BigDecimal decimalRate = new BigDecimal(useRate);
		int maxIntPoints = Integer.parseInt(canUsePoints);//可用（最大可抵扣的积分数）
		// Example: price "30", quantity 2, rate "0.1" gives maxUsed 6.0 yuan, which is 600 points.
		BigDecimal maxUsed = decimalPric.multiply(decimalNum).multiply(decimalRate);//最多可抵扣的金额
		// Converts the available points to yuan at 100 points per yuan, e.g. 300 points gives 3
		// yuan.
		BigDecimal maxPointsMoney = new BigDecimal(canUsePoints).divide(new BigDecimal("100"));//可用积分对应的金额

		// -1 marks the daily limit: the full total is shown and the toggle is unchecked and made
		// unclickable.
		if(maxIntPoints==-1){//已达每日积分消耗上限
			tv_points.setText("每日最多累计消耗10000积分");
			tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2,BigDecimal.ROUND_HALF_UP));
			tb_points.setClickable(false);
			tb_points.setChecked(false);
		}else if(maxIntPoints<100&&maxIntPoints>=0){
			tv_points.setText(maxUsed.multiply(new BigDecimal("100")).intValue()+"积分  满100积分可使用");
			tvTotal.setText("¥" + new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2,BigDecimal.ROUND_HALF_UP));
			tb_points.setClickable(false);
			tb_points.setChecked(false);
		}else{
			// The available points are the limit. With 300 points against the 600 from the
			// example, the label shows 300 points for 3 yuan; when checked, the total is 60 − 3 =
			// 57.00 and pointsMoney is "300".
			if(maxUsed.multiply(new BigDecimal("100")).intValue()>maxIntPoints){
				tv_points.setText(maxIntPoints+"积分可抵扣"+maxPointsMoney+"元");

				tv_points.setText(maxIntPoints+"积分可抵扣"+maxPointsMoney+"元");


				if(isChecked){
					pointsMoney = maxIntPoints+"";
					tvTotal.setText("¥"+new BigDecimal(feesetNum).multiply(new BigDecimal(price)).subtract(maxPointsMoney).setScale(2,BigDecimal.ROUND_HALF_UP));
				}else{
					pointsMoney = "0";
					tvTotal.setText("¥"+new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2,BigDecimal.ROUND_HALF_UP));
				}
				tb_points.setClickable(true);

			}else{
				// The rate is the limit. With 1000 points available and 600 allowed, the label
				// shows 600 points for 6.00 yuan; when checked, the total is 60 − 6 = 54.00 and
				// pointsMoney is "600".
				int ss = maxUsed.multiply(new BigDecimal("100")).intValue();
				tv_points.setText(ss+"积分可抵扣"+maxUsed.setScale(2,BigDecimal.ROUND_HALF_UP)+"元");//可用
				if(isChecked){
					pointsMoney = ss+"";
					String s = new BigDecimal(feesetNum).multiply(new BigDecimal(price)).subtract(maxUsed).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
					tvTotal.setText("¥"+s);
				}else{
					pointsMoney = "0";
					String s = new BigDecimal(feesetNum).multiply(new BigDecimal(price)).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
					tvTotal.setText("¥"+s);
				}
				tb_points.setClickable(true);
			}
		}

	}



	/**
	 * 微信支付 生成订单请求
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

		/**
		 * Progress dialog shown from onPreExecute until the prepay reply is handled.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(BuyFeesetActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			StringBuffer sb = new StringBuffer();
			// The prepay_id text is collected in sb and passed with the result map to WeiXinUtil,
			// which sends the payment request.
			sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");

			WeiXinUtil wxUtil=new WeiXinUtil(getApplicationContext(),result,sb);
			wxUtil.sendPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {

			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			Log.i("orion", entity);
			// Posts the order body built in pay to the WeChat Pay unified order endpoint, then
			// decodes the XML reply into a map for onPostExecute.
			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			Log.i("orion", content);
			Map<String, String> xml = weiXinUtil.decodeXml(content);
			Log.i("xml",""+xml);
			return xml;
		}
	}


}
