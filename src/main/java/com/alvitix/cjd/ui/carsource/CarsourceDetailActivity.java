/*
 * Hosts one web page in a WebView under a native navigation bar, and exposes a JavaScript bridge
 * named "delegate" through which the page opens other screens, asks for login, starts payment,
 * sharing and phone calls, and logs analytics events. onCreate wires the views, reads user, device
 * and package data and the intent extras, configures the bar buttons from barStyle, installs the
 * WebView clients and the bridge, then appends user query parameters to the url before loading it.
 * The page callbacks drive a loading dialog, an error view and an auto-login handshake: a bridge
 * call records a url, method and opportunity, and the next onPageFinished acts on them. File
 * inputs on the page open a camera or gallery dialog, and the result comes back through
 * onActivityResult to the pending ValueCallback. DataVolley results arrive on handler, and a
 * successful order goes to pay(), which hands off to Alipay on a worker thread or to WeChat
 * through an AsyncTask.
 */
package com.alvitix.cjd.ui.carsource;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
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
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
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
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onekeyshare.OnekeyShare;
import onekeyshare.ShareContentCustomizeCallback;

public class CarsourceDetailActivity extends BaseActivity  implements OnClickListener{

	private String mPageName="CarsourceDetailActivity";
	private WebView webDealer;//加载html界面
	private Button btnback,btn_reload;//导航的返回
	private Button btnRight;//导航的浏览次数
	private TextView tv_title;//导航标题
	private View top;
	private View online_error;//网络异常界面
	private String url;//request地址
	/**
	 * The user, device and app fields below are filled in initData and appended as query
	 * parameters by getUrl; while a lookup has not run or has failed they stay "".
	 */
	private String userId="",userType="";
	private String DSN="",deviceModel="";
	private String appId="",appVs="";
	/**
	 * platformType and firstVisit are never reassigned in this class, so every in-app URL carries
	 * platformType=2 and firstVisit=0; method is the JavaScript call text recorded by the
	 * auto-login bridge method.
	 */
	private String userTk="",platformType="2",firstVisit="0",method;
	/**
	 * Set by deviceWebViewShowReturnItemWithJSON and read when the close icon is tapped to decide
	 * how many pages to close.
	 */
	private String pageOffset;
	private ImageView iv_close;
	private Button btn_right;
	/**
	 * Overwritten from the intent: only "0" shows the bar, and any other value, including null
	 * when the extra is absent, hides it.
	 */
	private String barHidden="0";
	private String barStyle;//导航的样式
	private MyProgressDialog loading;
	private AlertDialog mDialog;
	/**
	 * Set true by deviceWebViewMakePromiseWithJSON and cleared at the end of the next
	 * onPageFinished, so the success/failure check runs at most once per bridge call.
	 */
	private boolean isCallFunction=false;
	private DBManager mgr;//数据库
	/**
	 * A non-empty value makes the next onPageFinished call the page's auto-login method once; that
	 * pass then resets it to "".
	 */
	private String url_firstVisit;//请求绝对路径
	private String url_complete="";
	private String isSucess;
	private DataVolley dv ;
	private UserInfo userInfo;
	private Uri mOutPutFileUri,mOutPutFileUri5;
	/**
	 * Path of the file the camera was told to write to; camera results return early when it is
	 * empty, and a cancelled or failed result clears it.
	 */
	private String picturePath,msgStr;
	/**
	 * Pending file-input callbacks, single-Uri for the older openFileChooser path and array for
	 * onShowFileChooser; the code below delivers a value to one and then drops the reference so a
	 * later chooser can start fresh.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	private DisplayMetrics metrics;
	/**
	 * list_title gets every title the page reports, in order, and back navigation reads it from
	 * the end using titleNum.
	 */
	private List<String> list_url,list_title;
	/**
	 * Filled from the share-info result (message 20483) in handler.
	 */
	private String shareTitle,shareContent,shareImg,shareUrl;
	private boolean isShowCustom;
	private RequestQueue requestQueue;
	private StringRequest request;
	/**
	 * Base URL reported to after a share; OneKeyShareCallBack reads this field rather than its own
	 * constructor arguments.
	 */
	private String callbackUrl;
	private boolean isGoBack = false;
	/**
	 * Raised by onReceivedError and cleared by onPageStarted, so onPageFinished hides the error
	 * view only for loads that had no error.
	 */
	private boolean isErrorPage = false;//是否显示错误界面的标识
	/**
	 * Offset from the end of list_title for the title to show; back steps add one. Example: titles
	 * [A, B, C] with titleNum 1 show C, and one back step makes it 2 and shows list_title.get(3 -
	 * 2), which is B.
	 */
	private int titleNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is removed and
		// the status bar made translucent here, only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_account_dealer);
		// Registering with both application-level lists lets the HTMLExitApplication.exit calls
		// below close this activity along with other HTML pages.
		CjdApplication.getInstance().addActivity(this);
		HTMLExitApplication.getInstance().addActivity(this);
		// The order matters: initData sets visibility on views that initView looks up, and
		// initData configures the WebView and rewrites url, which the next line loads.
		initView();
		initData();
		initEvent();
		webDealer.loadUrl(url);
	}

	private void initData() {
		list_title = new ArrayList<String>();
		// Device model and id come from stored phone info and become deviceModel and DSN in
		// getUrl.
		deviceModel=SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileType();
		DSN=SharedPreferencesUtil.getPhoneInfo(getApplicationContext()).getMobileId();
		try {
			// The version code becomes appVs and the package name appId; on NameNotFoundException
			// both stay "".
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVs=String.valueOf(info.versionCode);
			appId= String.valueOf(info.packageName);
		} catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
		}
		dv = new DataVolley(handler, this);
		// The stored user is kept in a field because the pay branch of the bridge later places
		// orders with its id and token.
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		userId = userInfo.getUserId();//商户ID
		userType=userInfo.getUserType();//商户员工账号标识
		userTk=userInfo.getToken();
		url=getIntent().getStringExtra("url");
		barHidden=getIntent().getStringExtra("barHidden");
		barStyle=getIntent().getStringExtra("barStyle");
		if("0".equals(barHidden)){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		// Integer.valueOf throws NumberFormatException for a non-numeric barStyle. Styles 11 and
		// 21 show the right menu button, 20 and 21 swap the back button for the close icon, 22
		// hides all three, and 0, 10 or any other number show only back; an empty barStyle leaves
		// the layout defaults.
		if(!Utilities.isNull(barStyle)){
			switch(Integer.valueOf(barStyle)){
				case 0:
					btn_right.setVisibility(View.GONE);//右按钮默认隐藏
					btnback.setVisibility(View.VISIBLE);//左返回按钮显示
					iv_close.setVisibility(View.GONE);//默认隐藏关闭按钮
					break;
				case 10:
					btn_right.setVisibility(View.GONE);
					btnback.setVisibility(View.VISIBLE);
					iv_close.setVisibility(View.GONE);
					break;
				case 11:
					btn_right.setVisibility(View.VISIBLE);
					btnback.setVisibility(View.VISIBLE);
					iv_close.setVisibility(View.GONE);
					break;
				case 20:
					btn_right.setVisibility(View.GONE);
					btnback.setVisibility(View.GONE);
					iv_close.setVisibility(View.VISIBLE);
					break;
				case 21:
					btn_right.setVisibility(View.VISIBLE);
					btnback.setVisibility(View.GONE);
					iv_close.setVisibility(View.VISIBLE);
					break;
				case 22:
					btn_right.setVisibility(View.GONE);
					btnback.setVisibility(View.GONE);
					iv_close.setVisibility(View.GONE);
					break;
				default:
					btn_right.setVisibility(View.GONE);//右按钮默认隐藏
					btnback.setVisibility(View.VISIBLE);//左返回按钮显示
					iv_close.setVisibility(View.GONE);//默认隐藏关闭按钮
			}
		}
		// The WebView must be configured before onCreate loads url; getUrl runs afterwards so the
		// loaded address carries the user parameters.
		initWebViewData();
		//添加请求参数
		url=getUrl(url);
	}
	
	//根据传入的url， 添加拼接上request需要加的参数                    
	public String getUrl(String getUrl){
		// Addresses that Utilities.isOutsideUrl reports as external come back unchanged. Others
		// get userId, DSN, deviceModel, appId, appVs, userTk, platformType, firstVisit and
		// userType appended, without URL encoding.
		if(Utilities.isOutsideUrl(this, getUrl)){//别的网站不带用户信息
			return getUrl;
		}
		// Picks the joiner so the query stays well formed: "h/p" becomes "h/p?userId=...", "h/p?"
		// becomes "h/p?userId=...", and "h/p?a=1" becomes "h/p?a=1&userId=...".
		if(getUrl.contains("?")){
			if(getUrl.endsWith("?")){
				getUrl=getUrl+"userId="+userId+"&DSN="+DSN+"&deviceModel="+deviceModel+"&appId="+appId+"&appVs="+appVs+"&userTk="+userTk+"&platformType="+platformType+"&firstVisit="+firstVisit+"&userType="+userType;
			}else{
				getUrl=getUrl+"&userId="+userId+"&DSN="+DSN+"&deviceModel="+deviceModel+"&appId="+appId+"&appVs="+appVs+"&userTk="+userTk+"&platformType="+platformType+"&firstVisit="+firstVisit+"&userType="+userType;
			}
		}else{
			getUrl=getUrl+"?userId="+userId+"&DSN="+DSN+"&deviceModel="+deviceModel+"&appId="+appId+"&appVs="+appVs+"&userTk="+userTk+"&platformType="+platformType+"&firstVisit="+firstVisit+"&userType="+userType;
		}            
		return getUrl;
	}
	@SuppressLint("AddJavascriptInterface")
	@SuppressWarnings("null")
	private void initWebViewData() {
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and only goes to the
		// network on a cache miss; JavaScript has to be on for the delegate bridge.
		webDealer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webDealer.getSettings().setJavaScriptEnabled(true);  //设置支持JS脚本
		webDealer.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webDealer.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// When Utilities.openOutside handles the address, returning true stops the WebView
				// from loading it; otherwise this WebView loads it directly.
				if (Utilities.openOutside(CarsourceDetailActivity.this, url)) {
					return true;
				}
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, CarsourceDetailActivity.this.url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new load clears the error flag, shows the loading dialog and schedules a
				// dismissal 2000 ms later, so the dialog goes away even if the page never
				// finishes.
				isErrorPage = false;
				showLoadingDialog();
				dismissTwoSeconds();
			}
			@SuppressWarnings("deprecation")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The error view is hidden only when no onReceivedError fired since this load
				// started.
				if(!isErrorPage){
					Utilities.hideErrorPage(handler, online_error);
				}
				// Completes the auto-login handshake: when the finished page is the recorded url,
				// opportunity "1" switches the bar to the close icon plus the right button, and
				// "0" steps back in history if it can.
				if(isCallFunction){
					if(url.equals(url_complete)&&"1".equals(isSucess)){//如果传入的地址加载成功，并且返回 isSucess=1时，即认为登录成功
						handler.post(new Runnable() {
							@Override
							public void run() {
								btn_right.setVisibility(View.VISIBLE);
								btnback.setVisibility(View.GONE);
								iv_close.setVisibility(View.VISIBLE);
							}
						});
					}else if(url.equals(url_complete)&&"0".equals(isSucess)){
						if(webDealer.canGoBack()){
							webDealer.goBack();
						}
					}
					isCallFunction = false;//调用结束后
				}
				// Example: with method "autoLogin()", the first visit to a url calls
				// javascript:autoLogin('1') and stores the url in the database, and later visits
				// call autoLogin('0'). A method without "()" is called unchanged.
				if(!Utilities.isNull(url_firstVisit)){
					//====================自动登录需要 将三个参数拼接一下 调用自动登录的方法===================
					mgr = new DBManager(CarsourceDetailActivity.this);
					if(mgr.queryUrl().contains(url_firstVisit)){//取到的值 如果数据库里面包含传入的值，则传入自动登录方法的参数为0
						view.loadUrl("javascript:"+method.replace("()","('0')"));
					}else{//数据库 存入该绝对地址，将传入自动登录的参数为1
						view.loadUrl("javascript:"+method.replace("()","('1')"));
						mgr.addUrl(url_firstVisit);
					}
					mgr.closeDB();
					url_firstVisit = "";
				}

	        }
			// Sets the flag before showing the error view so that the onPageFinished that follows
			// leaves it visible.
			public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isErrorPage = true;
				Utilities.showErrorPage(handler, online_error);

			};
		});
		webDealer.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url,
									 String message, final JsResult result) {
				// Shows JavaScript alerts as a native dialog; OK confirms and dismissing cancels,
				// so the page is released either way, and returning true tells the WebView the
				// alert is handled here.
				new AlertDialog.Builder(CarsourceDetailActivity.this)
						.setTitle("提示：")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										result.confirm();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								}).create().show();
				return true;
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An empty title falls back to the app name, but the raw title, empty or null
				// included, is still appended to list_title, which keeps the list in step with the
				// pages reported.
				if(TextUtils.isEmpty(title)){
					tv_title.setText("车鉴定");
				}else{
					tv_title.setText(title);
				}
				list_title.add(title);
			}

			// Older WebView versions call these openFileChooser methods by name instead of
			// onShowFileChooser; all three route to the single-Uri callback path and ignore
			// acceptType and capture.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			// Lollipop and later use this entry point. Returning true commits the activity to
			// calling filePathCallback later, from onActivityResult or the dialog's cancel button.
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
				openFileChooserImplForAndroid5(filePathCallback);
				return true;
			}
		});

		//通讯所使用的模板
		webDealer.addJavascriptInterface(new Object(){
			//MARK:第一种跳转方法
			/**
			 * 在有导航栏标题的页面上执行
			 * 客户端跳转至一个app内相应的网页 可能显示导航栏、可能显示是否右按钮
			 *  @param jsonData {"title":@""     //标题
			 * 				"url":@""       //链接地址
			 * 				"barStyle":@""   标志导航的样式 根据值的不同显示不同风格
			 * 				"barHidden":@""  标志导航是否隐藏
			 * 				"needLogin":@""}  标志跳转前是否登录
			 */
			@JavascriptInterface
			public void deviceWebViewLoadWebResourceWithJSON(final String jsonData){
				// Bridge methods run on a WebView background thread, so UI work is posted to
				// handler. fastjson returns null for missing keys, and each (String) cast throws
				// ClassCastException if the page sends a number instead of a string.
				JSONObject json = JSON.parseObject(jsonData);
				
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				String needLogin = (String) json.get("needLogin");
				
				final Intent intent = new Intent();
				//获取当前登陆用户的登录信息 
				String account= SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();
				// Login is required only when needLogin is "1" and no account is stored; the
				// target page details ride along in the login intent, and anything else opens the
				// page directly in ShowHTML.
				if("1".equals(needLogin)&&Utilities.isNull(account)){
					handler.post(new Runnable() {
						@Override
						public void run() {
							SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"CARSOURCEREPORT");
							intent.setClass(CarsourceDetailActivity.this, LoginChooseActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("url", url);
							intent.putExtra("barStyle", barStyle);
							intent.putExtra("barHidden", barHidden);
							// Request code 32776 equals 0x8008, which onActivityResult handles by
							// forwarding the returned intent to ShowHTML.
							startActivityForResult(intent, 32776);
							overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							intent.setClass(CarsourceDetailActivity.this, ShowHTML.class);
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
			
			//MARK:第二种跳转方法
			/**
			 * 有导航栏的页面执行
			 * 用于客户端跳转至相应的app页面，如"发现"，"我的"，"玩转爱车"
			 * @param jsonData  {"title":@""
			 *                   "url":@"",
			 *                   "barStyle":@"",
			 *                   "barHidden":@"",
			 *                   "needLogin":@"",
			 *                   "addition":@"addition中的内容 暂时只在url=pay的时候用到"}
			 */
			@JavascriptInterface
			public void deviceWebViewLoadAppResourceWithJSON(final String jsonData){
				// Unlike the first method, url here is a route name or a web address. Switching on
				// a null String throws NullPointerException, so the page must always send url.
				JSONObject json = JSON.parseObject(jsonData);
				
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				String needLogin = (String) json.get("needLogin");
				String addition = (String) json.get("addition");
				
				final Intent intent = new Intent();
				
				//获取当前登陆用户的登录信息 
				String account= SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();
				
				// "Explore", "Me" and "Report" open MainActivity with a tab tag, "Share" needs a
				// stored account, "pay" places an order, and any other value is opened as a web
				// page.
				switch (url) {
					case "Explore":
						intent.setClass(CarsourceDetailActivity.this, MainActivity.class);
						intent.putExtra("tag", "search");
						startActivity(intent);
						break;
					case "Me":
						intent.setClass(CarsourceDetailActivity.this, MainActivity.class);
						intent.putExtra("tag", "account");
						startActivity(intent);
						break;
					case "Share":
						if(Utilities.isNull(account)){
								SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "share");
								intent.setClass(CarsourceDetailActivity.this, LoginChooseActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
						}else{
							intent.setClass(CarsourceDetailActivity.this, InviteActivity.class);
							startActivity(intent);
						}
						break;
					case "Report":
						intent.setClass(CarsourceDetailActivity.this, MainActivity.class);
						intent.putExtra("tag", "report");
						startActivity(intent);
						break;
					// addition must be a JSON object string; a missing addition silently ends the
					// call.
					case "pay":
						if(Utilities.isNull(addition)){
							return;
						}
						JSONObject payJson = JSON.parseObject(addition);
						
						// getInteger returns an Integer, so a missing payMode or feesetQty makes
						// the unboxing to int throw NullPointerException.
						final int payMode = payJson.getInteger("payMode");
						final String feesetId = payJson.getString("feesetId");
						final int feesetQty = payJson.getInteger("feesetQty");
						final String price = payJson.getString("price");
						final String integral = payJson.getString("integral");
						
						// When login is needed, the order fields go to the login screen in a
						// Bundle; otherwise the order is placed at once.
						if("1".equals(needLogin)&&Utilities.isNull(account)){
							handler.post(new Runnable() {
								@Override
								public void run() {
									SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"H5Pay");
									intent.setClass(getApplicationContext(), LoginChooseActivity.class);
									Bundle b = new Bundle();
									b.putInt("payMode", payMode);
									b.putString("feesetId", feesetId);
									b.putInt("feesetQty", feesetQty);
									b.putString("price", price);
									b.putString("integral", integral);
									intent.putExtras(b);
									startActivity(intent);
									overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
								}
							});
						}else{
							// The order result comes back asynchronously on handler as message
							// 28675, which calls pay() on success.
							dv.buyFeesetOrder(userInfo.getUserId(), payMode, feesetId, price, integral, feesetQty, userInfo.getToken());
						}
						break;
					// Treated as a web address, with the same login check and extras as
					// deviceWebViewLoadWebResourceWithJSON, but without a result code.
					default:
						if("1".equals(needLogin)&&Utilities.isNull(account)){
							handler.post(new Runnable() {
								@Override
								public void run() {
									SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"HTML");
									intent.setClass(CarsourceDetailActivity.this, LoginChooseActivity.class);
									Bundle b = new Bundle();
									b.putString("title", title);
									b.putString("url", url);
									b.putString("barStyle", barStyle);
									b.putString("barHidden", barHidden);
									intent.putExtras(b);
									startActivity(intent);
									overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
								}
							});
						}else{
							intent.setClass(CarsourceDetailActivity.this, ShowHTML.class);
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
			
			//MARK:第三种跳转方法
			/**
			 * 有导航栏的页面执行
			 * 需要登录且未登录时跳转登录页（isReLoad=1 时当前页重新加载该地址），否则打开新的网页
			 * @param jsonData 同上
			 */
			@JavascriptInterface
			public void deviceWebViewReLoadWebResourceWithJSON(final String jsonData){
				
				// Same fields as the first method plus isReLoad; when login is needed and isReLoad
				// is "1", the login screen opens and this WebView also loads the target.
				JSONObject json = JSON.parseObject(jsonData);
				
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				String needLogin = (String) json.get("needLogin");
				String isReLoad = (String) json.get("isReLoad");
				
				final Intent intent = new Intent();
				
				//获取当前登陆用户的登录信息 
				String account= SharedPreferencesUtil.getUser(getApplicationContext()).getAccount();
				if("1".equals(needLogin)&&Utilities.isNull(account)){
					handler.post(new Runnable() {
						@Override
						public void run() {
							SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"HTML");
							intent.setClass(CarsourceDetailActivity.this, LoginChooseActivity.class);
							Bundle b = new Bundle();
							b.putString("title", title);
							b.putString("url", url);
							b.putString("barStyle", barStyle);
							b.putString("barHidden", barHidden);
							intent.putExtras(b);
							startActivity(intent);
							overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
						}
					});
					
					// getUrl runs on the bridge thread using the user fields read in initData, so
					// the reload carries the values captured when the activity was created; the
					// two posted runnables run in the order posted.
					if("1".equals(isReLoad)){
						final String tempUrl = getUrl(url);
						handler.post(new Runnable() {
							@Override
							public void run() {
								webDealer.loadUrl(tempUrl);
							}
						});
					}
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							intent.setClass(CarsourceDetailActivity.this, ShowHTML.class);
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
			
			//MARK:自动登陆
			@JavascriptInterface
			public void deviceWebViewMakePromiseWithJSON(final String jsonData){
				// Only records state for the next onPageFinished: url_firstVisit triggers the
				// JavaScript call, and url_complete with isSucess decide the bar change or
				// go-back, so this must arrive before the target page finishes loading.
				isCallFunction = true;
				
				JSONObject json = JSON.parseObject(jsonData);
				
				url_firstVisit = (String) json.get("url");
				String opportunity = (String) json.get("opportunity");
				method = (String) json.get("method");
				isSucess = opportunity;
				url_complete = url_firstVisit;
			}
			
			//MARK:语音电话
			/**
			 * 打开系统拨打电话界面
			 * @param phoneNumber 电话号码
			 */
			@JavascriptInterface
			public void deviceWebViewMakePhoneCallWithNumber(final String phoneNumber){
				handler.post(new Runnable() {
					@Override
					public void run() {
						isHasPhonePermission(phoneNumber);
						MobclickAgent.onEvent(getApplicationContext(), "cjd-xiabulianxi");
					}
				});
			}
			
			//MARK:调用其他H5中的方法
			/**
			 * 仅解析传入的参数，暂不执行任何操作
			 * @param jsonData
			 */
			@JavascriptInterface
			public void deviceWebViewCallJavaScriptWithJSON(String jsonData){
				JSONObject json = JSON.parseObject(jsonData);
				
				String opportunity = (String) json.get("opportunity");
				String method = (String) json.get("method");
			}
			
			//MARK:显示/隐藏 自定义按钮
			@JavascriptInterface
			public void deviceWebViewShowCustomItemWithJSON(String jsonData){
				// Besides toggling the right button, this overwrites the activity's url field, so
				// later taps on that button or the reload button load the address the page
				// supplied here.
				JSONObject json = JSON.parseObject(jsonData);
				isGoBack = true;
				final String itemTitle = json.getString("itemTitle");
				url = json.getString("url");
				final String urlTitle = json.getString("urlTitle");
				final String barStyle = json.getString("barStyle");
				final String barHidden = json.getString("barHidden");
				final String needLogin = json.getString("needLogin");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(!Utilities.isNull(itemTitle)){
							btnRight.setVisibility(View.VISIBLE);
							btnRight.setText(itemTitle);
						}else{
							btnRight.setVisibility(View.GONE);
						}
						
					}
				});
			}
			
			/**
			 * MARK:显示/隐藏 自定义返回按钮（跟关闭按钮）
			 * @param jsonData
			 * 		    itemTitle：返回按钮文字
			 * 			itemStyle：14 显示关闭按钮；-1 显示返回按钮并设置文字；其他显示返回按钮
			 * 			itemLocation：按钮位置
			 * 			pageOffset：点击关闭按钮时关闭的页面数
			 */
			@JavascriptInterface
			public void deviceWebViewShowReturnItemWithJSON(String jsonData){
				JSONObject json = JSON.parseObject(jsonData);
				final String itemTitle = json.getString("itemTitle");
				final String itemStyle = json.getString("itemStyle");
				String itemLocation = json.getString("itemLocation");
				// Stored for the close icon; a missing key sets it to null, which makes the close
				// icon exit every registered HTML page.
				pageOffset = json.getString("pageOffset");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if("14".equals(itemStyle)){
							btnback.setVisibility(View.GONE);
							iv_close.setVisibility(View.VISIBLE);
						}else if("-1".equals(itemStyle)){
							btnback.setVisibility(View.VISIBLE);
							iv_close.setVisibility(View.GONE);
							btnback.setText(itemTitle);
						}else{
							btnback.setVisibility(View.VISIBLE);
							iv_close.setVisibility(View.GONE);
						}
					}
				});
			}
			//MARK:调用分享
			/**
			 * @param jsonData {"shareInfo":{"title":"",//标题
			 * 			"desc":"",//分享文本
			 * 			"imgUrl":"",//图片地址
			 * 			"link":{"WechatFriendsLink":"",//微信好友
			 * 					"WechatMomentsLink":"",//微信朋友圈
			 * 					"shortLink":""},//复制
			 * 			"callbackUrl":""}}//分享后的回调地址
			 */
			@JavascriptInterface
			public void deviceWebViewCallMenuActionWithJSON(String jsonData){
				// shareInfo and its link object must both be present, or the get calls throw
				// NullPointerException; callbackUrl is kept in a field because the share callbacks
				// read it there.
				JSONObject json = JSON.parseObject(jsonData);
				JSONObject shareInfo = (JSONObject) json.get("shareInfo");
				final String title = shareInfo.getString("title");
				final String desc = shareInfo.getString("desc");
				final String imgUrl = shareInfo.getString("imgUrl");
				JSONObject link = (JSONObject) shareInfo.get("link");
				final String WechatFriendsLink = link.getString("WechatFriendsLink");
				final String WechatMomentsLink = link.getString("WechatMomentsLink");
				final String shortLink = link.getString("shortLink");
				callbackUrl = shareInfo.getString("callbackUrl");
				invite(title, desc, imgUrl, WechatFriendsLink, WechatMomentsLink,shortLink,callbackUrl);
			}
			
			//MARK:关闭所有
			@JavascriptInterface
			public void deviceWebViewCallKnowAction(){
				HTMLExitApplication.getInstance().exit();
			}
			
			/**
			 *点击下一个页面的返回按钮 关闭这个页面 回到调用这个关闭方法的前一个界面
			 *
			 * @param jsonData = {"style",
			 *					  "pageOffset"：0,1,2,
			 *					  "completionBlock"}
			 */
			@JavascriptInterface
			public void deviceWebViewCallReturnActionWithJSON(String jsonData){
				JSONObject json = JSON.parseObject(jsonData);
				final String style = json.getString("style");
				final String pageOffset = json.getString("pageOffset");
				final String completionBlock = json.getString("completionBlock");
				// pageOffset "0" exits by style, any other non-empty value must be numeric for
				// exit(int), and an empty value closes nothing; completionBlock is then passed to
				// loadUrl as given.
				if("0".equals(pageOffset)){
					HTMLExitApplication.getInstance().exit(style);
				}else if(!Utilities.isNull(pageOffset)){
					HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset));
				}
				if(!Utilities.isNull(completionBlock)){
					handler.post(new Runnable() {
						@Override
						public void run() {
							webDealer.loadUrl(completionBlock);//调用完这个方法
						}
					});
				}
			}
			//MARK:友盟
			@JavascriptInterface
			public void deviceWebViewCallUMengStatisticsWithEvent(String eventId){
				// Empty event ids are dropped instead of being sent to analytics.
				if(!Utilities.isNull(eventId)){
					MobclickAgent.onEvent(getApplicationContext(), eventId);
				}
			}
		},"delegate");
	}

	private void initEvent() {
		// btn_reload lives inside the error view, so a tap there reloads after a failed load.
		btnback.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btn_reload.setOnClickListener(this);
	}

	private void initView() {
		btnback = (Button) findViewById(R.id.btn_back);
		btnRight = (Button) findViewById(R.id.btn_viewId);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		btn_right = (Button) findViewById(R.id.btn_right);
		webDealer = (WebView) findViewById(R.id.web_dealerId);
		top = findViewById(R.id.top);
		online_error = findViewById(R.id.online_error);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		// The loading dialog is created here, before initData triggers the first page load that
		// shows it.
		loading = new MyProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back://左页面显示导航的返回键
			// After the first-install guide, back opens MainActivity instead, and the login-source
			// flag is reset so later back taps behave normally.
			if(SharedPreferencesUtil.getLoginFrom(getApplicationContext()).equals("Splash")){//第一次安装app的引导界面 后的返回按钮、需要进入首页
				startActivity(new Intent(CarsourceDetailActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.default_anim,R.anim.right_out);
				finish();
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "");
			}else{//所有 有导航的显示返回键的界面 点击返回 执行
				// Mirrors the hardware back key: it steps through WebView history and moves the
				// title one entry back in list_title, and with no history left the activity
				// finishes.
				if(webDealer.canGoBack()){
					webDealer.goBack();
					titleNum ++;
					if(list_title.size() >= titleNum){
						tv_title.setText(list_title.get(list_title.size() - titleNum));
					}
				}else{
					finish();
					overridePendingTransition(R.anim.default_anim, R.anim.right_out);
				}
			}
			break;
		case R.id.btn_viewId://返回时刷新或者取浏览次数
			// getUrl appends a further parameter set to whatever url holds, either the address the
			// custom-item bridge call stored or the start address that already carries parameters.
			btnRight.setVisibility(View.GONE);
			url=getUrl(url);
			webDealer.loadUrl(url);
			break;
		case R.id.btn_right://动态显示的导航依赖
			// Calls a JavaScript function by fixed name, which the page must define; it usually
			// answers through deviceWebViewCallMenuActionWithJSON.
			webDealer.loadUrl("javascript:deviceWebViewCallMenuActionWithJSON1()");//调用H5端方法
			break;
		case R.id.iv_close:
			// "1" finishes only this activity, "0" or an empty or null pageOffset exits every
			// registered HTML page, and any other value must be numeric and is passed to
			// exit(int).
			if(!Utilities.isNull(pageOffset)){
				switch (pageOffset) {
				case "0":
					HTMLExitApplication.getInstance().exit();
					break;
				case "1":
					finish();
					break;
				case "2":
					HTMLExitApplication.getInstance().exit(2);
					break;
				default:
					HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset));
					break;
				}
				
			}else{
				HTMLExitApplication.getInstance().exit();
			}
			
			break;
		case R.id.btn_reload:
			// Reloads the current url as is, without calling getUrl again.
			webDealer.loadUrl(url);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page and session tracking; these calls are paired with the onPageEnd and onPause
		// calls in onPause.
		MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
	}
	//重写按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press closes an open photo dialog first.
		if(mDialog!=null){
			mDialog.dismiss();
		}
		// Back walks the WebView history and title list the same way as the back button; only when
		// there is no history does it finish and fall through to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webDealer.canGoBack()){
				webDealer.goBack();
				titleNum ++;
				if(list_title.size() >= titleNum){
					tv_title.setText(list_title.get(list_title.size() - titleNum));
				}
				return true;
			}else{
				overridePendingTransition(R.anim.default_anim, R.anim.right_out); //左右移动的动画效果  
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        // Dismissing here keeps the photo dialog from staying up after the activity leaves the
        // foreground.
        if(mDialog!=null){
        	mDialog.dismiss();
        }
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		// The callback is held until onActivityResult or the dialog's cancel button delivers a
		// value to it.
		mUploadMessage = uploadMsg;
		alertDialogPhoto();
	}

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		// The array callback is held in its own field so the Lollipop result codes 0x8006 and
		// 0x8007 can answer it separately from the single-Uri path.
		mUploadMessageForAndroid5 = uploadMsg;
		alertDialogPhotoForAndroid5();
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cases are keyed by the request codes used when launching the camera, gallery and login
        // screens; only RESULT_OK reaches them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x8003: // 拍照
                	// insertImage copies the photo into MediaStore and returns a content URI
                	// string; any exception from it or from parsing lands in the catch, which
                	// shows a retry toast.
                	try {
                		if(Utilities.isNull(picturePath)){
                			return;
                		}
                		String path = MediaStore.Images.Media.insertImage(getContentResolver(),picturePath, null, null);  
                		Uri uri = Uri.parse(path);
						if (mUploadMessage == null) {
							return;
						}
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					} catch (Exception e) {
						Utilities.showToastCenterGray(this, "拍照失败，请重试");
					}
					break;
					
                // Delivers the file Uri chosen before launching the camera rather than a
                // MediaStore copy; a null Uri yields an empty array.
                case 0x8006: // 拍照（Uri[] 回调）
                	if(Utilities.isNull(picturePath)){
            			return;
            		}
                	if (mUploadMessageForAndroid5 == null) {
						return;
					}
                	if (mOutPutFileUri5 != null) {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[] { mOutPutFileUri5 });
					} else {
						 mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
					}
					mUploadMessageForAndroid5 = null;
                	break;
                // The gallery may return no intent or no data, in which case the page gets an
                // empty array.
                case 0x8007: // 从相册选择（Uri[] 回调）
					Uri android5ToPhoto = intent == null ? null : intent.getData();
					if(android5ToPhoto != null && Utilities.isNull(android5ToPhoto.toString())){
						Toast.makeText(CarsourceDetailActivity.this, "请重新选择", Toast.LENGTH_SHORT).show();
						return ;
					}
					if (mUploadMessageForAndroid5 == null) {
						return;
					}
					if (android5ToPhoto != null) {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[] { android5ToPhoto });
					} else {
						 mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
					}
					mUploadMessageForAndroid5 = null;
					break;
                // Unlike 0x8007, this branch assumes both the intent and its data are non-null.
                case 0x8005: // 从相册选择
					Uri android5ToPhoto4 = intent.getData();
					if(Utilities.isNull(android5ToPhoto4.toString())){
						Toast.makeText(CarsourceDetailActivity.this, "请重新选择", Toast.LENGTH_SHORT).show();
						return ;
					}
					if (mUploadMessage == null) {
						return;
					}
					mUploadMessage.onReceiveValue(android5ToPhoto4);
					mUploadMessage = null;
					break;
                // The intent the login screen returned is retargeted to ShowHTML, so whatever
                // extras it carries are passed on.
                case 0x8008: // 登录后打开网页
					if (intent == null) {
						return;
					}
					intent.setClass(this, ShowHTML.class);
					startActivity(intent);
					break;
                // Unknown request codes drop both pending callbacks without delivering a value.
                default:
            		mUploadMessage = null;
            		mUploadMessageForAndroid5 = null;
            		break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            Utilities.showToastCenterGray(this, "已取消");
            picturePath = "";
            if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage=null;
			} else if(mUploadMessageForAndroid5 != null){
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
				mUploadMessageForAndroid5 = null;
			}
        } else {
        	Utilities.showToastCenterGray(this, "请重试");
        	picturePath = "";
        	if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage=null;
			} else if(mUploadMessageForAndroid5 != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
				mUploadMessageForAndroid5 = null;
			}
        }
    }
	/**
	 * 调用一键分享
	 * @param title
	 * @param desc
	 * @param imgUrl
	 * @param WechatFriendsLink
	 * @param WechatMomentsLink
	 * @param shortLink
	 * @param callbackUrl
	 */
	public void invite(String title,String desc,String imgUrl,String WechatFriendsLink,String WechatMomentsLink,String shortLink,String callbackUrl) {
		OnekeyShare oks = new OnekeyShare();
		
		// QQ is always hidden, and each WeChat target is hidden when the page sent no link for it.
		oks.addHiddenPlatform(QQ.NAME);
		
		if(Utilities.isNull(WechatFriendsLink)){
			oks.addHiddenPlatform(Wechat.NAME);
		}
		if(Utilities.isNull(WechatMomentsLink)){
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		// With a short link, a "copy link" tile is added; tapping it copies the link and, if
		// callbackUrl is set, sends a GET with shareSource=3 and ignores the response.
		if(!Utilities.isNull(shortLink)){
			
			oks.setCustomerLogo(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.copy), "复制链接", new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData cd = ClipData.newPlainText("copy",shortLink);   
					cmb.setPrimaryClip(cd);
					Utilities.showToastCenterGray(getApplicationContext(), "已成功复制到剪切板");
					if(!Utilities.isNull(callbackUrl)){
						String url = callbackUrl+"&shareSource=3";
						request = new StringRequest(Request.Method.GET, url,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
						requestQueue = Volley.newRequestQueue(getApplicationContext());
						requestQueue.add(request);
					}
				}
			});
		}
		
		// Share completion is reported only when a callbackUrl exists; OneKeyShareCallBack adds
		// shareSource 1 for WeChat friends and 2 for Moments.
		if(!Utilities.isNull(callbackUrl)){
			oks.setCallback(new OneKeyShareCallBack(getApplicationContext(), callbackUrl));
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(desc);
		// imageUrl网络图片地址  
		oks.setImageUrl(imgUrl);
		oks.setSilent(false);
		// Platform names are matched literally so friends and Moments each get their own link;
		// every other platform keeps the default url set just below.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				//微信好友和微信朋友圈分别使用各自的链接
				if (platform.getName().equals("Wechat")) {
					paramsToShare.setUrl(WechatFriendsLink);
				}else if(platform.getName().equals("WechatMoments")){
					paramsToShare.setUrl(WechatMomentsLink);
				}
			}
		});
		oks.setUrl(WechatFriendsLink);
		oks.show(this);
	}
	private void alertDialogPhoto() {
		// The custom layout is set on the window after show(), replacing the dialog's default
		// content.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		// Sizes come from the current screen width: on a 1080 px wide display the dialog is 1058
		// px wide and 540 px tall.
		mDialog.getWindow().setLayout((int) (getWidth() * 0.98), (int) (getWidth() * 0.5));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);
		//隐藏 拍照获取 相册选取之间的分割线
		mDialog.getWindow().findViewById(R.id.tv_photodesc).setVisibility(View.GONE);//拍照获取
		mDialog.getWindow().findViewById(R.id.view_photo).setVisibility(View.GONE);//分割线
		
		mDialog.getWindow().findViewById(R.id.btn_carmer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File sourceFileTemp;  
                    // The photo file is named by the current time in milliseconds and goes in
                    // tgsCamera on external storage when CameraUtils reports it usable, otherwise
                    // in the app's files directory.
                    if (CameraUtils.isExternalStorageUseful()) {  
                        File cachesDir = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");  
                        if (!cachesDir.exists()) {  
                            cachesDir.mkdirs();  
                        }
                        sourceFileTemp = new File(cachesDir, System.currentTimeMillis() + ".jpg");  
                    } else {  
                        sourceFileTemp = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");    
                    } 
                	// picturePath and the file Uri are saved before launching the camera because
                	// onActivityResult needs them to find the photo.
                	picturePath = sourceFileTemp.getPath();
                	mOutPutFileUri = Uri.fromFile(sourceFileTemp);
                	intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                	startActivityForResult(intent, 0x8003);
				} catch (Exception e) {
					Utilities.showToastCenterGray(CarsourceDetailActivity.this, "请打开摄像头权限");
				}
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
				startActivityForResult(intent, 0x8005);
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Cancelling answers the page's file input with null so it can start a new choice.
				mUploadMessage.onReceiveValue(null);
				mUploadMessage=null;
			}
		});
		// Not cancelable, so the dialog's own back or outside-touch handling can't close it
		// without one of the three buttons.
		mDialog.setCancelable(false);		
	}
	
	private void alertDialogPhotoForAndroid5() {
		// Same dialog as alertDialogPhoto, but it uses request codes 0x8006 and 0x8007,
		// mOutPutFileUri5 and the array callback.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout((int) (getWidth() * 0.98), (int) (getWidth() * 0.5));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);
		//隐藏 拍照获取 相册选取之间的分割线
		mDialog.getWindow().findViewById(R.id.tv_photodesc).setVisibility(View.GONE);//拍照获取
		mDialog.getWindow().findViewById(R.id.view_photo).setVisibility(View.GONE);//分割线
		
		mDialog.getWindow().findViewById(R.id.btn_carmer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File sourceFileTemp;  
                    if (CameraUtils.isExternalStorageUseful()) {  
                        File cachesDir = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");  
                        if (!cachesDir.exists()) {  
                            cachesDir.mkdirs();  
                        }
                        sourceFileTemp = new File(cachesDir, System.currentTimeMillis() + ".jpg");  
                    } else {  
                        sourceFileTemp = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");    
                    }
                    picturePath = sourceFileTemp.getPath();
                	mOutPutFileUri5 = Uri.fromFile(sourceFileTemp);
                	intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri5);
                	startActivityForResult(intent, 0x8006);
				} catch (Exception e) {
					Utilities.showToastCenterGray(CarsourceDetailActivity.this, "请打开摄像头权限");
				}
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
				startActivityForResult(intent, 0x8007);
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The array callback is answered with an empty array rather than null.
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
				mUploadMessageForAndroid5 = null;
				
			}
		});
		mDialog.setCancelable(false);		
	}
	@Override
	public int getWidth() {
		// Reads the current display width in pixels, replacing the metrics field on each call.
		Display display = getWindowManager().getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.widthPixels;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除缓存和历史记录
		webDealer.clearCache(true);
		webDealer.clearHistory();
		webDealer.destroy();
		if(mDialog!=null){
			mDialog.dismiss();
		}
		
	}
	private Handler handler=new Handler(){
		// Posted runnables run directly and never reach handleMessage; messages from DataVolley
		// arrive here and are cast to ResultObject before the switch.
		public void handleMessage(Message msg) {
			try {
			ResultObject re = (ResultObject) msg.obj;
			switch (msg.what) {
			// Success is checked at two levels: the transport result first, then info.getSuccess()
			// equal to "200"; either failure toasts the server message.
			case 20483://获取分享信息
				if(re.isSuccess()){
					Info info = re.getInfo();
					if(info.getSuccess().equals("200")){
						Map<?, ?> map = (Map<?, ?>) re.getData();
						shareTitle = (String) map.get("shareTitle");
						shareContent = (String) map.get("shareContent");
						shareImg = (String) map.get("shareImg");
						shareUrl = (String) map.get("shareUrl");
					}else{
						msgStr=info.getMessage();
						Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else{
					msgStr=re.getMessage();
					Toast.makeText(getApplicationContext(), re.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 28675://购买套餐下单结果
				if(re.isSuccess()){
					Info info = re.getInfo();
					if("200".equals(info.getSuccess())){
						// The order result is cast to Alipay even for WeChat, since it carries the
						// pay mode and the fields both providers need.
						pay((Alipay) re.getData());
					}else{
						Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), re.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
						
			}
			} catch (Exception e) {
				throw e;
			}
		};
	}; 

	/**=======================H5支付========================*/
	private static final int SDK_PAY_FLAG = 1;
	private static final Integer PAY_ALIPAY = 12;
	private static final Integer PAY_WEIXIN = 11;
	private WeiXinUtil weiXinUtil = new WeiXinUtil();
	private String entity;

	private void pay(Alipay alipay) {
		// Mode 12 goes to Alipay and 11 to WeChat; any other mode does nothing.
		if (PAY_ALIPAY == alipay.getPayMode()) {
			final String payInfo = AlipayUtil.getPayInfo(alipay);
			// 必须异步调用
			new Thread(new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the user finishes in the Alipay flow, so its result
					// string is posted back through alipayHandler with SDK_PAY_FLAG.
					String result = new PayTask(CarsourceDetailActivity.this).pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					alipayHandler.sendMessage(msg);
				}
			}).start();
		} else if (PAY_WEIXIN == alipay.getPayMode()) {
			// The request body is built from the order and kept in entity, where GetPrepayIdTask
			// reads it.
			entity = weiXinUtil.genProductArgs(alipay.getBody(), alipay.getOut_trade_no(), alipay.getTotal_fee(), alipay.getNotify_url());
			new GetPrepayIdTask().execute();
		}
	}

	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// Status 8000 means the result is still being confirmed, and any other status
				// counts as failure; only success finishes the activity.
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/** 微信支付：统一下单后调起微信 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

		@Override
		protected Map<String,String> doInBackground(Void... params) {
			// Posts the order body to WeChat's unified-order API off the main thread and decodes
			// the XML reply into a map.
			byte[] buf = Util.httpPost("https://api.mch.weixin.qq.com/pay/unifiedorder", entity);
			return weiXinUtil.decodeXml(new String(buf));
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			// Runs on the main thread with the decoded reply and sends the pay request to WeChat.
			new WeiXinUtil(getApplicationContext(), result, new StringBuffer()).sendPayReq();
		}
	}
	
	private void showLoadingDialog() {
		// Posted to handler so the dialog is shown on the main thread whichever thread calls this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (null != loading) {
					loading.show();
				}
			}
		});
	}

	private void dismissLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (null != loading) {
					loading.dismiss();
				}
			}
		});
	}
	public void dismissTwoSeconds(){
		// Dismisses 2000 ms after each page start whether or not loading has finished; each
		// onPageStarted schedules another dismissal.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != loading) {
					loading.dismiss();
				}
			}
		}, 2000);
	}
	public class OneKeyShareCallBack implements PlatformActionListener{

		
		/**
		 * The constructor arguments are not stored; onComplete reads the activity's callbackUrl,
		 * request and requestQueue fields.
		 */
		public OneKeyShareCallBack(Context context, String callbackUrl) {
			super();
			
		}

		@Override
		public void onCancel(Platform platform, int action) {
			
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// A WeChat friend share reports with shareSource=1 and a Moments share with 2; other
			// platforms report nothing.
			if ("Wechat".equals(platform.getName())) {
				String url = callbackUrl+"&shareSource=1";
				request = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(!Utilities.isNull(response)){
							// Expects JSON whose info.response_code is "200"; then
							// data.isIntegralShow "1" shows showMsg as a toast and data.isShowTag
							// "1" shows an image toast.
							JSONObject json = JSON.parseObject(response);
							JSONObject info = json.getJSONObject("info");
							String res_code = info.getString("response_code");
							if("200".equals(res_code)){
								JSONObject data = json.getJSONObject("data");
								String isIntegralShow = data.getString("isIntegralShow");
								String isShowTag = data.getString("isShowTag");
								String msg = data.getString("showMsg");
								if(!Utilities.isNull(isIntegralShow)&&"1".equals(isIntegralShow)){
									Utilities.showToastCenter(getApplicationContext(), msg);
								}
								if(!Utilities.isNull(isShowTag)&&"1".equals(isShowTag)){
									Utilities.showToastImg(getApplicationContext());
								}
							}
						}
					}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});

			requestQueue = Volley.newRequestQueue(getApplicationContext());
			requestQueue.add(request);
			} else if ("WechatMoments".equals(platform.getName())) {
				String url = callbackUrl+"&shareSource=2";
				request = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(!Utilities.isNull(response)){
							JSONObject json = JSON.parseObject(response);
							JSONObject info = json.getJSONObject("info");
							String res_code = info.getString("response_code");
							if("200".equals(res_code)){
								JSONObject data = json.getJSONObject("data");
								String isIntegralShow = data.getString("isIntegralShow");
								String isShowTag = data.getString("isShowTag");
								String msg = data.getString("showMsg");
								if(!Utilities.isNull(isIntegralShow)&&"1".equals(isIntegralShow)){
									Utilities.showToastCenter(getApplicationContext(), msg);
								}
								if(!Utilities.isNull(isShowTag)&&"1".equals(isShowTag)){
									Utilities.showToastImg(getApplicationContext());
								}
							}
						}
					}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});

			requestQueue = Volley.newRequestQueue(getApplicationContext());
			requestQueue.add(request);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			
		}
	} 
}
