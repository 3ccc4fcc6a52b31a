/*
 * Confirms a vehicle query for a VIN that was typed in or photographed, and lets the user pick a
 * fee set and add a remark before submitting it. onCreate calls initView, initData and setAllEvent
 * in that order; initData reads the VIN and picture path from shared preferences. The next button
 * opens a terms dialog, and its confirm button sends one of two requests through DataVolley.
 * Replies come back as Messages to the handler, keyed by msg.what, which stores the order id,
 * saves the remark and opens the payment screen or FengtianActivity. The fee-set fields are filled
 * by the purchase screen's result or by the fee-set reply and are forwarded in each of those
 * intents.
 */
package com.alvitix.cjd.ui.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.buyfeeset.BuyFeesetActivity;
import com.alvitix.cjd.ui.report.ReportRemark;
import com.alvitix.cjd.ui.search.FengtianActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 确认查询页面
 */

public class ConfirmSearchActivity extends BaseActivity implements OnClickListener{

	private Button btn_back,btn_next;
	private ImageView iv_VIN;
	private TextView tv_VIN,tv_price,tv_setName,tv_setNum,tv_totalMoney,tv_remarkId;
	private RelativeLayout rl_moreSet,rl_remarkId;
	
	private Intent intent;
	private UserInfo user;
	private String vin;
	private String picturePath;
	/**
	 * price, setName, money, setNumber and feesetId hold the chosen fee set as strings and are
	 * passed on unchanged in every outgoing intent; remark starts as an empty string, so saving
	 * before any remark is entered sends the empty string.
	 */
	private String price,setName,money,setNumber,feesetId,brand,remark="",reportNum;
	private DataVolley dv;
	private ProgressDialog pdDialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Both constants are compared with the status string in a server reply inside the handler, not
	 * with the stored user type.
	 */
	private static final String USER_TYPE_PERSON 	= "1";	//个人
	private static final String USER_TYPE_FIRM 		= "3";	//企业
	private final String mPageName = "ConfirmSearchActivity";
	/**
	 * Kept as a field so the listeners created in alertDialogGreenRoad can dismiss it.
	 */
	private AlertDialog mDialog;	//查询确认弹窗
	private TextView tv_report_number;//报告数量
	private TextView tv_title;
	/**
	 * Loaded into the dialog's WebView, which reads from the cache first and falls back to the
	 * network.
	 */
	private String url_statement = "https://api.service.example/app/queryStatement.jsp";//服务及隐私条款
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_confirm_search);
		//添加Activity到堆栈
		CjdApplication.getInstance().addActivity(this);
		// initView must run first, because initData changes the visibility of iv_VIN and tv_VIN
		// and setAllEvent attaches listeners to the views it finds.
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
		// A single Intent is reused for both child screens in onClick, so extras put for one
		// target are still on the object when it is reused for the other.
		intent = new Intent();
		user = SharedPreferencesUtil.getUser(getApplicationContext());
		//查询字段：VIN号码
		vin = SharedPreferencesUtil.getVin(getApplicationContext());
		//查询字段：图片路径
		picturePath = SharedPreferencesUtil.getPicturePath(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton each time this activity is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();	
		if(!Utilities.isNull(picturePath)) {
			iv_VIN.setVisibility(View.VISIBLE);
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(picturePath);
			imageLoader.displayImage(imageUrl, iv_VIN,options);
		}else {
			tv_VIN.setVisibility(View.VISIBLE);
			tv_VIN.setText("VIN "+vin);
		}
		
		// The handler field is created when the activity object is constructed on the main thread,
		// so replies that DataVolley posts to it are handled on the main thread.
		dv = new DataVolley(handler,this);
	}
	
	private void setAllEvent() {
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		rl_moreSet.setOnClickListener(this);
		rl_remarkId.setOnClickListener(this);
	}
	
	/**事件监听*/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:	//下一步
			alertDialogGreenRoad("确认", vin, picturePath);
			break;
		case R.id.btn_back:	//返回键直接返回到个人中心
			// Clears the stored VIN, picture path and order id so the next query starts empty; the
			// hardware back key in onKeyDown does the same.
			SharedPreferencesUtil.saveVin(getApplicationContext(), "");
			SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
			SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
			this.finish();
			break;
		case R.id.rl_moreSet://多买
			intent.setClass(this, BuyFeesetActivity.class);
			intent.putExtra("text", "确定");
			// Request code 73729 is matched in onActivityResult together with result code 73730.
			startActivityForResult(intent, 73729);
			break;
		case R.id.rl_remarkId://备注
			intent.setClass(this, ReportRemark.class);
			intent.putExtra("remark", "");
			intent.putExtra("orderId", "");
			intent.putExtra("text", "确定");
			// Request code 73731 pairs with result code 73732; the remark and order id are sent
			// empty.
			startActivityForResult(intent, 73731);
			break;
		}
	} 
	
	//活动结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so any other result, such as a cancel, leaves the fields and
		// views unchanged.
		if(resultCode==73730 && requestCode==73729) {
			Bundle bundle = data.getExtras();
			price = bundle.getString("price");
			setName = bundle.getString("setName");
			setNumber = bundle.getString("num");
			money = bundle.getString("money");
			feesetId = bundle.getString("feesetId");
			reportNum = bundle.getString("reportNum");
			// Views change only if all five values are present. The report count shown is
			// reportNum times setNumber, so reportNum "2" with setNumber "3" displays "6".
			if(!Utilities.isNull(price) && !Utilities.isNull(setName) && !Utilities.isNull(setNumber) && 
			   !Utilities.isNull(money) && !Utilities.isNull(feesetId)){
				tv_price.setText(price);
				tv_setName.setText(setName);
				if(setNumber!="null") {
					tv_setNum.setText(setNumber);
				}else{
					tv_setNum.setText("1");
				}
				tv_totalMoney.setText(money);
				tv_report_number.setText(""+(Integer.parseInt(reportNum)*Integer.parseInt(setNumber)));
			}
		}else if(resultCode == 73732 && requestCode==73731) {
			// The remark is only kept here; it is sent through saveRemark once an order id comes
			// back in the handler.
			remark = data.getStringExtra("remark");
			tv_remarkId.setText("备注："+remark);
		}
	}

	//对物理按键进行监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any open progress dialog is dismissed before the same three preferences are cleared and
		// the screen closes.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if(pdDialog!=null) {
				pdDialog.dismiss();
			}	
			SharedPreferencesUtil.saveVin(getApplicationContext(), "");
			SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
			SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
			this.finish();
		}
		return false;
	}
	
	/**
	 * Each call creates a new non-cancelable spinner and replaces the pdDialog reference; the
	 * handler dismisses it after each reply.
	 */
	private void showDialog(String msg) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setMessage(msg);
		pdDialog.setCancelable(false);
		pdDialog.setIndeterminate(false);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMax(10);
		pdDialog.show();
	}
	
	/**消息处理*/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// msg.obj is cast to ResultObject for every code. Any exception inside, such as a failed
		// cast or number parse, is caught and printed so the activity keeps running.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				ResultObject ro = (ResultObject)msg.obj;
				Info info;
				switch (msg.what) {
				case 8198:	//获取阿里云参数
					// Photo route: on success the returned data is stored as the order id and the
					// remark is saved against it. Status "1" then opens payment with the fee set
					// id, count and money.
					if(ro.isSuccess()) {
						info = ro.getInfo();
						//保存订单号
						SharedPreferencesUtil.saveOrderId(getApplicationContext(), (String)ro.getData());
						//保存备注
						dv.saveRemark((String)ro.getData(), user.getUserId(), remark, user.getToken());
						if(USER_TYPE_PERSON.equals(info.getSuccess())) {//个人用户跳转至支付界面
							Intent intent = new Intent(ConfirmSearchActivity.this,BuyFeesetActivity.class);
							intent.putExtra("feesetId", feesetId);
							intent.putExtra("num", setNumber);
							intent.putExtra("money", money);
							startActivity(intent);
							finish();
							if(pdDialog!=null) {
								pdDialog.dismiss();
							}	
						}else if(USER_TYPE_FIRM.equals(info.getSuccess())) {//企业用户
							if("2".equals(user.getUserType())) {
							}
						}else if(!"200".equals(info.getSuccess())) {
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
						}
					}else {
						Utilities.showToastTop(ConfirmSearchActivity.this, ro.getMessage());
					}
					break;
				case 8194:	//订单提交
					if(ro.isSuccess()) {
						info = ro.getInfo();
						// Only status "200" stores the order id, saves the remark and moves to
						// payment; any other status shows the message.
						if("200".equals(info.getSuccess())) {//跳转至支付界面
							//保存订单号
							SharedPreferencesUtil.saveOrderId(getApplicationContext(), (String)ro.getData());
							//保存备注
							dv.saveRemark((String)ro.getData(), user.getUserId(), remark, user.getToken());
							Intent intent = new Intent(ConfirmSearchActivity.this,BuyFeesetActivity.class);
							intent.putExtra("feesetId", feesetId);
							intent.putExtra("num", setNumber);
							intent.putExtra("money", money);
							startActivity(intent);
							finish();
							if(pdDialog!=null) {
								pdDialog.dismiss();
							}	
						}else {
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
						}
					}else {
						Utilities.showToastTop(ConfirmSearchActivity.this, ro.getMessage());
					}
					break;				
				case 24583:	//手填保存
					if(ro.isSuccess()) {
						info = ro.getInfo();
						// Status "1" also stores the tag "search" before following the same
						// order-id, remark and payment steps. Statuses "200" and "3" show nothing.
						if("1".equals(info.getSuccess())) {
							SharedPreferencesUtil.saveTag(getApplicationContext(), "search");
							//保存订单号
							SharedPreferencesUtil.saveOrderId(getApplicationContext(), (String)ro.getData());
							dv.saveRemark((String)ro.getData(), user.getUserId(), remark, user.getToken());
							Intent intent = new Intent(ConfirmSearchActivity.this,BuyFeesetActivity.class);
							intent.putExtra("feesetId", feesetId);
							intent.putExtra("num", setNumber);
							intent.putExtra("money", money);
							startActivity(intent);
							finish();
							if(pdDialog!=null) {
								pdDialog.dismiss();
							}
						}else if(!"200".equals(info.getSuccess()) && !USER_TYPE_FIRM.equals(info.getSuccess())) {
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
						}
					}else {
						Utilities.showToastTop(ConfirmSearchActivity.this, ro.getMessage());
					}
					break;
				case 28674:	//手填查询
					// The dialog is dismissed and the returned data is stored as the order id
					// before success is checked, so a failed reply also overwrites the stored id.
					if(pdDialog!=null) {
						pdDialog.dismiss();
					}	
					info = ro.getInfo();
					//保存订单号
					SharedPreferencesUtil.saveOrderId(getApplicationContext(), (String)ro.getData());
					if(ro.isSuccess()) {
						brand = info.getTitle();
						// The status string is parsed as an int. Codes 80, 81 and 82 each open
						// FengtianActivity with the same extras plus a "need" value equal to the
						// code. 200 calls dv.save with the VIN and user credentials, and anything
						// else shows the message.
						switch (Integer.parseInt(info.getSuccess())) {
						case 80://车辆类型县份更高,不能支持查询(不允许购买)
							Intent intent = new Intent(ConfirmSearchActivity.this,FengtianActivity.class);
							intent.putExtra("fromTag", "ConfirmSearchActivity");
							intent.putExtra("need", 80);
							intent.putExtra("vin", vin);
							intent.putExtra("url", ro.getUrl());	
							intent.putExtra("info", info);
							intent.putExtra("brand", brand);	
							intent.putExtra("remark", remark);
							intent.putExtra("feesetId", feesetId);
							intent.putExtra("num", setNumber);
							intent.putExtra("money", money);
							startActivity(intent);
							finish();
							break;
						case 81://车型在近3月无上市车型(不通过)
							Intent intent1 = new Intent(ConfirmSearchActivity.this,FengtianActivity.class);
							intent1.putExtra("fromTag", "ConfirmSearchActivity");
							intent1.putExtra("need", 81);
							intent1.putExtra("vin", vin);
							intent1.putExtra("url", ro.getUrl());	
							intent1.putExtra("info", info);
							intent1.putExtra("brand", brand);	
							intent1.putExtra("remark", remark);
							intent1.putExtra("feesetId", feesetId);
							intent1.putExtra("num", setNumber);
							intent1.putExtra("money", money);
							startActivity(intent1);
							finish();
							break;
						case 82://车型测试车辆(不通过)
							Intent intent2 = new Intent(ConfirmSearchActivity.this,FengtianActivity.class);
							intent2.putExtra("fromTag", "ConfirmSearchActivity");
							intent2.putExtra("need", 82);
							intent2.putExtra("vin", vin);
							intent2.putExtra("url", ro.getUrl());	
							intent2.putExtra("info", info);
							intent2.putExtra("brand", brand);	
							intent2.putExtra("remark", remark);
							intent2.putExtra("feesetId", feesetId);
							intent2.putExtra("num", setNumber);
							intent2.putExtra("money", money);
							startActivity(intent2);
							finish();
							break;
						case 200://允许购买(通过)
							dv.save(vin, user.getUserId(), user.getToken(), null, null);
							break;
						default:
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
							break;
						}
						if(pdDialog!=null) {
							pdDialog.dismiss();
						}
					}else {
						Utilities.showToastTop(ConfirmSearchActivity.this, ro.getMessage());
					}
					break;
				case 28676:	//提交报告次数接口
					if(ro.isSuccess()) {
						info = ro.getInfo();
						// Both branches show the server message; only the status check differs.
						if("200".equals(info.getSuccess())) {
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
						}else {
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
						}
					}else {
						Utilities.showToastTop(ConfirmSearchActivity.this, ro.getMessage());
					}
					break;
				case 12289:	//得到报告数量
					if(ro.isSuccess()) {
						info = ro.getInfo();
						if(info.getSuccess().equals("200")) {
							// Takes the first fee set in the list. setName is the first character
							// of its name, so "Basic" becomes "B". The count starts at "1" and the
							// total equals the price. An empty list throws on get(0), which the
							// outer catch absorbs.
							ArrayList<Feeset> list = (ArrayList<Feeset>) ro.getData();
							price = list.get(0).getPrice();
							setName = list.get(0).getFeesetName().toString().substring(0, 1);
							setNumber = "1";
							money = price;
							feesetId = list.get(0).getId();
							tv_price.setText(price);
							tv_setName.setText(setName);
							tv_setNum.setText(setNumber);
							tv_totalMoney.setText(money);
							tv_report_number.setText(list.get(0).getReportNum());
						}else {
							Utilities.showToastTop(ConfirmSearchActivity.this, info.getMessage());
						}
					}else {
						Utilities.showToastTop(ConfirmSearchActivity.this, ro.getMessage());
					}
					break;
				}
				// Runs after each recognised reply code, so the spinner from showDialog closes
				// even on error paths that only show a toast.
				if(pdDialog!=null) {
					pdDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// dismissed here.
		if(pdDialog!=null) {
			pdDialog.dismiss();
		}
		
	}
	
	protected void onResume() {
		super.onResume();
		// Page tracking starts here under mPageName and is ended in onPause, so each visible
		// period is counted once.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}

	private void alertDialogGreenRoad(String btnMsg,final String vinNum,final String path) {
		// show() is called before the window is configured, so the custom layout set on the window
		// replaces the default alert content. The width is 80% of the screen, so a 1080-pixel
		// screen gives 864 pixels.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		//设置大小
        mDialog.getWindow().setLayout((int) (getWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置显示位置
        mDialog.getWindow().setGravity(Gravity.CENTER);
        //此处可以设置dialog显示的view.  
        mDialog.getWindow().setContentView(R.layout.dialog_green_road);
        //点击空白区域消失
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(false);
        
        ImageView iv_close = (ImageView) mDialog.getWindow().findViewById(R.id.iv_close);
        Button btn_ensure = (Button) mDialog.getWindow().findViewById(R.id.btn_ensure);
        WebView web_content = (WebView) mDialog.getWindow().findViewById(R.id.web_content);//加载服务及隐私条款
        btn_ensure.setText(btnMsg);
        
        //显示网络上的网页
        web_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Loads the service and privacy terms page into the dialog.
        web_content.loadUrl(url_statement);
        
        iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
        btn_ensure.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View view) {
				// The route is chosen from the picturePath field: a stored photo requests upload
				// parameters, while a typed VIN is queried directly. Each reply arrives in the
				// handler under its own message code.
				if(!Utilities.isNull(picturePath)) {//拍照方式:获取阿里云参数
					dv.getAliyunParams(user, "");
				}else {				//手输方式:查询
					dv.query(vin, user.getUserId(), null, null);
				}
				// The spinner appears once the request is sent and is closed by the handler when
				// the reply arrives.
				showDialog("正在处理，请稍后...");
				mDialog.dismiss();
			}
		});
	}
	
    /**得到宽度的像素值(根据它来适配每个需要显示的地方)*/
    public int getWidth(){
    	//获得手机分辩率
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Returns the default display's width in physical pixels, taken from its DisplayMetrics.
		final int screenWidth = displayMetrics.widthPixels;
		return screenWidth;
    }

}
