/*
 * Confirms a vehicle lookup before payment. It shows either the VIN photo saved earlier or the VIN
 * as text, loads the fee sets to pick a default, and lets the user choose another set or add a
 * remark through sub-screens. Pressing next sends the photo through DataService or the VIN text
 * through DataVolley. Both helpers report back through one Handler that switches on msg.what. On
 * success it stores the returned order id, saves the remark, and moves on to PayTypeActivity or
 * FengtianActivity. initView must run before initData, because initData writes into the views that
 * initView looks up.
 */
package com.alvitix.cjd.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.home.BuyFeesetActivity;
import com.alvitix.cjd.ui.home.PayTypeActivity;
import com.alvitix.cjd.ui.report.ReportRemark;
import com.alvitix.cjd.ui.search.FengtianActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;

import java.util.ArrayList;

public class ConfirmSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_back;
	private Button btn_next;
	private ImageView iv_VIN;
	private TextView tv_VIN;
	private RelativeLayout rl_moreSet;
	private RelativeLayout rl_remarkId;
	private TextView tv_price;
	private TextView tv_setName;
	private TextView tv_setNum;
	private TextView tv_report_number;
	private TextView tv_totalMoney;
	private TextView tv_remarkId;
	private TextView tv_title;

	private UserInfo user;
	private String vin;
	private String picturePath;
	/**
	 * setNumber, price, setName, feesetId, money and reportNum hold the fee set now on screen.
	 * They are filled either from the first entry of the fee-set list result or from
	 * BuyFeesetActivity's result, and forwarded as extras to the next screen.
	 */
	private String setNumber;
	private String price;
	private String setName;
	private String feesetId;
	private String money;
	private String reportNum;
	/**
	 * Starts as an empty string, so saveRemark and the FengtianActivity extras send "" when the
	 * user never opens the remark screen.
	 */
	private String remark = "";
	private String brand;

	private ProgressDialog pdDialog;
	/**
	 * One Intent object serves both sub-screen launches, so extras put by one click stay on it for
	 * later launches.
	 */
	private Intent intent;
	private DataVolley dv;
	private DataService ds;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_confirm_search);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initData();
		setAllEvent();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_VIN = (ImageView) findViewById(R.id.iv_VIN);
		tv_VIN = (TextView) findViewById(R.id.tv_VIN);
		rl_moreSet = (RelativeLayout) findViewById(R.id.rl_moreSet);
		rl_remarkId = (RelativeLayout) findViewById(R.id.rl_remarkId);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_setName = (TextView) findViewById(R.id.tv_setName);
		tv_setNum = (TextView) findViewById(R.id.tv_setNumber);
		tv_report_number = (TextView) findViewById(R.id.tv_report_number);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_remarkId = (TextView) findViewById(R.id.tv_remarkId);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认查询");
	}

	private void initData() {
		intent = new Intent();
		// When picturePath is empty, the screen takes the text-VIN path here for display and again
		// in onClick for submission.
		user = SharedPreferencesUtil.getUser(getApplicationContext());
		vin = SharedPreferencesUtil.getVin(getApplicationContext());
		picturePath = SharedPreferencesUtil
				.getPicturePath(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader with default settings each time this screen is created,
		// before any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		if (!Utilities.isNull(picturePath)) {
			iv_VIN.setVisibility(View.VISIBLE);
			// 显示本地图片的url中有前缀"file://"，网络图片的url前缀为"http://"
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(picturePath);
			imageLoader.displayImage(imageUrl, iv_VIN, options);
		} else {
			tv_VIN.setVisibility(View.VISIBLE);
			tv_VIN.setText("VIN " + vin);
		}
		
		// Both helpers post their results to the same handler field, which exists already because
		// field initializers run before onCreate.
		dv = new DataVolley(handler, this);
		ds = new DataService(handler, this);
		dv.feesetList();
	}

	private void setAllEvent() {
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		rl_moreSet.setOnClickListener(this);
		rl_remarkId.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Repeats the branch in initData: with a photo it uploads the file, otherwise it sends
			// a query with the typed VIN.
			if (!Utilities.isNull(picturePath)) {
				ds.uploadVinFile(user.getUserId(), picturePath,
						user.getToken(), "");
			} else {
				dv.query(vin, user.getUserId(), null, null);
			}
			// The spinner cannot be cancelled by the user. It closes only through a dismiss call,
			// which the handler makes at the end of every message.
			this.showDialog("正在处理，请稍后...");
			break;

		case R.id.btn_back:
			// Clears the saved VIN, picture path and order id so the next search does not reuse
			// them. The back key does the same in onKeyDown.
			SharedPreferencesUtil.saveVin(getApplicationContext(), "");
			SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
			SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
			finish();
			break;

		case R.id.rl_moreSet:
			intent.setClass(this, BuyFeesetActivity.class);
			intent.putExtra("text", "确定");
			// This request code is checked together with result code 73730 in onActivityResult.
			startActivityForResult(intent, 73729);
			break;

		case R.id.rl_remarkId:
			intent.setClass(this, ReportRemark.class);
			intent.putExtra("remark", "");
			intent.putExtra("orderId", "");
			intent.putExtra("text", "确定");
			startActivityForResult(intent, 73731);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is used only when both its request code and result code match one of the two
		// pairs. Any other result, such as a cancelled sub-screen, leaves the screen unchanged.
		if (resultCode == 73730
				&& requestCode == 73729) {
			Bundle bundle = data.getExtras();
			price = bundle.getString("price");
			setName = bundle.getString("setName");
			setNumber = bundle.getString("num");
			money = bundle.getString("money");
			feesetId = bundle.getString("feesetId");
			reportNum = bundle.getString("reportNum");
			// All fields are overwritten before this check, but the labels change only when price,
			// setName, setNumber, money and feesetId are all non-empty.
			if (!Utilities.isNull(price) && !Utilities.isNull(setName)
					&& !Utilities.isNull(setNumber) && !Utilities.isNull(money)
					&& !Utilities.isNull(feesetId)) {
				tv_price.setText(price);
				tv_setName.setText(setName);
				tv_setNum.setText(setNumber);
				tv_totalMoney.setText(money);
				// The report count is reportNum times the number of sets: reportNum "5" with num
				// "2" shows "10".
				tv_report_number
						.setText(""
								+ (Integer.parseInt(reportNum) * Integer
										.parseInt(setNumber)));
			}
		} else if (resultCode == 73732
				&& requestCode == 73731) {
			// Stored in the field so that later saveRemark calls and the FengtianActivity extras
			// send it.
			remark = data.getStringExtra("remark");
			tv_remarkId.setText("备注：" + remark);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dismisses any open spinner before finishing, then clears the same saved values as the
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pdDialog != null)
				pdDialog.dismiss();
			SharedPreferencesUtil.saveVin(getApplicationContext(), "");
			SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
			SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
			finish();
			// Every key path returns false, including the back key after finish.
			return false;
		}
		return false;
	}

	private void showDialog(String msg) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setMessage(msg);
		pdDialog.setCancelable(false);
		pdDialog.setIndeterminate(false);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMax(10);
		pdDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the spinner so it does not outlive the activity.
		if (pdDialog != null)
			pdDialog.dismiss();
	}

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may touch views. Every message carries a ResultObject in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResultObject ro = (ResultObject) msg.obj;
			Info info = null;
			switch (msg.what) {
			// Proceeds only when the info code is "200": it saves the order id, saves the remark
			// against that order, then opens PayTypeActivity with the chosen set and closes this
			// screen.
			case 8194:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						SharedPreferencesUtil.saveOrderId(
								getApplicationContext(), (String) ro.getData());
						ds.saveRemark((String) ro.getData(), user.getUserId(),
								remark, user.getToken());
						Intent intent = new Intent(ConfirmSearchActivity.this,
								PayTypeActivity.class);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", setNumber);
						intent.putExtra("money", money);
						startActivity(intent);
						finish();
						if (pdDialog != null)
							pdDialog.dismiss();
					} else {
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
					}
				} else {
					Utilities.showToastTop(ConfirmSearchActivity.this,
							ro.getMessage());
				}
				break;

			// Saves the order id and remark whenever the request succeeds, before checking the
			// code. Only code "1" goes on to payment. Codes "200" and "3" do nothing here apart
			// from the final dismiss.
			case 8198:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					SharedPreferencesUtil.saveOrderId(getApplicationContext(),
							(String) ro.getData());
					ds.saveRemark((String) ro.getData(), user.getUserId(),
							remark, user.getToken());
					if ("200".equals(info.getSuccess())) {

					} else if ("1".equals(info.getSuccess())) {
						Intent intent = new Intent(ConfirmSearchActivity.this,
								PayTypeActivity.class);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", setNumber);
						intent.putExtra("money", money);
						startActivity(intent);
						finish();
						if (pdDialog != null)
							pdDialog.dismiss();
					} else if ("3".equals(info.getSuccess())) {

					} else {
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
					}
				} else {
					Utilities.showToastTop(ConfirmSearchActivity.this,
							ro.getMessage());
				}
				break;

			// Takes the first fee set in the list as the default selection, with one set and a
			// total equal to its price.
			case 12289:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					if (info.getSuccess().equals("200")) {
						ArrayList<Feeset> list = (ArrayList<Feeset>) ro
								.getData();
						price = list.get(0).getPrice();
						// Only the first character of the set name is kept: a name "Gold" shows as
						// "G".
						setName = list.get(0).getFeesetName().toString()
								.substring(0, 1);
						setNumber = "1";
						money = price;
						feesetId = list.get(0).getId();
						tv_price.setText(price);
						tv_setName.setText(setName);
						tv_setNum.setText(setNumber);
						tv_totalMoney.setText(money);
						tv_report_number.setText(list.get(0).getReportNum());
					} else {
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
					}
				} else {
					Utilities.showToastTop(ConfirmSearchActivity.this,
							ro.getMessage());
				}
				break;

			// Like the 8198 case, except that the tag "search", the order id and the remark are
			// saved only for code "1", just before moving to payment.
			case 24583:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {

					} else if ("1".equals(info.getSuccess())) {
						SharedPreferencesUtil.saveTag(
								getApplicationContext(), "search");
						SharedPreferencesUtil.saveOrderId(
								getApplicationContext(), (String) ro.getData());
						ds.saveRemark((String) ro.getData(), user.getUserId(),
								remark, user.getToken());
						Intent intent = new Intent(ConfirmSearchActivity.this,
								PayTypeActivity.class);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", setNumber);
						intent.putExtra("money", money);
						startActivity(intent);
						finish();
						if (pdDialog != null)
							pdDialog.dismiss();
					} else if ("3".equals(info.getSuccess())) {

					} else {
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
					}
				} else {
					Utilities.showToastTop(ConfirmSearchActivity.this,
							ro.getMessage());
				}
				break;

			// Dismisses the spinner first and saves the order id from ro.getData() before checking
			// whether the request succeeded.
			case 28674:
				if (pdDialog != null)
					pdDialog.dismiss();

				info = ro.getInfo();
				SharedPreferencesUtil.saveOrderId(getApplicationContext(),
						(String) ro.getData());
				if (ro.isSuccess()) {
					brand = info.getTitle();
					// The info code is parsed as an int. Codes 80, 81 and 82 each open
					// FengtianActivity with the same extras and pass the code as "need". Code 200
					// calls dv.save and stays on this screen. Any other code shows the server
					// message.
					switch (Integer.parseInt(info.getSuccess())) {

					case 80: {
						Intent intent = new Intent(ConfirmSearchActivity.this,
								FengtianActivity.class);
						intent.putExtra("fromTag", "ConfirmSearchActivity");
						intent.putExtra("need",
								Integer.parseInt(info.getSuccess()));
						intent.putExtra("vin", vin);
						intent.putExtra("brand", brand);
						intent.putExtra("remark", remark);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", setNumber);
						intent.putExtra("money", money);
						startActivity(intent);
						finish();
						break;
					}

					case 81: {
						Intent intent = new Intent(ConfirmSearchActivity.this,
								FengtianActivity.class);
						intent.putExtra("fromTag", "ConfirmSearchActivity");
						intent.putExtra("need",
								Integer.parseInt(info.getSuccess()));
						intent.putExtra("vin", vin);
						intent.putExtra("brand", brand);
						intent.putExtra("remark", remark);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", setNumber);
						intent.putExtra("money", money);
						startActivity(intent);
						finish();
						break;
					}

					case 82: {
						Intent intent = new Intent(ConfirmSearchActivity.this,
								FengtianActivity.class);
						intent.putExtra("fromTag", "ConfirmSearchActivity");
						intent.putExtra("need",
								Integer.parseInt(info.getSuccess()));
						intent.putExtra("vin", vin);
						intent.putExtra("brand", brand);
						intent.putExtra("remark", remark);
						intent.putExtra("feesetId", feesetId);
						intent.putExtra("num", setNumber);
						intent.putExtra("money", money);
						startActivity(intent);
						finish();
						break;
					}

					case 200:
						dv.save(vin, user.getUserId(), user.getToken(), null, null);
						break;

					default:
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
						break;
					}

					if (pdDialog != null)
						pdDialog.dismiss();
				} else {
					Utilities.showToastTop(ConfirmSearchActivity.this,
							ro.getMessage());
				}
				break;

			// Shows the server message whatever the info code is.
			case 28676:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
					} else {
						Utilities.showToastTop(ConfirmSearchActivity.this,
								info.getMessage());
					}
				} else {
					Utilities.showToastTop(ConfirmSearchActivity.this,
							ro.getMessage());
				}
				break;

			default:
				break;
			}
			// Runs after every case, including unknown codes, so the spinner always closes once a
			// message is handled.
			if (pdDialog != null)
				pdDialog.dismiss();
		}
	};
}
