/*
 * Hosts a WebView page whose address comes from the "url" extra, and lets that page drive the app
 * through a JavaScript bridge. For in-app addresses, getUrl appends the stored user and device
 * values as query parameters. The bar extras choose which title-bar buttons show. The bridge
 * object, registered as "delegate", opens new instances of this activity, the login chooser or
 * main tabs, arms a one-shot check that onPageFinished runs, opens a share sheet, closes stacked
 * pages and starts a fee-set order. The shared handler field carries UI work posted from the
 * bridge and result messages; its 28675 branch routes an order into Alipay or the Wechat
 * unified-order task. Page file inputs go through a bottom photo dialog, and onActivityResult
 * hands the chosen image back to the pending WebView callback.
 */
package com.alvitix.cjd.ui.common;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * Each instance is registered with CjdApplication and HTMLExitApplication in onCreate, so the
 * HTMLExitApplication exit calls made from the bridge and the close icon can finish it together
 * with other stacked web pages.
 */
public class ShowHTML extends BaseActivity implements View.OnClickListener {
	/**
	 * url holds the page address, replaced after initData by the address with appended parameters.
	 * barHidden "0" shows the title bar. platformType "2" and firstVisit "0" are sent as query
	 * values. isSucess, url_firstVisit and method are written by the promise bridge call and read
	 * once by the next onPageFinished.
	 */
	private String mPageName = "SHOWHTML", url, barStyle, barHidden = "0",
			customTitle, url_firstVisit, method, userId = "", userType = "",
			DSN = "", deviceModel = "", appId = "", appVs = "", userTk = "",
			platformType = "2", firstVisit = "0", isSucess, pageOffset,
			callbackUrl,shareImg;
	/**
	 * list_title receives every page title in arrival order, even empty ones, so back navigation
	 * can index from its end.
	 */
	private List<String> list_url, list_title;
	private Button btnback, btnRight, btn_right,btn_reload;
	private TextView tv_title;
	private ImageView iv_close;
	private WebView webDealer;
	/**
	 * isCallFunction is armed by deviceWebViewMakePromiseWithJSON and cleared by the next finished
	 * page. isErrorPage is set by onReceivedError so that the following onPageFinished leaves the
	 * error view showing.
	 */
	private boolean isShowCustom, isCallFunction, isGoBack=false,isErrorPage=false;
	private DisplayMetrics metrics;
	private AlertDialog mDialog;
	private DataVolley dv;
	private DBManager mgr;
	private UserInfo userInfo = null;
	/**
	 * Starts at 1 and each back step raises it before reading list_title.get(size - titleNum);
	 * with three titles recorded, the first back step gives titleNum 2 and shows index 1, the
	 * second title.
	 */
	private int titleNum = 1;
	/**
	 * top is the title-bar container switched by barHidden; online_error is the view passed to
	 * Utilities.showErrorPage and hideErrorPage.
	 */
	private View top,online_error;
	
	//是否离开应用用h5event
	private boolean isGoOut=false;
	/**
	 * shareTitle, shareContent, shareUrl and shareImg are filled by the handler's 20483 branch
	 * when the server answers "200"; msgStr keeps the last error message that branch showed.
	 */
	private String shareTitle;

	private String shareContent;

	private String shareUrl;
	private String msgStr;
	/**
	 * Replaced by a fresh Volley queue each time a share callback request is sent.
	 */
	private RequestQueue requestQueue;
	
