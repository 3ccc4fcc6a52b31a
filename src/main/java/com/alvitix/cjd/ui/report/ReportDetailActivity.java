/*
 * Shows one report page in a WebView and lets that page drive the app through a JavaScript bridge
 * named "delegate". onCreate wires the views, builds the report address from the intent's orderId
 * plus user and device fields, installs the WebView clients and the bridge, then loads the page.
 * Bridge calls from the page can open other screens, start a package purchase, share, save images,
 * call out, or schedule a script to run after the page loads. Purchases go through DataVolley,
 * whose answer reaches handler and then pay(). pay() either runs Alipay on a worker thread,
 * reporting to alipayHandler, or runs GetPrepayIdTask for WeChat Pay.
 */
package com.alvitix.cjd.ui.report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.base.HTMLExitApplication;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;
import com.alvitix.cjd.pay.weixin.Util;
import com.alvitix.cjd.pay.weixin.WeiXinUtil;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onekeyshare.OnekeyShare;
import onekeyshare.ShareContentCustomizeCallback;

/**
 * Also acts as the WebView's touch listener, for the swipe-to-close gesture, and as the click
 * listener for the back and share buttons.
 */
public class ReportDetailActivity extends SwipeBackActivity implements
		View.OnTouchListener, View.OnClickListener {

	/**
	 * Message code that the Alipay worker thread uses to tell alipayHandler the SDK has returned a
	 * result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Built on the bridge thread by deviceSaveImageWithURL and shown later on the main thread;
	 * kept as a field so the posted Runnable and onPause can reach it.
	 */
	private AlertDialog.Builder mDialog;
	private Button btn_right;
	private Button btn_back;
	/**
	 * Touch coordinates for the swipe gesture; the start point is set on ACTION_DOWN and the end
	 * point on every ACTION_MOVE.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private WebView mWebView;
	private DBManager mgr;
	private String title;
	/**
	 * Base report address ending in "orderId="; initData appends the order id, token and
	 * deviceType, then the common query fields from getUrl, and the result replaces this value.
	 */
	private String url = "https://appif.example/app/2_2/reportInfo/viewReportDetails?orderId=";
	private String barStyle;
	private WebSettings webSettings;
	private DataVolley dv;
	private String barHidden;
	private ArrayList<String> platforms;
	private TextView tv_title;
	/**
	 * Page name reported to Umeng page statistics in onResume and onPause; both calls must use the
	 * same name so start and end pair up.
	 */
	private final String mPageName = "报告详情页";
	/**
	 * Set by deviceWebViewCallMenuActionWithJSON and read by OneKeyShareCallBack.onComplete, which
	 * uses this field rather than its constructor argument.
	 */
	private String callbackUrl;
	private UserInfo userInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String method;

	private boolean isDown = false;
	/**
	 * Runs initView, initData and setEvent in that order: initData reads views and the user that
	 * initView sets, and setEvent attaches listeners to the buttons initView found.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	@JavascriptInterface
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reporter_detail_activity);
		// Registers this screen with the application's activity list, so app-wide code can finish
		// it along with the others.
		CjdApplication.getInstance().addActivity(this);
		initView();
		initData();
		setEvent();
	}

	/**
	 * Attaches the swipe detector to the WebView and routes both title-bar buttons to onClick.
	 */
	private void setEvent() {
		mWebView.setOnTouchListener(this);
		btn_right.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	/**
	 * Reads the bar options from the intent, loads user and device data, builds the report
	 * address, installs the WebView clients and the "delegate" bridge, and starts loading. handler
	 * is already set here because field initializers run before onCreate.
	 */
	private void initData() {
		barHidden = getIntent().getStringExtra("barHidden");
		barStyle = getIntent().getStringExtra("barStyle");
		dv = new DataVolley(handler, this);
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		userId = userInfo.getUserId();
		userType = userInfo.getUserType();
		userTk = userInfo.getToken();
		// Only the exact text "0" shows the top bar; a missing extra (null) or any other value
		// hides it.
		if("0".equals(barHidden)){
			top.setVisibility(View.VISIBLE);
		}else {
			top.setVisibility(View.GONE);
		}
		// barStyle picks which title-bar controls show; when present it must be decimal text,
		// since Integer.valueOf throws on anything else. Unknown numbers fall through to the same
		// layout as 0 and 10, and a missing value leaves the layout's defaults untouched.
		if(!Utilities.isNull(barStyle)){
			switch (Integer.valueOf(barStyle)) {
			case 0:
				btn_right.setVisibility(View.GONE);
				btn_back.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			// Codes 10 and 11 show the back button, 20 and 21 show the close icon instead, and
			// codes ending in 1 also show the share button.
			case 10:
				btn_right.setVisibility(View.GONE);
				btn_back.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			case 11:
				btn_right.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			case 20:
				btn_right.setVisibility(View.GONE);
				btn_back.setVisibility(View.GONE);
				iv_close.setVisibility(View.VISIBLE);
				break;
			case 21:
				btn_right.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				iv_close.setVisibility(View.VISIBLE);
				break;
			default:
				btn_right.setVisibility(View.GONE);
				btn_back.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			}
		}
		// DSN, deviceModel, appVs and appId must all be filled before getUrl runs below, because
		// getUrl copies whatever these fields hold at call time.
		deviceModel = SharedPreferencesUtil.getPhoneInfo(getApplicationContext())
				.getMobileType();// 设备型号
		DSN = SharedPreferencesUtil.getPhoneInfo(getApplicationContext())
				.getMobileId();
		// If the package lookup fails, appVs and appId keep their empty defaults and still appear
		// in the query as "appVs=&appId=".
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVs = String.valueOf(info.versionCode);
			appId = String.valueOf(info.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String orderId = getIntent().getStringExtra("orderId");
		// user comes from initView; if orderId is 42, the address becomes
		// "...viewReportDetails?orderId=42&token=<token>&deviceType=2" before getUrl adds the
		// remaining fields.
		url = url+orderId+"&token="+user.getToken()+"&deviceType="+2;
		url = getUrl(url);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
                
            /**    
             * 在当前WebView中加载点击的本应用链接，不跳到浏览器；别的网站的网页交给系统浏览器。*/    
            @Override    
            public boolean shouldOverrideUrlLoading(WebView view, String url) {     
                // Links that Utilities.openOutside handles are consumed here, and the WebView does
                // not load them.
                if (Utilities.openOutside(ReportDetailActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);     //返回true 重写跳转链接 false不重写跳转
                return super.shouldOverrideUrlLoading(view, ReportDetailActivity.this.url);
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			//页面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// url_firstVisit and method are set together by deviceWebViewMakePromiseWithJSON;
				// clearing url_firstVisit at the end makes this run once per promise, on the next
				// page that finishes loading.
				if(!Utilities.isNull(url_firstVisit)){//只首次调用
					mgr = new DBManager(ReportDetailActivity.this);
					// 从数据库中查找url,判断是否是首次调用
					List<String> queryUrl = mgr.queryUrl();
					// The DBManager table stores each promise address once it has run. A method
					// "show()" becomes "show('1')" the first time an address is seen, which also
					// records it, and "show('0')" on later visits.
					if(queryUrl.contains(url_firstVisit)){
						view.loadUrl("javascript:"+method.replace("()","('0')"));
					}else{
						view.loadUrl("javascript:"+method.replace("()","('1')"));
						mgr.addUrl(url_firstVisit);
					}
					mgr.closeDB();
					url_firstVisit = "";
				}
			}

			//错误返回监听
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Shows the page's own title in the title bar as soon as the WebView receives it.
		mWebView.setWebChromeClient(new WebChromeClient(){
			/**
			 * 当前页面Title
			 */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tv_title.setText(title );
			}
		});
		// Methods marked @JavascriptInterface are callable from page script as delegate.name(...).
		// They run on the WebView's bridge thread rather than the main thread, which is why most
		// of them post their UI work to handler.
		mWebView.addJavascriptInterface(new Object(){

			//跳转到H5方法
			@JavascriptInterface
		    public void deviceWebViewLoadWithParam(String family){
			JSONObject json = JSON.parseObject(family);
			final String title = (String)json.get("title");
			final String url = (String)json.get("url");
			final String barStyle = (String)json.get("barStyle");
			final String barHidden = (String)json.get("barHidden");
			handler.post(new Runnable() {
        		public void run() {
        			Intent intent = new Intent(ReportDetailActivity.this,ShowHTML.class);
        			intent.putExtra("title", title);
        			intent.putExtra("url", url);
        			intent.putExtra("barStyle",barStyle);
        			intent.putExtra("barHidden", barHidden);
        			startActivity(intent);
        		}
        		});
		    }
			//H5独立请求跳转方法(from我)
			@JavascriptInterface
		    public void deviceWebViewLoadWebResourceWithJSON(String message){
				JSONObject json = JSON.parseObject(message);
				final String title = (String)json.get("title");
				final String url = (String)json.get("url");
				final String barStyle = (String)json.get("barStyle");
				final String barHidden = (String)json.get("barHidden");
				String needLogin = (String)json.get("needLogin");
				final Intent intent = new Intent();
				String account = SharedPreferencesUtil.getUser(getApplicationContext())
						.getAccount();
				// An account counts as logged in whenever Utilities.isNull says the stored account
				// is not empty; the check uses fresh preferences, not the userInfo read at
				// startup.
				if("1".equals(needLogin) && Utilities.isNull(account)){
					handler.post(new Runnable() {
		        		public void run() {
		        			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
		        			intent.setClass(ReportDetailActivity.this, LoginChooseActivity.class);
		        			Bundle bundle = new Bundle();
		        			bundle.putString("title", title);
		        			bundle.putString("url", url);
		        			bundle.putString("barStyle", barStyle);
		        			bundle.putString("barHidden", barHidden);
		        			intent.putExtras(bundle);
		        			startActivity(intent);
		        			overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
		        		}
		        		});
				}else{
					handler.post(new Runnable() {
		        		public void run() {
		        			intent.setClass(ReportDetailActivity.this, ShowHTML.class);
		        			intent.putExtra("title", title);
		        			intent.putExtra("url", url);
		        			intent.putExtra("barStyle", barStyle);
		        			intent.putExtra("barHidden", barHidden);
		        			startActivity(intent);
		        			overridePendingTransition(R.anim.right_in, R.anim.default_anim);
		        		}
		        		});
				}
		    }
			//app内部之间跳转 和支付功能
			@JavascriptInterface
		    public void deviceWebViewLoadAppResourceWithJSON(String message){
				JSONObject json = JSON.parseObject(message);
				final String title = (String)json.get("title");
				final String url = (String)json.get("url");
				final String barStyle = (String)json.get("barStyle");
				final String barHidden = (String)json.get("barHidden");
				String needLogin = (String)json.get("needLogin");
				final String addition = (String)json.get("addition");
				final Intent intent = new Intent();
				String account = SharedPreferencesUtil.getUser(getApplicationContext())
						.getAccount();
				// These cases call startActivity straight from the bridge thread, while the login
				// and default branches below post to handler first.
				switch (url) {//根据url判断应该跳到哪一个页面
				case "Me":
					intent.setClass(ReportDetailActivity.this, MainActivity.class);
					intent.putExtra("tag", "account");
					startActivity(intent);
					break;
				case "Report":
					intent.setClass(ReportDetailActivity.this, MainActivity.class);
					intent.putExtra("tag", "report");
					startActivity(intent);
					break;
				case "Share":
					if(!Utilities.isNull(account)){
						intent.setClass(ReportDetailActivity.this, InviteActivity.class);
						startActivity(intent);
					}else{
						SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "share");
						intent.setClass(ReportDetailActivity.this, LoginChooseActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
					}
					break;
				case "Explore":
					intent.setClass(ReportDetailActivity.this, MainActivity.class);
					intent.putExtra("tag", "search");
					startActivity(intent);
					break;
				// addition must be JSON with payMode, feesetId, feesetQty, price and integral.
				// payMode and feesetQty are unboxed into int, so a missing value throws instead of
				// defaulting to zero.
				case "pay":
					if(Utilities.isNull(addition)){
						return;
					}
					JSONObject pay = JSON.parseObject(addition);
					final int payMode = pay.getInteger("payMode");
					final String feesetId = pay.getString("feesetId");
					final int feesetQty = pay.getInteger("feesetQty");
					final String price = pay.getString("price");
					final String integral = pay.getString("integral");
					// With needLogin "1" and no account, the purchase fields travel to login in a
					// bundle tagged "H5Pay"; otherwise the order is placed at once and its result
					// arrives in handler.
					if("1".equals(needLogin) && Utilities.isNull(account)){
						handler.post(new Runnable() {
			        		public void run() {
			        			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "H5Pay");
			        			intent.setClass(getApplicationContext(), LoginChooseActivity.class);
			        			Bundle bundle = new Bundle();
			        			bundle.putInt("payMode", payMode);
			        			bundle.putString("feesetId",feesetId);
			        			bundle.putInt("feesetQty",feesetQty);
			        			bundle.putString("price",price);
			        			bundle.putString("integral",integral);
			        			intent.putExtras(bundle);
			        			startActivity(intent);
			        			overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
			        		}
			        		});
					}else{
						// Uses userInfo read in initData, so the id and token are the ones present
						// when the screen opened.
						dv.buyFeesetOrder(userInfo.getUserId(), payMode,
								feesetId, price, integral, feesetQty,
								userInfo.getToken());
					}
					break;
				default:
					if("1".equals(needLogin) && Utilities.isNull(account)){
						handler.post(new Runnable() {
			        		public void run() {
			        			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
			        			intent.setClass(ReportDetailActivity.this, LoginChooseActivity.class);
			        			Bundle bundle = new Bundle();
			        			bundle.putString("title", title);
			        			bundle.putString("url", url);
			        			bundle.putString("barStyle", barStyle);
			        			bundle.putString("barHidden", barHidden);
			        			intent.putExtras(bundle);
			        			startActivity(intent);
			        			overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
			        		}
			        		});
					}else{
						intent.setClass(ReportDetailActivity.this, ShowHTML.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("barStyle", barStyle);
						intent.putExtra("barHidden", barHidden);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.default_anim);
					}
					break;
				}
		    }
            //拨打客服电话
			@JavascriptInterface
		    public void deviceWebViewMakePhoneCallWithNumber(final String number){
		    	handler.post(new Runnable() {
        		public void run() {
					isHasPhonePermission(number);
		    	MobclickAgent.onEvent(getApplicationContext(), "cjd-xiabulianxi");
        		}
        		});
		    }

			//承诺方法
			@JavascriptInterface
			public void deviceWebViewMakePromiseWithJSON(String message){
				JSONObject json = JSON.parseObject(message);
				url_firstVisit = (String)json.get("url");
				String opportunity = (String)json.get("opportunity");
				method = (String)json.get("method");
			}

			@JavascriptInterface
			public void deviceSaveImageWithURL(final String url){
				final String[] strings = url.split("/");
				final String fileName = System.currentTimeMillis()+".png";
				mDialog = new AlertDialog.Builder(ReportDetailActivity.this);
				mDialog.setTitle("提示：");
				mDialog.setMessage("是否要保存图片？");
				mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final DialogInterface mdialog = dialog;
						// Loading is asynchronous, so the dialog is dismissed right away; the save
						// result is only reported later by a toast, and load failures or
						// cancellations show nothing.
						imageLoader.loadImage(url, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
														  final Bitmap loadedImage) {

								handler.post(new Runnable() {
									public void run() {
										// Saving happens on the main thread, and only when
										// CameraUtils reports external storage usable; otherwise
										// the user gets a storage-unavailable toast.
										if(CameraUtils.isExternalStorageUseful()){
											boolean isSuccess = CameraUtils.saveBitmap(loadedImage, fileName, ReportDetailActivity.this);
											if(isSuccess){
												Toast.makeText(ReportDetailActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(ReportDetailActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(ReportDetailActivity.this, "外部存储不可用", Toast.LENGTH_SHORT).show();
										}
									}
								});
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						mdialog.dismiss();
					}
				});
				mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// The builder can be set up off the main thread, but creating and showing the
				// dialog must happen on it.
				handler.post(new Runnable() {
					public void run() {
						mDialog.create().show();
					}
				});
			}

			//登录后回调JS方法
			@JavascriptInterface
			public void deviceWebViewCallJavaScriptWithJSON(String message){
				JSONObject json = JSON.parseObject(message);
				String opportunity = (String)json.get("opportunity");
				final String method = (String)json.get("method");
				//1、登录后直接调用（当前HTML是报告详情页的特殊情况，如果是其他页面需定义新的参数值）
				if("1".equals(opportunity)){
					String account = SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();
					//判断登录状态
					if(Utilities.isNull(account)){//未登录则去登录
						// Without an account, the method is saved with source tag "report" so it
						// can be invoked once login completes, and the login screen opens.
						SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "report");
						SharedPreferencesUtil.saveMethod(getApplicationContext(), method);
						Intent intent = new Intent(ReportDetailActivity.this, LoginChooseActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
					}else{//已登录则直接调用
					//以Json字符串格式调用报告详情页接口userInfo
						final String json1 = Utilities.webRequestInfo(ReportDetailActivity.this);
						handler.post(new Runnable() {
							public void run() {
								mWebView.loadUrl("javascript:"+method.replace("(param)", "('"+json1+"')"));
							}
						});
					}
				}
			}

			@JavascriptInterface
			public void deviceWebViewCallMenuActionWithJSON(String message){

				JSONObject json = JSON.parseObject(message);
				JSONObject shareInfo = (JSONObject) json.get("shareInfo");
				String title = shareInfo.getString("title");
				String desc = shareInfo.getString("desc");
				String imgUrl = shareInfo.getString("imgUrl");
				JSONObject link = (JSONObject) shareInfo.get("link");
				String WechatFriendsLink = link.getString("WechatFriendsLink");
				String WechatMomentsLink = link.getString("WechatMomentsLink");
				String shortLink = link.getString("shortLink");
				callbackUrl = shareInfo.getString("callbackUrl");
				invite(title, desc, imgUrl, WechatFriendsLink,WechatMomentsLink,shortLink,callbackUrl);
			}

			@JavascriptInterface
			public void deviceWebViewCallReturnActionWithJSON(String message){
				JSONObject json = JSON.parseObject(message);
				String style = json.getString("style");
				String pageOffset = json.getString("pageOffset");
				final String completionBlock = json.getString("completionBlock");
				if("0".equals(pageOffset)){
					HTMLExitApplication.getInstance().exit(style);
				}else if(!Utilities.isNull(pageOffset)){
					HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset).intValue());
				}
				if(!Utilities.isNull(completionBlock)){
					handler.post(new Runnable() {
						public void run() {
							mWebView.loadUrl(completionBlock);
						}
					});
				}
			}


			@JavascriptInterface
			public void deviceWebViewCallUMengStatisticsWithEvent(String event){
				if(!Utilities.isNull(event)){
					MobclickAgent.onEvent(getApplicationContext(), event);
				}
			}

		},"delegate");
		// Comes last so the clients and the "delegate" bridge are already installed; interfaces
		// added after a load are only visible from the next page.
		mWebView.loadUrl(url);
	}
	/**
	 * Query fields that getUrl appends; empty defaults stay empty in the address if nothing
	 * overwrites them. platformType is fixed at "2".
	 */
	private String userId = "";
	private String userType = "";
	private String DSN = "";
	private String deviceModel = "";
	private String appId = "";
	private String appVs = "";
	private String userTk = "";
	private String platformType = "2";
	private String firstVisit = "0";
	private View top;

	private StringRequest request;

	private RequestQueue requestQueue;
	/**
	 * Address set by deviceWebViewMakePromiseWithJSON; empty means no pending promise, and
	 * onPageFinished resets it to empty once it has run.
	 */
	private String url_firstVisit="";
	/**
	 * Used both to build the WeChat order body in pay() and to parse the XML reply in
	 * GetPrepayIdTask.
	 */
	private WeiXinUtil weiXinUtil = new WeiXinUtil();

	/**
	 * WeChat order body built in pay() and posted by GetPrepayIdTask.doInBackground; it must be
	 * set before the task executes.
	 */
	private String entity;

	/**
	 * payMode values compared in pay(): 11 selects WeChat Pay and 12 selects Alipay.
	 */
	private static final Integer PAY_WEIXIN = 11;

	private static final Integer PAY_ALIPAY = 12;

	private Button btnRightContext;

	private ImageView iv_close;

	private UserInfo user;

	/**
	 * Looks up the views and reads the stored user; initData depends on user, top, iv_close and
	 * the buttons being set here first.
	 */
	private void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		btnRightContext = (Button) findViewById(R.id.btn_viewId);
		top = findViewById(R.id.top);
		user  = SharedPreferencesUtil.getUser(getApplicationContext());
		userId = user.getUserId();
		userType = user.getUserType();
		userTk = user.getToken();
		mWebView = (WebView) this.findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_right.setText("分享");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),
					"report");
			finish();
			overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			endX = (int) event.getX();
			endY = (int) event.getY();
			if ((endX - startX) > 300 && Math.abs(endY - startY) < 50) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				return true;
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			// Lets the page run its own deviceWebViewReportWaitBack function before the screen
			// closes.
			mWebView.loadUrl("javascript:deviceWebViewReportWaitBack()");
			finish();
			break;
		case R.id.btn_right:
			// Asks the page to run its deviceWebViewCallMenuActionWithJSON function; the bridge
			// method of that name turns page-supplied share info into a call to invite.
			mWebView.loadUrl("javascript:deviceWebViewCallMenuActionWithJSON()");
			break;
		}
	}

	/**
	 * Layout click handler that closes the screen like the system back key when there is no web
	 * history, including the "report" login-source tag.
	 */
	public void back(View v){
		SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "report");
		finish();
		overridePendingTransition(R.anim.default_anim, R.anim.right_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		if(mDialog != null){
			mDialog.create().dismiss();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Appends the user and device fields, choosing the separator from the existing address: "a"
	 * becomes "a?userId=...", "a?" becomes "a?userId=...", and "a?x=1" becomes "a?x=1&userId=...".
	 * Values are added as-is, without URL encoding.
	 */
	public String getUrl(String url){
		// 拼凑url地址
		if (url.contains("?")) {
			if (url.endsWith("?")) {
				url += "userId=" + userId + "&DSN=" + DSN + "&deviceModel="
						+ deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk="
						+ userTk + "&platformType=" + platformType
						+ "&userType=" + userType;
			} else {
				url += "&userId=" + userId + "&DSN=" + DSN + "&deviceModel="
						+ deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk="
						+ userTk + "&platformType=" + platformType
						+ "&userType=" + userType;
			}
		} else {
			url += "?userId=" + userId + "&DSN=" + DSN + "&deviceModel="
					+ deviceModel + "&appId=" + appId + "&appVs=" + appVs + "&userTk="
					+ userTk + "&platformType=" + platformType + "&userType="
					+ userType;
		}
		return url;
	}

	// 分享HTML界面
	public void invite(String title,String desc,String imgUrl,final String WechatFriendsLink,final String WechatMomentsLink,final String shortLink,final String callbackUrl){
		OnekeyShare oks = new OnekeyShare();
		oks.addHiddenPlatform(QQ.NAME);
		if(Utilities.isNull(WechatFriendsLink)){
			oks.addHiddenPlatform(Wechat.NAME);
		}
		if(Utilities.isNull(WechatMomentsLink)) {
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		if(!Utilities.isNull(shortLink)){
			oks.setCustomerLogo(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.copy),"复制链接", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copying reports to the server with shareSource=3, mirroring 1 for WeChat
					// friends and 2 for Moments in OneKeyShareCallBack; callbackUrl must already
					// hold a query, since "&" is appended directly.
					ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("copy", shortLink));
					Toast.makeText(getApplicationContext(), "复制成功",Toast.LENGTH_SHORT).show();
					if(!Utilities.isNull(callbackUrl)){
						String url = callbackUrl+"&shareSource=3";
						request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
						// A new Volley queue is created for each copy; the response and errors are
						// ignored.
						requestQueue = Volley.newRequestQueue(getApplicationContext());
						requestQueue.add(request);
					}
				}
			});
		}
		if(!Utilities.isNull(callbackUrl)){
			oks.setCallback(new OneKeyShareCallBack(getApplicationContext(),callbackUrl));
		}

		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 2、设置 分享内容
		oks.setTitle(title);// 分享标题
		oks.setText(desc); // 分享文本
		oks.setImageUrl(imgUrl); // 网络图片 url

		oks.setSilent(false);
		// Default link for platforms the customize callback does not change.
		oks.setUrl(WechatFriendsLink);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(Wechat.NAME)) {
					paramsToShare.setUrl(WechatFriendsLink);
				} else if (platform.getName().equals("WechatMoments")) {
					paramsToShare.setUrl(WechatMomentsLink);
				}
			}
		});

		oks.show(this);
	}


	/**
	 * 分享结果回调
	 */
	public class OneKeyShareCallBack implements PlatformActionListener {

		public OneKeyShareCallBack(Context applicationContext, String callbackUrl) {
		}

		@Override
		public void onComplete(cn.sharesdk.framework.Platform platform, int i,
				HashMap<String, Object> stringObjectHashMap) {
			// Friends shares report shareSource=1 and Moments shares report shareSource=2; other
			// platforms send nothing.
			if ("Wechat".equals(platform.getName())) {
				//分享成功后，通知服务端
				String url = callbackUrl+"&shareSource=1";
				request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(!Utilities.isNull(response)){
							JSONObject parseObject = JSON.parseObject(response);
							// Only an "info.response_code" of "200" is acted on:
							// data.isIntegralShow "1" shows showMsg centered, and data.isShowTag
							// "1" shows the image toast. A reply that is not JSON or lacks "info"
							// throws inside the listener.
							String string = parseObject.getJSONObject("info").getString("response_code");
							if("200".equals(string))
							{
								JSONObject jsonObject = parseObject.getJSONObject("data");
								String isIntegralShow = jsonObject.getString("isIntegralShow");
								String isShowTag = jsonObject.getString("isShowTag");
								String showMsg = jsonObject.getString("showMsg");
								if(!Utilities.isNull(isIntegralShow) && "1".equals(isIntegralShow)){
									Utilities.showToastCenter(getApplicationContext(), showMsg);
								}
								if(!Utilities.isNull(isShowTag) && "1".equals(isShowTag)){
									Utilities.showToastImg(getApplicationContext());
								}

							}
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
				requestQueue = Volley.newRequestQueue(getApplicationContext());
				requestQueue.add(request);

			} else if ("WechatMoments".equals(platform.getName())) {
				//分享成功后，通知服务端
				String url = callbackUrl+"&shareSource=2";
				request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(!Utilities.isNull(response)){
							JSONObject parseObject = JSON.parseObject(response);
							String string = parseObject.getJSONObject("info").getString("response_code");
							if("200".equals(string))
							{
								JSONObject jsonObject = parseObject.getJSONObject("data");
								String isIntegralShow = jsonObject.getString("isIntegralShow");
								String isShowTag = jsonObject.getString("isShowTag");
								String showMsg = jsonObject.getString("showMsg");
								if(!Utilities.isNull(isIntegralShow) && "1".equals(isIntegralShow)){
									Utilities.showToastCenter(getApplicationContext(), showMsg);
								}
								if(!Utilities.isNull(isShowTag) && "1".equals(isShowTag)){
									Utilities.showToastImg(getApplicationContext());
								}

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
				requestQueue = Volley.newRequestQueue(getApplicationContext());
				requestQueue.add(request);

			}
		}

		@Override
		public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {

		}

		@Override
		public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
		}
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				@SuppressWarnings("rawtypes")
				ResultObject request = (ResultObject) msg.obj;
				// 购买套餐下单结果
				if (msg.what == 28675) {
					// A successful request whose info reports "200" carries an Alipay order
					// object, which pay() dispatches by payMode.
					if (request.isSuccess()) {
						Info info = request.getInfo();
						if ("200".equals(info.getSuccess())) {
							Alipay alipay = (Alipay) request.getData();
							pay(alipay);
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(),
									info.getMessage());
						}
					}
					Utilities.showToastCenterGray(getApplicationContext(),
							request.getMessage());
				}
			} catch (Exception e) {
			}
		}
	};


	/**
	 * 活动弹框
	 */
	private void newEventsDialog(String imgUrl, final String jumpLink) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because the AlertDialog installs its own layout the
		// first time it is shown, which would replace content set earlier.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_newevents);
		// For a 1080-pixel-wide screen this gives (int)(1080 * 0.8) = 864 pixels.
		dialog.getWindow().setLayout((int) (getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView imgClose = (ImageView) dialog.getWindow().findViewById(R.id.img_close);
		((TextView) dialog.getWindow().findViewById(R.id.tv_data)).setText(jumpLink);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView imgJump = (ImageView) dialog.getWindow().findViewById(R.id.img_jump);
		ImageLoader.getInstance().displayImage(imgUrl, imgJump);
		imgJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportDetailActivity.this, ShowHTML.class);
				intent.putExtra("barStyle", "10");
				intent.putExtra("barHidden", "0");
				intent.putExtra("url", jumpLink);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}


	@Override
	public int getWidth() {
		// 获取屏幕宽度
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();
		display.getMetrics(d);
		int width = d.widthPixels;
		return width;
	}


	@SuppressLint("HandlerLeak")
	private Handler alipayHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					System.out.println(resultInfo);
					String resultStatus = payResult.getResultStatus();
					// 获取交易号
					Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY", getApplicationContext());
					String tradeno = "";
					// The trade number is read from the "INTEGRALNOANDMONEY" preferences when any
					// entries exist, but the status toasts do not use it.
					if(map.size() > 0){
						tradeno = (String) map.get("tradeno");
					}

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(getApplicationContext(), "支付成功",
								Toast.LENGTH_SHORT).show();
						// Only status "9000" closes the report screen; "8000" and failures leave
						// it open.
						ReportDetailActivity.this.finish();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(getApplicationContext(), "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(getApplicationContext(), "支付失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					// 清空支付记录
					SharedPreferencesUtil.clearShared(getApplicationContext(),
							"INTEGRALNOANDMONEY");

					break;
				}
				default:
					break;
			}
		}
	};


	/**
	 * 支付共同调用
	 */
	private void pay(Alipay alipay) {
		if (PAY_ALIPAY == alipay.getPayMode()) {
			alipay(alipay);
		} else if (PAY_WEIXIN == alipay.getPayMode()) {
			// entity must be assigned before the task starts, since doInBackground reads this
			// field.
			entity = weiXinUtil.genProductArgs(alipay.getBody(), alipay.getOut_trade_no(),
					alipay.getTotal_fee(), alipay.getNotify_url());
			new GetPrepayIdTask().execute();
		}
	}




	/**
	 * call alipay sdk pay. 调用支付宝支付
	 *
	 */
	private void alipay(Alipay alipay) {
		// AlipayUtil turns the server's order fields into the order string that the SDK's pay call
		// takes.
		String orderInfo = AlipayUtil.getPayInfo(alipay);

		final String payInfo = orderInfo;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ReportDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result to alipayHandler so the status toasts and finish() run on the
				// main thread.
				alipayHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}







	/**
	 * 获取微信预支付ID并发起支付
	 *
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Created in onPreExecute, which runs on the main thread, and dismissed in
			// onPostExecute whatever the result.
			dialog = ProgressDialog.show(ReportDetailActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			StringBuffer sb = new StringBuffer();
			// prepay_id may be missing from the map if the order failed; it is still appended as
			// text and the whole map is passed on.
			String prepay_id = result.get("prepay_id");
			sb.append("prepay_id\n"+prepay_id+"\n\n");
			new WeiXinUtil(getApplicationContext(), result, sb).sendPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			Log.i("orion", entity);
			// Util.httpPost performs a blocking network call, which is why it runs in
			// doInBackground.
			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			Log.i("orion", content);
			// Turns the XML reply into field-name to value pairs, such as prepay_id, for
			// onPostExecute.
			Map<String,String> xml=weiXinUtil.decodeXml(content);
			Log.i("xml", xml+"");
			return xml;
		}
	}


	/**
	 * WebViewClient that loads every link in the same view unless Utilities.openOutside takes it,
	 * and returns true so the WebView does not navigate a second time on its own.
	 */
	class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (Utilities.openOutside(ReportDetailActivity.this, url)) {
				return true;
			}
			view.loadUrl(url);

			return true;

		}

	}

}