	/**
	 * The layout must be set before initView looks up views, and initView must run before initData
	 * because initData changes their visibility. loadUrl comes last because initData rewrites url
	 * through getUrl.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_dealer);
		CjdApplication.getInstance().addActivity(this);
		HTMLExitApplication.getInstance().addActivity(this);
		initView();
		initData();
		initEvent();
		webDealer.loadUrl(url);
	}

	/**
	 * Reads the stored phone info, the package version and the user credentials before parsing the
	 * extras. The "url" extra must be present because contains is called on it directly.
	 */
	private void initData() {
		list_title = new ArrayList<String>();
		deviceModel = SharedPreferencesUtil.getPhoneInfo(
				getApplicationContext()).getMobileType();
		DSN = SharedPreferencesUtil.getPhoneInfo(getApplicationContext())
				.getMobileId();
		// versionCode and packageName feed appVs and appId; if the lookup fails, both keep their
		// empty defaults.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			appVs = String.valueOf(pi.versionCode);
			appId = String.valueOf(pi.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		userId = userInfo.getUserId();
		userType = userInfo.getUserType();
		userTk = userInfo.getToken();
		// The loading dialog is created here, before any page event can call showLoadingDialog,
		// which skips a null dialog.
		dialog_submit=new MyProgressDialog(this);
		dv = new DataVolley(handler, this);
		url = getIntent().getStringExtra("url");
		// "external=1" anywhere in the address selects the WebViewClient that sends links to
		// outside apps instead of loading them here.
		if(url.contains("external=1")){
			isGoOut=true;
		}
		barHidden = getIntent().getStringExtra("barHidden");
		barStyle = getIntent().getStringExtra("barStyle");
		// Only an exact "0" shows the bar; a missing extra or any other value hides it.
		if ("0".equals(barHidden)) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
		// barStyle must be numeric, since Integer.valueOf throws on other text. 10, 0 and unknown
		// values show only back; 11 shows back and the right button; 20 shows only the close icon;
		// 21 shows close and the right button; 22 hides all three. A missing barStyle leaves the
		// layout defaults.
		if(!Utilities.isNull(barStyle)){
		switch (Integer.valueOf(barStyle)) {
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
		case 0:
			btn_right.setVisibility(View.GONE);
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
			btn_right.setVisibility(View.GONE);
			btnback.setVisibility(View.VISIBLE);
			iv_close.setVisibility(View.GONE);
			break;
		}
		}
		// The rewritten address is stored back into url, so btn_reload later reloads it with the
		// same parameters.
		url =getUrl(url);
		initWebViewData();
	}

	/**
	 * Re-reads the stored user on each call so a login since the last call is picked up. Addresses
	 * that Utilities.isOutsideUrl accepts come back unchanged. Otherwise nine parameters are
	 * appended, and the separator depends on the address: "h/a" becomes "h/a?userId=…", "h/a?"
	 * becomes "h/a?userId=…", and "h/a?x=1" becomes "h/a?x=1&userId=…". The values are
	 * concatenated as they are stored, with no encoding.
	 */
	public String getUrl(String url) {
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		userId = userInfo.getUserId();
		userType = userInfo.getUserType();
		userTk = userInfo.getToken();
		if (Utilities.isOutsideUrl(this, url)) {//别的网站不带用户信息
			return url;
		}
		if (url.contains("?")) {
			if (url.endsWith("?")) {
				url +=  "userId=" + userId + "&appId=" + appId
						+ "&appVs=" + appVs + "&userTk=" + userTk
						+ "&platformType=" + platformType + "&firstVisit="
						+ firstVisit + "&userType=" + userType + "&DSN=" + DSN
						+ "&deviceModel=" + deviceModel;
			} else {
				url +=  "&userId=" + userId + "&appId=" + appId
						+ "&appVs=" + appVs + "&userTk=" + userTk
						+ "&platformType=" + platformType + "&firstVisit="
						+ firstVisit + "&userType=" + userType + "&DSN=" + DSN
						+ "&deviceModel=" + deviceModel;
			}
		} else {
			url += "?userId=" + userId + "&appId=" + appId
					+ "&appVs=" + appVs + "&userTk=" + userTk
					+ "&platformType=" + platformType + "&firstVisit="
					+ firstVisit + "&userType=" + userType + "&DSN=" + DSN
					+ "&deviceModel=" + deviceModel;
		}
		return url;
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebViewData() {
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
		// goes to the network only when nothing is cached.
		webDealer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webDealer.getSettings().setJavaScriptEnabled(true);
		webDealer.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		if(isGoOut){
			
			webDealer.setWebViewClient(new WebViewClient() {
				//打开新连接
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Each navigation the page starts is handed to ACTION_VIEW, and returning true
					// stops the WebView from loading it. Only addresses passed to loadUrl render
					// inside this activity.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				};
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// The error flag is cleared at each page start so a successful reload can hide
					// the error view again.
					isErrorPage=false;
					showLoadingDialog();

				};
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if(!isErrorPage){
						Utilities.hideErrorPage(handler, online_error);
					}
					// The promise applies only to the first page finished after it is armed. If
					// that page's address equals url_complete exactly, opportunity "1" switches
					// the bar to close plus right button and "0" steps back one history entry. The
					// flag is cleared whether or not the address matched.
					if (isCallFunction) {
						if (url.equals(url_complete)&&"1".equals(isSucess)) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									btn_right.setVisibility(View.VISIBLE);
									btnback.setVisibility(View.GONE);
									iv_close.setVisibility(View.VISIBLE);
									
								}
							});
							
						}else if (url.equals(url_complete)&&"0".equals(isSucess)) {
							
							if(webDealer.canGoBack()){
								webDealer.goBack();
							}
						}
						isCallFunction = false;
					}
					// For the promise address, DBManager's stored list decides the argument: an
					// address already stored calls method with '0', a new one calls it with '1'
					// and is then stored. For example, "check()" is run as "javascript:check('1')"
					// on the first visit. Clearing url_firstVisit keeps this to one run per
					// promise.
					if (!Utilities.isNull(url_firstVisit)) {
						mgr = new DBManager(ShowHTML.this);
						if (mgr.queryUrl().contains(url_firstVisit)) {
							view.loadUrl("javascript:"
									+ method.replace("()", "('0')"));
						} else {
							view.loadUrl("javascript:"
									+ method.replace("()", "('1')"));
							mgr.addUrl(url_firstVisit);
						}
						mgr.closeDB();
						url_firstVisit = "";
					}
					// Runs after error pages as well, so the dialog shown by onReceivedError is
					// dismissed when loading ends.
					dismissLoadingDialog();
				};
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Setting isErrorPage before showErrorPage makes the matching onPageFinished
					// skip hideErrorPage, so the error view stays until a new page starts.
					showLoadingDialog();
					isErrorPage=true;
					Utilities.showErrorPage(handler, online_error);

				}
			});
		}else{
		// Links go first to Utilities.openOutside; when it accepts one, true is returned and
		// nothing loads here. Otherwise the link is loaded in this same WebView and the loading
		// dialog is shown.
		webDealer.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Utilities.openOutside(ShowHTML.this, url)) {
					return true;
				}
				view.loadUrl(url);
				showLoadingDialog();
				return super.shouldOverrideUrlLoading(view, ShowHTML.this.url);
			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isErrorPage=false;
				showLoadingDialog();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(!isErrorPage){
					Utilities.hideErrorPage(handler, online_error);
				}
				if (isCallFunction) {
					if (url.equals(url_complete)&&"1".equals(isSucess)) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								btn_right.setVisibility(View.VISIBLE);
								btnback.setVisibility(View.GONE);
								iv_close.setVisibility(View.VISIBLE);
								
							}
						});
						
					}else if (url.equals(url_complete)&&"0".equals(isSucess)) {
						
						if(webDealer.canGoBack()){
							webDealer.goBack();
						}
					}
					isCallFunction = false;
				}
				if (!Utilities.isNull(url_firstVisit)) {
					mgr = new DBManager(ShowHTML.this);
					if (mgr.queryUrl().contains(url_firstVisit)) {
						view.loadUrl("javascript:"
								+ method.replace("()", "('0')"));
					} else {
						view.loadUrl("javascript:"
								+ method.replace("()", "('1')"));
						mgr.addUrl(url_firstVisit);
					}
					mgr.closeDB();
					url_firstVisit = "";
				}
				dismissLoadingDialog();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showLoadingDialog();
				isErrorPage=true;
				Utilities.showErrorPage(handler, online_error);
			}
		});
		}
		webDealer.setWebChromeClient(new WebChromeClient() {
			// Replaces the page's alert() with a native dialog. OK confirms the JsResult and
			// cancelling cancels it. Returning true tells the WebView the alert is handled, so the
			// page waits until one of these two calls runs.
			public boolean onJsAlert(WebView view, String url,
					final String message, final JsResult result) {
				new AlertDialog.Builder(ShowHTML.this).setTitle("提示：")
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						}).create().show();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (TextUtils.isEmpty(title)) {
					tv_title.setText("车鉴定");
				} else {
					tv_title.setText(title);
				}
				list_title.add(title);
			}

			// 网页选择文件时的回调
			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType) {
				openFileChooserImpl(valueCallback);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				openFileChooserImpl(valueCallback);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType, String capture) {
				openFileChooserImpl(valueCallback);
			}

			@SuppressWarnings("NewApi")
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> valueCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				openFileChooserImplForAndroid5(valueCallback);
				return true;
			}
		});

		// 提供调用App功能接口
		webDealer.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void deviceWebViewLoadWithParam(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				handler.post(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(ShowHTML.this,ShowHTML.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("barStyle", barStyle);
						intent.putExtra("barHidden", barHidden);
						startActivity(intent);
					}
				});

			}

			@JavascriptInterface
			public void deviceWebViewLoadWebResourceWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				final String needLogin = (String) json.get("needLogin");
				final Intent intent = new Intent();
				String user = SharedPreferencesUtil.getUser(
						getApplicationContext()).getAccount();

				if ("1".equals(needLogin) && Utilities.isNull(user)) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// 告知自然渠道
							SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
							intent.setClass(ShowHTML.this, LoginChooseActivity.class);
							Bundle extras = new Bundle();
							extras.putString("title", title);
							extras.putString("url", url);
							extras.putString("barStyle", barStyle);
							extras.putString("barHidden", barHidden);
							intent.putExtras(extras);
							startActivity(intent);
							overridePendingTransition(R.anim.bottom_in,
									R.anim.default_anim);
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							intent.setClass(ShowHTML.this,ShowHTML.class);
							intent.putExtra("title", title);
							intent.putExtra("url", url);
							intent.putExtra("barStyle", barStyle);
							intent.putExtra("barHidden", barHidden);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in,
									R.anim.default_anim);
						}
					});

				}
			}

			@JavascriptInterface
			public void deviceWebViewLoadAppResourceWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				final String needLogin = (String) json.get("needLogin");
				final String addition = (String) json.get("addition");
				final Intent intent = new Intent();
				String user = SharedPreferencesUtil.getUser(
						getApplicationContext()).getAccount();
				switch (url) {

				case "Explore"://H5跳转到搜索页
					intent.setClass(ShowHTML.this, MainActivity.class);
					intent.putExtra("tag", "search");
					startActivity(intent);
					break;
				case "Me"://H5跳转到我页
					intent.setClass(ShowHTML.this, MainActivity.class);
					intent.putExtra("tag", "account");
					startActivity(intent);
					break;
				case "Share"://H5跳转到分享页
					// A stored account opens the invite screen. Without one, "share" is saved as
					// the login origin so the login flow can tell where it came from.
					if (!Utilities.isNull(user)) {
						
						// 品牌邀请
						intent.setClass(ShowHTML.this, InviteActivity.class);
						startActivity(intent);

					} else {
						// 告诉登陆页面是从分享过来的
						SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "share");
						intent.setClass(ShowHTML.this, LoginChooseActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.bottom_in,
								R.anim.default_anim);
					}
					break;
					
				case "Report"://H5跳转到车报告页面
					intent.setClass(ShowHTML.this, MainActivity.class);
					intent.putExtra("tag", "report");
					startActivity(intent);
					break;
					
				case "pay"://H5支付
					// addition is a JSON object holding payMode, feesetId, feesetQty, price and
					// integral. payMode and feesetQty are unboxed into int, so both must be
					// present. An empty addition ends the call with no effect.
					if(Utilities.isNull(addition)){
						
						return;
					}
					JSONObject object = JSON.parseObject(addition);
					final int payMode=object.getInteger("payMode");
					final String feesetId=object.getString("feesetId");
					final int feesetQty=object.getInteger("feesetQty");
					final String price=object.getString("price");
					final String integral=object.getString("integral");
					
					//判断是否登录，
					if ("1".equals(needLogin) && Utilities.isNull(user)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "H5Pay");
								intent.setClass(getApplicationContext(), LoginChooseActivity.class);
								Bundle extras = new Bundle();
								extras.putInt("payMode", payMode);
								extras.putString("feesetId", feesetId);
								extras.putInt("feesetQty", feesetQty);
								extras.putString("price", price);
								extras.putString("integral", integral);
								intent.putExtras(extras);
								startActivity(intent);
								overridePendingTransition(R.anim.bottom_in,
										R.anim.default_anim);
							}
						});
					} else {
					// 付费秀
					dv.buyFeesetOrder(userInfo.getUserId(), payMode, feesetId, price, integral, feesetQty, userInfo.getToken());
					}
					
					break;

				default:
					if ("1".equals(needLogin) && Utilities.isNull(user)) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// 告知自然渠道
								SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
								intent.setClass(ShowHTML.this,
										LoginChooseActivity.class);
								Bundle extras = new Bundle();
								extras.putString("title", title);
								extras.putString("url", url);
								extras.putString("barStyle", barStyle);
								extras.putString("barHidden", barHidden);
								intent.putExtras(extras);
								startActivity(intent);
								overridePendingTransition(R.anim.bottom_in,
										R.anim.default_anim);
							}
						});
					} else {
						intent.setClass(ShowHTML.this,ShowHTML.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("barStyle", barStyle);
						intent.putExtra("barHidden", barHidden);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.default_anim);
					}
					
					break;
					

				}

				
			}

			@JavascriptInterface
			public void deviceWebViewReLoadWebResourceWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				final String title = (String) json.get("title");
				final String url = (String) json.get("url");
				final String barStyle = (String) json.get("barStyle");
				final String barHidden = (String) json.get("barHidden");
				final String needLogin = (String) json.get("needLogin");
				final String isReLoad = (String) json.get("isReLoad");
				final Intent intent = new Intent();
				String user = SharedPreferencesUtil.getUser(
						getApplicationContext()).getAccount();
				
				if ("1".equals(needLogin) && Utilities.isNull(user)) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// 告知自然渠道
							SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "HTML");
							intent.setClass(ShowHTML.this, LoginChooseActivity.class);
							Bundle extras = new Bundle();
							extras.putString("title", title);
							extras.putString("url", url);
							extras.putString("barStyle", barStyle);
							extras.putString("barHidden", barHidden);
							intent.putExtras(extras);
							startActivity(intent);
							overridePendingTransition(R.anim.bottom_in,
									R.anim.default_anim);
						}
					});
					
					if("1".equals(isReLoad)){
						
						final String reLoadUrl=getUrl(url);
						handler.post(new Runnable() {

							@Override
							public void run() {
								webDealer.loadUrl(reLoadUrl);
							}
						});
					}
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							intent.setClass(ShowHTML.this,ShowHTML.class);
							intent.putExtra("title", title);
							intent.putExtra("url", url);
							intent.putExtra("barStyle", barStyle);
							intent.putExtra("barHidden", barHidden);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in,
									R.anim.default_anim);
						}
					});

				}
				
			}
			
			@JavascriptInterface
			public void deviceWebViewMakePromiseWithJSON(String jsonString) {
				showLoadingDialog();
				isCallFunction = true;
				JSONObject json = JSON.parseObject(jsonString);
				url_firstVisit = (String) json.get("url");
				String isSucess = (String) json.get("opportunity");
				method = (String) json.get("method");
				ShowHTML.this.isSucess = isSucess;
				url_complete = url_firstVisit;
			}

			@JavascriptInterface
			public void deviceWebViewMakePhoneCallWithNumber(final String phone) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						isHasPhonePermission(phone);
						MobclickAgent.onEvent(getApplicationContext(), "cjd-xiabulianxi");
						
						
					}
				});
			}

			@JavascriptInterface
			public void deviceWebViewCallJavaScriptWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				String code = (String) json.get("opportunity");
				String method = (String) json.get("method");
			}

			@JavascriptInterface
			public void deviceWebViewShowCustomItemWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				isGoBack=true;
				final String itemTitle = json.getString("itemTitle");
				url = json.getString("url");
				String title = json.getString("urlTitle");
				String barStyle = json.getString("barStyle");
				String barHidden = json.getString("barHidden");
				String needLogin = json.getString("needLogin");
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						//判断显示隐藏
						if (!Utilities.isNull(itemTitle)) {
							btnRight.setVisibility(View.VISIBLE);
							btnRight.setText(itemTitle);
						} else {
							btnRight.setVisibility(View.GONE);
						}
					}
				});
				

			}

			@JavascriptInterface
			public void deviceWebViewShowReturnItemWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				final String itemTitle = json.getString("itemTitle");
				final String itemStyle = json.getString("itemStyle");
				final String itemLocation = json.getString("itemLocation");
				pageOffset=json.getString("pageOffset");

				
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

			@JavascriptInterface
			public void deviceWebViewCallMenuActionWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				JSONObject jsonObject = (JSONObject) json.get("shareInfo");
				String title=jsonObject.getString("title");
				String desc=jsonObject.getString("desc");
				String imgUrl = jsonObject.getString("imgUrl");
				JSONObject links=(JSONObject) jsonObject.get("link");
				String WechatFriendsLink=links.getString("WechatFriendsLink");
				String WechatMomentsLink=links.getString("WechatMomentsLink");
				String shortLink=links.getString("shortLink");
				callbackUrl=jsonObject.getString("callbackUrl");
				invite(title, desc, imgUrl, WechatFriendsLink, 
						WechatMomentsLink, shortLink,callbackUrl);

			}

			@JavascriptInterface
			public void deviceWebViewCallKnowAction() {
				HTMLExitApplication.getInstance().exit();

			}

			@JavascriptInterface
			public void deviceWebViewCallReturnActionWithJSON(String jsonString) {
				JSONObject json = JSON.parseObject(jsonString);
				String style = json.getString("style");
				String pageOffset = json.getString("pageOffset");
				final String completionBlock = json.getString("completionBlock");
				
				if("0".equals(pageOffset)){
					
					HTMLExitApplication.getInstance().exit(style);
				}else if (!Utilities.isNull(pageOffset)){
					HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset));
				}
				
				if(!Utilities.isNull(completionBlock)){
					
					handler.post(new Runnable() {

						@Override
						public void run() {
							webDealer.loadUrl(completionBlock);
						}
					});
				}
			}
			
			@JavascriptInterface
			public void deviceWebViewCallUMengStatisticsWithEvent(String event) {
				
				if(!Utilities.isNull(event)){
					MobclickAgent.onEvent(getApplicationContext(), event);
				}
			}

		}, "delegate");
	}

	/**
	 * Needs initView to have run, or these views are still null.
	 */
	private void initEvent() {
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
		top = (View) findViewById(R.id.top);
		online_error=(View) findViewById(R.id.online_error);
		btn_reload=(Button) findViewById(R.id.btn_reload);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The stored login origin must be non-null here. When it is "Splash", back opens
			// MainActivity, finishes this page and clears the origin, so later back presses use
			// WebView history instead.
			if(SharedPreferencesUtil.getLoginFrom(getApplicationContext()).equals("Splash")){
				startActivity(new Intent(this,MainActivity.class));
				finish();
				overridePendingTransition(R.anim.default_anim, R.anim.right_out);
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "");
				
			}else{
			// WebView history is used first; the activity finishes only when no earlier page
			// remains.
			if (webDealer.canGoBack()) {
				webDealer.goBack();
				titleNum++;
				if (list_title.size() >= titleNum) {
					tv_title.setText(list_title.get(list_title.size()- titleNum));
				}
			} else {
				finish();
				overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			}
			}
			break;
			
		case R.id.btn_reload:
			
			// Reloads url as it now stands: the getUrl result from initData, or the address last
			// set by deviceWebViewShowCustomItemWithJSON.
			webDealer.loadUrl(url);
			
			break;
		case R.id.btn_right:
			// Calls a page-side JavaScript function with the same name as the share bridge method.
			// The share sheet opens only if the page calls the bridge method back.
			webDealer.loadUrl("javascript:deviceWebViewCallMenuActionWithJSON()");
			break;
		case R.id.btn_viewId:
			// The custom item hides itself and loads url after getUrl has appended the user
			// parameters to it.
			btnRight.setVisibility(View.GONE);
			url=getUrl(url);
			webDealer.loadUrl(url);
			break;
		case R.id.iv_close:
			//给前端了判断，removeLast,goback，根目录
			if(!Utilities.isNull(pageOffset)){
				int switchStr = -1;
                switch (pageOffset){
					case "0" :
						switchStr = 0;
						break;
					case "1" :
						switchStr = 1;
						break;
					case "2" :
						switchStr = 2;
						break;	
						
					default:
					    switchStr=-1;
					    break;
						
                }
                switch(switchStr){   
                case 0:{
                    HTMLExitApplication.getInstance().exit();
                        break ;   
                   }   
                case 1:{
                	finish();
                        break ;
                   } 
                case 2:{
                	HTMLExitApplication.getInstance().exit(2);
                        break ;
                   } 
                   
                default:{
                	HTMLExitApplication.getInstance().exit(Integer.valueOf(pageOffset));
                        break ;
                }
			}
			} else {
				HTMLExitApplication.getInstance().exit();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		userId = userInfo.getUserId();
		userType = userInfo.getUserType();
		userTk = userInfo.getToken();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webDealer.canGoBack()) {
				webDealer.goBack();
				titleNum++;
				if (list_title.size() >= titleNum) {
					tv_title.setText(list_title.get(list_title.size()
							- titleNum));
				}
			} else {
				finish();
				overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		if(mDialog!=null){
			mDialog.dismiss();
		}
		if(dialog_submit!=null){
			dialog_submit.dismiss();
		}
	}

	// 上传图片的方法

	private Uri mOutPutFileUri5, mOutPutFileUri;
	private String picturePath;

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		alertDialogPhoto();

	}

	/**
	 * Only one of these callbacks is pending at a time. Each is nulled after receiving a value, so
	 * a stale callback is never answered twice.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		alertDialogPhotoForAndroid5();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri result;
			switch (requestCode) {
			case 32771:
				try {
					if (!Utilities.isNull(picturePath)) {
						// The captured file is copied into MediaStore and the returned content
						// address is handed on. Any exception during the insert shows the retry
						// toast instead.
						result = Uri.parse(MediaStore.Images.Media
								.insertImage(getContentResolver(), picturePath,
										null, null));
						if (null == mUploadMessage)
							return;
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
				} catch (Exception e) {
					Utilities.showToastCenterGray(ShowHTML.this, "拍照失败，请重试");
				}

				break;
			case 32774:
				if (!Utilities.isNull(picturePath)) {
					if (null == mUploadMessageForAndroid5)
						return;
					// The newer path hands back the file address given to the camera rather than a
					// MediaStore copy.
					if (mOutPutFileUri5 != null) {
						mUploadMessageForAndroid5
								.onReceiveValue(new Uri[] { mOutPutFileUri5 });


					} else {
						mUploadMessageForAndroid5
								.onReceiveValue(new Uri[] {});
					}
					mUploadMessageForAndroid5 = null;

				}
				break;
			case 32773:
				// A successful gallery pick must carry data, since getData is read without a null
				// check.
				result = data.getData();
				if (Utilities.isNull(result.toString())) {
					Toast.makeText(this, "请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}
				if (null == mUploadMessage)
					return;
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				break;

			case 32775:
				Uri result5 = data.getData();
				if (Utilities.isNull(result5.toString())) {
					Toast.makeText(this, "请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}

				if (null == mUploadMessageForAndroid5)
					return;
				Uri result5s = result5;
				if (result5s != null) {
					mUploadMessageForAndroid5
							.onReceiveValue(new Uri[] { result5s });
				} else {
					mUploadMessageForAndroid5
							.onReceiveValue(new Uri[] {});
				}
				mUploadMessageForAndroid5 = null;
				break;
			default:
				// An unknown request code drops both callbacks without giving them a value.
				mUploadMessageForAndroid5 = null;


				mUploadMessage = null;


				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			Utilities.showToastCenterGray(this, "已取消");
			picturePath = "";
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;

			} else if (mUploadMessageForAndroid5 != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
				mUploadMessageForAndroid5 = null;
			}

		} else {

			Utilities.showToastCenterGray(this, "请重试");

			picturePath = "";
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else if (mUploadMessageForAndroid5 != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
				mUploadMessageForAndroid5 = null;
			}

		}

	}

	//品牌邀请，分享
	public void invite(final String shareTitle,final String shareContent,final String shareImg,
			final String WechatFriendsLink,final String WechatMomentsLink,final String shortLink,
			final String callbackUrl){
	
	OnekeyShare oks = new OnekeyShare();
	oks.addHiddenPlatform(QQ.NAME);

	if(Utilities.isNull(WechatFriendsLink)){
	oks.addHiddenPlatform(Wechat.NAME);
	}
	if(Utilities.isNull(WechatMomentsLink)){
		oks.addHiddenPlatform(WechatMoments.NAME);
	}
	if(!Utilities.isNull(shortLink)){
	oks.setCustomerLogo(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.copy),
	        "复制链接", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Besides filling the clipboard, a copy reports shareSource=3 to callbackUrl;
					// the response and errors are ignored.
					ClipboardManager clip=(ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("copy",shortLink));
					Utilities.showToastCenterGray(getApplicationContext(), "已成功复制到剪切板");
					
					if(!Utilities.isNull(callbackUrl)){
						String picUrl = callbackUrl+"&shareSource=3";
						request = new StringRequest(Request.Method.GET, picUrl, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								
							}
						});
						requestQueue = Volley.newRequestQueue(getApplicationContext());
						requestQueue.add(request);
					}
				}
			});
	}
	// The completion listener is attached only when a callback address exists, so shares without
	// one send no report.
	if(!Utilities.isNull(callbackUrl)){
		
		oks.setCallback(new OneKeyShareCallBack(getApplicationContext(), callbackUrl));
	}
	// 关闭sso授权
	oks.disableSSOWhenAuthorize();

	// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
	oks.setTitle(shareTitle);
	// text是分享文本，所有平台都需要这个字段
	oks.setText(shareContent);
	// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
	oks.setImageUrl(shareImg);
	// 启动分享GUI
	oks.setSilent(false);
	// 按平台设置分享链接
	oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
		
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Each platform gets its own link, and the WechatFriendsLink set below is the fallback
			// for any other platform still shown.
			if (platform.getName().equals(
					"Wechat")) {
				paramsToShare.setUrl(WechatFriendsLink);

			}else if(platform.getName().equals(
					"WechatMoments")){
				paramsToShare.setUrl(WechatMomentsLink);
			}
			
		}
	});
	oks.setUrl(WechatFriendsLink);
	oks.show(this);
}
	
	
	/**
	 * The constructor keeps nothing; onComplete builds its request from the activity's callbackUrl
	 * field, set by the most recent menu-action bridge call.
	 */
	public class OneKeyShareCallBack implements PlatformActionListener{
		public OneKeyShareCallBack(Context cxt,String callbackUrl){

		}
		public void onError(Platform platform, int action, Throwable throwable) {


			
		}

		@Override
		public void onCancel(Platform platform, int action) {


			
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {


			//分享Wechat回调
			if("Wechat".equals(platform.getName())){
				
				String picUrl = callbackUrl+"&shareSource=1";

				request = new StringRequest(Request.Method.GET, picUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {

						// A response counts only when info.response_code is "200". Then
						// data.isIntegralShow "1" shows showMsg as a toast and data.isShowTag "1"
						// shows the image toast.
						if (!Utilities.isNull(s)) {
							JSONObject jsonObject = JSON.parseObject(s);
							JSONObject infoJson = jsonObject.getJSONObject("info");
							String info_success = infoJson.getString("response_code");
							if ("200".equals(info_success)) {
								JSONObject dataJson = jsonObject.getJSONObject("data");
								String isIntegralShow = dataJson.getString("isIntegralShow");
								String isShowTag = dataJson.getString("isShowTag");
								String showMsg = dataJson.getString("showMsg");
								if(!Utilities.isNull(isIntegralShow)&&"1".equals(isIntegralShow)){
									Utilities.showToastCenter(getApplicationContext(),showMsg);
								}
								if(!Utilities.isNull(isShowTag)&&"1".equals(isShowTag)){
									Utilities.showToastImg(getApplicationContext());
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						
					}
				});
				requestQueue = Volley.newRequestQueue(getApplicationContext());
				requestQueue.add(request);
				
				//分享WechatMoments回调
			}else if ("WechatMoments".equals(platform.getName())) {
				
				String picUrl = callbackUrl+"&shareSource=2";
				
				request = new StringRequest(Request.Method.GET, picUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {

						if (!Utilities.isNull(s)) {
							JSONObject jsonObject = JSON.parseObject(s);
							JSONObject infoJson = jsonObject.getJSONObject("info");
							String info_success = infoJson.getString("response_code");
							if ("200".equals(info_success)) {
								JSONObject dataJson = jsonObject.getJSONObject("data");
								String isIntegralShow = dataJson.getString("isIntegralShow");
								String isShowTag = dataJson.getString("isShowTag");
								String showMsg = dataJson.getString("showMsg");
								if(!Utilities.isNull(isIntegralShow)&&"1".equals(isIntegralShow)){
									Utilities.showToastCenter(getApplicationContext(),showMsg);
								}
								if(!Utilities.isNull(isShowTag)&&"1".equals(isShowTag)){
									Utilities.showToastImg(getApplicationContext());
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						
					}
				});
				requestQueue = Volley.newRequestQueue(getApplicationContext());
				requestQueue.add(request);
			}
			
		}
		
	}
	

	/**
	 * Bottom dialog sized from the screen width, 98% wide and half as tall; on a 1080-pixel screen
	 * that gives 1058 by 540. show() comes before the window calls, and the content is then
	 * replaced with the photo layout.
	 */
	private void alertDialogPhoto() {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout((int) (getWidth() * 0.98),
				(int) (getWidth() * 0.5));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);
		mDialog.getWindow().findViewById(R.id.tv_photodesc)
				.setVisibility(View.GONE);

		mDialog.getWindow().findViewById(R.id.view_photo)
				.setVisibility(View.GONE);
		mDialog.getWindow().findViewById(R.id.btn_carmer)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent takePhotoIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File photoFile;
							// Check for SD card.
							if (CameraUtils.isExternalStorageUseful()) {
								// With usable external storage, the photo goes to a tgsCamera
								// folder there; otherwise it goes to the app's files directory. It
								// is named by the current millisecond time. The file address is
								// passed as EXTRA_OUTPUT so the camera writes there, and
								// picturePath is read later by onActivityResult.
								File directory = new File(Environment
										.getExternalStorageDirectory()
										+ "/tgsCamera/");
								if (!directory.exists())
									directory.mkdirs();
								photoFile = new File(directory,
										System.currentTimeMillis() + ".jpg");
							} else {
								photoFile = new File(
										getApplicationContext().getFilesDir(),
										System.currentTimeMillis() + ".jpg");
							}
							picturePath = photoFile.getPath();
							mOutPutFileUri = Uri.fromFile(photoFile);
							takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									mOutPutFileUri);
							
							startActivityForResult(takePhotoIntent,
									32771);

						} catch (Exception e) {
							Utilities.showToastCenterGray(ShowHTML.this,
									"请打开摄像头权限");
						}
						// The dialog closes whether or not the camera intent started.
						mDialog.dismiss();

					}
				});

		mDialog.getWindow().findViewById(R.id.btn_photo)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent choosePhotoIntent = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(
								choosePhotoIntent,
								32773);
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();


						// Cancelling answers the WebView with null, so the page's file input is
						// released.
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;

					}
				});

		// With cancelling off, the back key cannot close the dialog; it closes through one of its
		// three buttons.
		mDialog.setCancelable(false);
	}

	/**
	 * Mirrors alertDialogPhoto for the array callback, using request codes 32774 and 32775 and
	 * storing the camera file address in mOutPutFileUri5.
	 */
	private void alertDialogPhotoForAndroid5() {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout((int) (getWidth() * 0.98),
				(int) (getWidth() * 0.5));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);
		mDialog.getWindow().findViewById(R.id.tv_photodesc)
				.setVisibility(View.GONE);

		mDialog.getWindow().findViewById(R.id.view_photo)
				.setVisibility(View.GONE);
		mDialog.getWindow().findViewById(R.id.btn_carmer)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent takePhotoIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File photoFile;
							// Check for SD card.
							if (CameraUtils.isExternalStorageUseful()) {
								File directory = new File(Environment
										.getExternalStorageDirectory()
										+ "/tgsCamera/");
								if (!directory.exists())
									directory.mkdirs();
								photoFile = new File(directory,
										System.currentTimeMillis() + ".jpg");
							} else {
								photoFile = new File(
										getApplicationContext().getFilesDir(),
										System.currentTimeMillis() + ".jpg");
							}
							picturePath = photoFile.getPath();

							mOutPutFileUri5 = Uri.fromFile(photoFile);
							takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									mOutPutFileUri5);
							
							startActivityForResult(takePhotoIntent,
									32774);

						} catch (Exception e) {
							Utilities.showToastCenterGray(ShowHTML.this,
									"请打开摄像头权限");
						}
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_photo)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent choosePhotoIntent = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(
								choosePhotoIntent,
								32775);
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();


						mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
						mUploadMessageForAndroid5 = null;

					}
				});

		mDialog.setCancelable(false);
	}

	@Override
	public int getWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;

		return screenWidth;
	}

	/**=======================微信支付========================*/
	private static final Integer PAY_WEIXIN=11;
	private WeiXinUtil weiXinUtil = new WeiXinUtil();
	/**
	 * Request body built by pay just before GetPrepayIdTask starts; the task reads it in
	 * doInBackground.
	 */
	private String entity;

	/**
	 * Shows a progress dialog, posts entity to the unified-order endpoint off the UI thread, and
	 * parses the XML reply into a map. Back on the UI thread, it passes that map to WeiXinUtil to
	 * send the pay request.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ShowHTML.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("prepay_id\n"+result.get("prepay_id")+"\n\n");

			WeiXinUtil msgApi=new WeiXinUtil(getApplicationContext(),result,sb);
			msgApi.sendPayReq();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = ShowHTML.this.entity;
			Log.i("orion",entity);
			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			Log.i("orion", content);
			Map<String,String> xml=weiXinUtil.decodeXml(content);
			Log.i("xml", ""+xml);
			return xml;
		}
	}

	/**=======================微信支付========================*/
	
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clears the WebView cache and history and then destroys the view, so no later code in
		// this activity can use webDealer.
		webDealer.clearCache(true);
		webDealer.clearHistory();
		webDealer.destroy();
		
		if(mDialog!=null){
			mDialog.dismiss();
		}
		if(dialog_submit!=null){
			dialog_submit.dismiss();
		}
	}

	/**
	 * Payment modes other than 11 and 12 are ignored with no message.
	 */
	private void pay(final Alipay alipay) {

		if (PAY_ALIPAY == alipay.getPayMode()) {
			alipay(alipay);

		}else if(PAY_WEIXIN == alipay.getPayMode()){
			entity = weiXinUtil.genProductArgs(alipay.getBody(), alipay.getOut_trade_no(), alipay.getTotal_fee(),alipay.getNotify_url());
			new GetPrepayIdTask().execute();
		}
	}
	private static final int SDK_PAY_FLAG = 1;
	private static final Integer PAY_ALIPAY=12;
	

	private void alipay(Alipay alipay) {
		final String payInfo = AlipayUtil.getPayInfo(alipay);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the payment screen returns, so it runs on its own
				// thread and the result string is sent to alipayHandler as an SDK_PAY_FLAG
				// message.
				PayTask alipay = new PayTask(ShowHTML.this);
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
	
	private Handler alipayHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// A "9000" status shows success and finishes the page; any other status only shows
				// a toast. The INTEGRALNOANDMONEY preferences are cleared after every result.
				PayResult payResult = new PayResult((String) msg.obj);
				// 同步返回需要验证的信息
				String resultInfo = payResult.getResult();
				System.out.println(resultInfo);
				String resultStatus = payResult.getResultStatus();
				Map<String, ?> map2 = SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY", getApplicationContext());
				String trade_no_temp = null;
				if(map2.size() > 0){
					trade_no_temp = (String) map2.get("tradeno");
				}
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					finish();
					
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getApplicationContext(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(getApplicationContext(), "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				SharedPreferencesUtil.clearShared(getApplicationContext(), "INTEGRALNOANDMONEY");
				break;
			}
			default:
				break;
			}
		};
	};
	private ProgressDialog dialog_submit;
	
	/**
	 * Both helpers post through handler so they can be called from the bridge thread. Posts run in
	 * order, so a show followed by a dismiss leaves the dialog hidden.
	 */
	private void showLoadingDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(dialog_submit!=null){
					dialog_submit.show();
				}
			}
		});
		
	}
	private void dismissLoadingDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(dialog_submit!=null){
					dialog_submit.dismiss();
				}
			}
		});
		
	}
	private StringRequest request = null;

	/**
	 * Created as a field on the main thread, so posted Runnables run on the UI thread and never
	 * reach handleMessage. Messages must carry a ResultObject; any exception in a branch is
	 * swallowed. 20483 fills the share fields, and 28675 passes an Alipay order to pay.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				ResultObject obj = (ResultObject) msg.obj;
				switch (msg.what) {
				
				case 20483:
					if(obj.isSuccess() ){
						Info info = obj.getInfo();
						if(info.getSuccess().equals("200")) {
							Map<String, String> map= (Map<String, String>) obj.getData();
							shareTitle=map.get("shareTitle");
							shareContent=map.get("shareContent");
							shareImg=map.get("shareImg");
							shareUrl=map.get("shareUrl");
							
						}else{
							msgStr = info.getMessage();
							Toast.makeText(getApplicationContext(),info.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}else{
						msgStr=obj.getMessage();
						Toast.makeText(getApplicationContext(),obj.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 28675:
					if(obj.isSuccess() ){
						Info info = obj.getInfo();
						if ("200".equals(info.getSuccess())) {
							Alipay alipay = (Alipay) obj.getData();
							pay(alipay);
						} else {
							Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getApplicationContext(), obj.getMessage());
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {

			}
		};
	};
	/**
	 * Compared with the finished address by exact string match, so an address differing only in
	 * its query does not complete the promise.
	 */
	private String url_complete = "";
	

}
