/*
 * Bridges JavaScript calls from a WebView page to native app actions: opening pages, showing a
 * login screen first when needed, switching the main screen's tab fragments, saving images,
 * telling JavaScript whether a URL was seen before, and starting Alipay or WeChat payments. Each
 * @JavascriptInterface method parses a JSON string from the page and then either starts an
 * Activity or posts UI work to the handler passed into the constructor. Script callbacks to the
 * page also go through that handler via loadJavaScript. The payment path is a chain:
 * buyFeesetOrder answers through the internal handler, which calls pay. From there Alipay runs on
 * a worker thread and reports to alipayHandler, while WeChat first fetches a prepay id in
 * GetPrepayIdTask.
 */
package com.alvitix.cjd.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvitix.cjd.R;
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
import com.alvitix.cjd.ui.AccountFragment;
import com.alvitix.cjd.ui.HomeFragment;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.ReportFragment;
import com.alvitix.cjd.ui.SearchFragment;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;

import java.util.List;
import java.util.Map;

/**
 * Holds the host Context, WebView and page Handler for its whole life, and casts the context to
 * Activity or FragmentActivity wherever it starts screens or touches fragments.
 */
public class JSToJava {

	/**
	 * Shared image loader singleton, configured in the constructor and used by
	 * deviceSaveImageWithURL to fetch the picture before it is written to storage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
			.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
			.displayer(new FadeInBitmapDisplayer(100)) // 设置淡入显示
			.build();
	private Context context;
	private DataVolley dv;
	private UserInfo userInfo;
	/**
	 * Rebuilt on every save-image request, so each prompt gets fresh buttons bound to that
	 * request's url and file name.
	 */
	private AlertDialog.Builder mDialog;
	private WebView webView;
	/**
	 * Both the fragment manager and the transaction are fetched again on every initFragment call;
	 * the transaction is committed at the end of that call.
	 */
	private FragmentManager mManager;
	private FragmentTransaction transaction;
	private HomeFragment homeFragment;
	private SearchFragment searchFragment;
	private ReportFragment reportFragment;
	private AccountFragment accountFragment;
	private RadioButton rb_report;
	private RadioButton rb_find;
	private RadioButton rb_search;
	private RadioButton rb_account;

	private WeiXinUtil weiXinUtil = new WeiXinUtil();
	/**
	 * Request body for WeChat's prepay step, written by pay just before GetPrepayIdTask runs and
	 * read in its doInBackground.
	 */
	private String entity;

	// H5中支付方式
	private static final Integer PAY_ALIPAY = 12;
	/**
	 * Integer constants compared with equals against Alipay.getPayMode in pay; a mode matching
	 * neither value starts no payment.
	 */
	private static final Integer PAY_WEIXIN = 11;
	// H5中回调函数
	private String method_resume;

	/**
	 * The handler argument replaces the internal order handler only after DataVolley has been
	 * built, so order replies and page UI work go to different handlers.
	 */
	public JSToJava(Context context, Handler handler, WebView webView) {
		this.context = context;
		// 购买订单的结果由本类的handler处理(在换成页面的handler之前创建)
		dv = new DataVolley(this.handler, context);
		// From here on every handler.post in this class runs on the page's handler. Field
		// initializers ran before this constructor body, so the line above gave DataVolley the
		// internal order handler.
		this.handler = handler;
		this.webView = webView;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Snapshot of the stored user; the pay case reads it again before ordering, because login
		// may have happened since construction.
		userInfo = SharedPreferencesUtil.getUser(context);
	}

	/**
	 * 直接加载链接页面
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void deviceWebViewLoadWithParam(String jsonStr) {
		// Missing keys come back as null and are passed on as null extras to ShowHTML.
		JSONObject jsonObject = JSON.parseObject(jsonStr);
		final String title = (String) jsonObject.get("title");
		final String url = (String) jsonObject.get("url");
		final String barStyle = (String) jsonObject.get("barStyle");
		final String barHidden = (String) jsonObject.get("barHidden");

		// JavaScript bridge methods are called off the UI thread, so the Activity start is posted
		// to the page handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, ShowHTML.class);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("barStyle", barStyle);
				intent.putExtra("barHidden", barHidden);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 打开网页资源页面,需要登录时先进入登录页
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void deviceWebViewLoadWebResourceWithJSON(String jsonStr) {
		JSONObject jsonObject = JSON.parseObject(jsonStr);
		final String title = (String) jsonObject.get("title");
		final String url = (String) jsonObject.get("url");
		final String barStyle = (String) jsonObject.get("barStyle");
		final String barHidden = (String) jsonObject.get("barHidden");
		String needLogin = (String) jsonObject.get("needLogin");
		final Intent intent = new Intent();
		// An empty or null account means nobody is logged in, and it is combined with needLogin
		// "1" to choose the login detour.
		String user = SharedPreferencesUtil.getUser(
				context.getApplicationContext()).getAccount();

		// When login is needed, the page parameters travel in a Bundle to LoginChooseActivity, and
		// the saved origin "HTML" tells the login flow where it came from.
		if ("1".equals(needLogin) && Utilities.isNull(user)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 记录从哪里回来
					SharedPreferencesUtil.saveLoginFrom(
							context.getApplicationContext(), "HTML");
					intent.setClass(context, LoginChooseActivity.class);
					// 传递信息
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("url", url);
					bundle.putString("barStyle", barStyle);
					bundle.putString("barHidden", barHidden);
					intent.putExtras(bundle);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.bottom_in, R.anim.default_anim);
				}
			});
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					intent.setClass(context, ShowHTML.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					intent.putExtra("barStyle", barStyle);
					intent.putExtra("barHidden", barHidden);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.right_in, R.anim.default_anim);
				}
			});
		}
	}

	/**
	 * 插件调用native功能
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void deviceWebViewLoadAppResourceWithJSON(String jsonStr) {
		JSONObject jsonObject = JSON.parseObject(jsonStr);
		final String title = (String) jsonObject.get("title");
		final String url = (String) jsonObject.get("url");
		final String barStyle = (String) jsonObject.get("barStyle");
		final String barHidden = (String) jsonObject.get("barHidden");
		final String needLogin = (String) jsonObject.get("needLogin");
		String addition = (String) jsonObject.get("addition");
		final Intent intent = new Intent();
		String user = SharedPreferencesUtil.getUser(
				context.getApplicationContext()).getAccount();
		// The url field acts as a command name here: Explore, Report, Share and pay are native
		// actions, and any other value is treated as a web address.
		switch (url) {
		// 切换到底部导航的搜索页
		case "Explore":
			// 不在主页面时(活动页)，回到主页面的查询页
			if (!(context instanceof MainActivity)) {
				intent.setClass(context, MainActivity.class);
				intent.putExtra("tag", "search");
				context.startActivity(intent);
				break;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Looks the four bottom radio buttons up afresh from the current Activity each
					// time, checks only the search one, and then shows the search fragment without
					// recreating it and without removing the others.
					rb_report = (RadioButton) ((Activity) context)
							.findViewById(R.id.rb_reporter);
					rb_find = (RadioButton) ((Activity) context)
							.findViewById(R.id.rb_find);
					rb_search = (RadioButton) ((Activity) context)
							.findViewById(R.id.rb_search);
					rb_account = (RadioButton) ((Activity) context)
							.findViewById(R.id.rb_account);
					rb_search.setChecked(true);
					rb_report.setChecked(false);
					rb_find.setChecked(false);
					rb_account.setChecked(false);
					initFragment("searchFragment", false, false);
				}
			});
			break;
		// 进入报告页面
		case "Report":
			intent.setClass(context, MainActivity.class);
			intent.putExtra("tag", "report");
			context.startActivity(intent);
			break;
		// 邀请码
		case "Share":
			// 已登录
			if (!Utilities.isNull(user)) {
				intent.setClass(context, InviteActivity.class);
				context.startActivity(intent);
			} else {
				// 未登录
				SharedPreferencesUtil.saveLoginFrom(context, "share");
				intent.setClass(context, LoginChooseActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.bottom_in, R.anim.default_anim);
			}
			break;
		case "pay":
			// The pay case does nothing without an addition object, which holds the order fields.
			if (Utilities.isNull(addition)) {
				return;
			}
			JSONObject additionObject = JSON.parseObject(addition);
			// payMode and feesetQty are unboxed from getInteger into int, so both must be present
			// in addition.
			final int payMode = additionObject.getInteger("payMode");
			final String feesetId = additionObject.getString("feesetId");
			final int feesetQty = additionObject.getInteger("feesetQty");
			final String price = additionObject.getString("price");
			final String integral = additionObject.getString("integral");
			// A logged-out user with needLogin "1" is sent to login, with the order fields kept in
			// the Bundle under the origin "H5Pay" so the purchase can be resumed.
			if ("1".equals(needLogin) && Utilities.isNull(user)) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 记录从哪里回来
						SharedPreferencesUtil.saveLoginFrom(context, "H5Pay");
						intent.setClass(context, LoginChooseActivity.class);
						// 传递信息
						Bundle bundle = new Bundle();
						bundle.putInt("payMode", payMode);
						bundle.putString("feesetId", feesetId);
						bundle.putInt("feesetQty", feesetQty);
						bundle.putString("price", price);
						bundle.putString("integral", integral);
						intent.putExtras(bundle);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.bottom_in, R.anim.default_anim);
					}
				});
			} else {
				// Reloads the stored user so the order uses the current id and token; the reply
				// arrives at the internal handler, which starts payment.
				userInfo = SharedPreferencesUtil.getUser(context);
				dv.buyFeesetOrder(userInfo.getUserId(), payMode, feesetId,
						price, integral, feesetQty, userInfo.getToken());
			}
			break;
		default:
			// 需要登录
			if ("1".equals(needLogin) && Utilities.isNull(user)) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 记录从哪里回来
						SharedPreferencesUtil.saveLoginFrom(
								context.getApplicationContext(), "HTML");
						intent.setClass(context, LoginChooseActivity.class);
						// 传递信息
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("url", url);
						bundle.putString("barStyle", barStyle);
						bundle.putString("barHidden", barHidden);
						intent.putExtras(bundle);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.bottom_in, R.anim.default_anim);
					}
				});
			} else {
				// 直接跳转
				intent.setClass(context, ShowHTML.class);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("barStyle", barStyle);
				intent.putExtra("barHidden", barHidden);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.right_in, R.anim.default_anim);
			}
			break;

		}
	}

	/**
	 * js保存url及调用的方法
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void deviceWebViewMakePromiseWithJSON(String jsonStr) {
		// Reports first or repeat visits to the page by rewriting the callback name; the visited
		// URLs are kept in the local database.
		JSONObject jsonObject = JSON.parseObject(jsonStr);
		String url = (String) jsonObject.get("url");
		String opportunity = (String) jsonObject.get("opportunity");
		String method = (String) jsonObject.get("method");
		DBManager dbManager = new DBManager(context);
		List<String> urls = dbManager.queryUrl();
		String str = "javascript:" + method.replace("()", "('1')")
				+ "      ";
		// For a method "onShow()", a URL already stored produces "javascript:onShow('0')", while a
		// new URL produces "javascript:onShow('1')" and is then stored.
		if (urls.contains(url)) {
			// 数据库中存储过(设备第二次访问)
			loadJavaScript("javascript:" + method.replace("()", "('0')"));
		} else {
			// 数据库中没有保存过(设备第一次访问)
			loadJavaScript("javascript:" + method.replace("()", "('1')"));
			// 将URL保存到数据库中
			dbManager.addUrl(url);
		}
		// The DBManager is opened per call and closed here after the query and any insert.
		dbManager.closeDB();
	}

	/**
	 * H5调用java手机当前系统进行的操作,返回结果预留
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void deviceWebViewCallJavaScriptWithJSON(String jsonStr) {
		JSONObject jsonObject = JSON.parseObject(jsonStr);
		String opportunity = (String) jsonObject.get("opportunity");
		// Kept in a field, so the last callback name sent by the page survives past this call.
		method_resume = (String) jsonObject.get("method");
		// Only opportunity "1" does anything: it either sends the user to log in or returns
		// request info to the page.
		if ("1".equals(opportunity)) {
			String account = SharedPreferencesUtil.getUser(
					context.getApplicationContext()).getAccount();
			if (Utilities.isNull(account)) {
				// 返回时继续显示原页面
				SharedPreferencesUtil.saveLoginFrom(
						context.getApplicationContext(), "HTML");
				Intent intent = new Intent(context, LoginChooseActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.bottom_in, R.anim.default_anim);
			} else {
				String web_requester_info = Utilities.webRequestInfo(context);
				// Only the literal "(param)" is replaced; for "cb(param)" the page gets
				// "javascript:cb('<info>')", where the info string comes from
				// Utilities.webRequestInfo.
				loadJavaScript("javascript:"
						+ method_resume.replace("(param)", "('"
								+ web_requester_info + "')"));
			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void deviceSaveImageWithURL(final String url) {
		String[] split = url.split("/");
		// The name is the current time in milliseconds plus ".png", which keeps names distinct
		// between saves made at different moments.
		final String fileName = System.currentTimeMillis() + ".png";
		// The whole confirm dialog is built inside the posted Runnable, since dialogs must be
		// created on the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
		mDialog = new AlertDialog.Builder(context);
		mDialog.setTitle("提示：");
		mDialog.setMessage("是否要保存图片？");
		mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The bitmap is fetched through the loader's memory and disk caches with the
				// options above; only successful loads lead to a save, and failed or cancelled
				// loads show nothing.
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
							Bitmap loadedImage) {
						final Bitmap bitmap = loadedImage;
						// Saving and the toasts are posted back to the handler so the toasts run
						// on its thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (CameraUtils.isExternalStorageUseful()) {
									if (CameraUtils.saveBitmap(bitmap,
											fileName, context)) {
										Toast.makeText(context, "图片保存成功", 0)
												.show();
									} else {
										Toast.makeText(context, "图片保存失败", 0)
												.show();
									}
								} else {
									Toast.makeText(context, "外部存储不可用", 0)
											.show();
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				// The dialog closes straight away while the image is still loading.
				dialog.dismiss();
			}
		});
		mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog.create().show();
			}
		});
	}

	/**
	 * Every script sent to the page goes through here, because WebView.loadUrl must run on the
	 * handler's thread and not on the bridge thread.
	 */
	private void loadJavaScript(final String script) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(script);
			}
		});
	}

	/**
	 * 初始化主布局
	 * 
	 * @param removeAll
	 *            是否销毁之前的Fragment重新创建
	 */
	public void initFragment(final String fragmentTag, boolean needRecreate,
			boolean removeAll) {
		// Requires the context to be a FragmentActivity with an R.id.framelayout container, and
		// finds existing fragments by the fixed tags used when they were added.
		mManager = ((FragmentActivity) context).getSupportFragmentManager();
		transaction = mManager.beginTransaction();
		// 查找已添加的Fragment
		homeFragment = (HomeFragment) mManager
				.findFragmentByTag("homeFragment");
		searchFragment = (SearchFragment) mManager
				.findFragmentByTag("searchFragment");
		reportFragment = (ReportFragment) mManager
				.findFragmentByTag("reportFragment");
		accountFragment = (AccountFragment) mManager
				.findFragmentByTag("accountFragment");
		// With removeAll, existing fragments are removed and their fields nulled, so showFragment
		// adds a fresh instance of the requested one.
		if (removeAll) {
			if (homeFragment != null) {
				transaction.remove(homeFragment);
				homeFragment = null;
			}
			if (searchFragment != null) {
				transaction.remove(searchFragment);
				searchFragment = null;
			}
			if (reportFragment != null) {
				transaction.remove(reportFragment);
				reportFragment = null;
			}
			if (accountFragment != null) {
				transaction.remove(accountFragment);
				accountFragment = null;
			}
		}
		// Hides every surviving fragment first, so only the one that showFragment shows or adds
		// ends up visible.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
		if (reportFragment != null) {
			transaction.hide(reportFragment);
		}
		if (accountFragment != null) {
			transaction.hide(accountFragment);
		}
		// Allowing state loss lets the switch commit even when the Activity has already saved its
		// state, at the cost of that change possibly not being restored.
		showFragment(fragmentTag, transaction, needRecreate);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 显示fragment
	 * 
	 * @param fragmentTag
	 *            显示的fragment
	 * @param transaction
	 */
	private void showFragment(final String fragmentTag,
			FragmentTransaction transaction, boolean needRecreate) {
		// Only the home, search and report tags are handled; any other tag, including
		// "accountFragment", leaves all fragments hidden after the commit.
		switch (fragmentTag) {
		// 首页
		case "homeFragment":
			// needRecreate removes one existing fragment, so the null check below adds a new one
			// in its place.
			if (needRecreate) {
				if (homeFragment != null) {
					transaction.remove(homeFragment);
					homeFragment = null;
				}
			}
			if (homeFragment == null) {
				transaction.add(R.id.framelayout, new HomeFragment(),
						"homeFragment");
			} else {
				transaction.show(homeFragment);
			}
			break;
		// 搜索页面
		case "searchFragment":
			if (needRecreate) {
				if (searchFragment != null) {
					transaction.remove(searchFragment);
					searchFragment = null;
				}
			}
			// A new SearchFragment always gets an empty orderId argument.
			if (searchFragment == null) {
				SearchFragment fragment = new SearchFragment();
				Bundle b = new Bundle();
				b.putString("orderId", "");
				fragment.setArguments(b);
				transaction.add(R.id.framelayout, fragment,
						"searchFragment");
			} else {
				transaction.show(searchFragment);
			}
			break;
		// 报告页面
		case "reportFragment":
			if (needRecreate) {
				if (reportFragment != null) {
					transaction.remove(reportFragment);
					reportFragment = null;
				}
			}
			if (reportFragment == null) {
				transaction.add(R.id.framelayout, new ReportFragment(),
						"reportFragment");
			} else {
				transaction.show(reportFragment);
			}
			break;
		}
	}

	/* ---------------------以下是支付相关内容---------------------- */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that built this object, and receives the raw Alipay result string from the payment thread.
	 */
	private Handler alipayHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the SDK's result string into a status code and the result body.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验签的信息
				System.out.println(resultInfo);
				String resultStatus = payResult.getResultStatus();
				Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("INTEGRALNOANDMONEY", context);
				if (map.size() > 0) {
					String out_trade_no = (String) map.get("tradeno");
				}
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success the host Activity is finished.
					Toast.makeText(context, "支付成功",
							Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) { 
						Toast.makeText(context, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(context, "支付失败",
								Toast.LENGTH_SHORT).show();
	
					}
				}
				// The stored INTEGRALNOANDMONEY preferences are cleared after every Alipay result,
				// whether it succeeded, is pending or failed.
				SharedPreferencesUtil.clearShared(context, "INTEGRALNOANDMONEY");
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Given to DataVolley in the constructor, so it receives server replies to buyFeesetOrder even
	 * after the handler field points to the page's handler.
	 */
	private Handler			handler		= new Handler() {
											@Override
											public void handleMessage(
													android.os.Message msg) {
												// Any exception in handling, such as a failed cast
												// of msg.obj, is swallowed and the reply is dropped.
												try {
													ResultObject resultObject = (ResultObject) msg.obj;
													// 购买订单结果
													if (msg.what == 28675) {
														if (resultObject.isSuccess()) {
															Info info = resultObject
																	.getInfo();
															// A successful reply with info success "200" carries
															// an Alipay order object for both payment modes; any
															// other code shows the server's info message.
															if ("200"
																	.equals(info
																			.getSuccess())) {// 获取订单数据并发起支付
																Alipay pay = (Alipay) resultObject
																		.getData();
																pay(pay);
															} else {
																Utilities.showToastCenterGray(
																		context,
																		info.getMessage());
															}
														}
														Utilities
																.showToastCenterGray(
																		context,
																		resultObject
																				.getMessage());
													}
												} catch (Exception e) {
												}
											}
											
										};


	/**
	 * 统一微信和支付宝订单支付接口
	 * 
	 * @param alipay
	 */
	private void pay(Alipay alipay) {
		// Routes the order by pay mode: Alipay is called directly, while WeChat first needs a
		// prepay id from the server.
		if (PAY_ALIPAY.equals(alipay.getPayMode())) {// 支付宝支付
			alipay(alipay);
		} else if (PAY_WEIXIN.equals(alipay.getPayMode())) {// 微信支付
			// Stores the WeChat order body in the entity field before starting the task, which
			// reads it on its background thread.
			entity = weiXinUtil.genProductArgs(alipay.getBody(),
					alipay.getOut_trade_no(), alipay.getTotal_fee(),
					alipay.getNotify_url());
			new GetPrepayIdTask().execute();
		}
	}
	/**
	 * Runs WeChat's unified order request off the UI thread, showing a progress dialog meanwhile,
	 * and hands the decoded reply to WeiXinUtil to open the WeChat payment.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(context, context.getString(R.string.app_tip), context.getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            StringBuffer sb = new StringBuffer();

            // The buffer holds only the prepay id line and is passed to WeiXinUtil along with the
            // whole decoded reply map.
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            
            WeiXinUtil util = new WeiXinUtil(context, result,sb);
            util.sendPayReq();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Posts the XML entity to WeChat Pay's unified order endpoint and turns the XML reply
            // into a key/value map for onPostExecute.
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            Log.i("orion",entity);
            byte[] buf = Util.httpPost(url, entity);
            // Decodes the reply bytes with the platform's default charset.
            String content = new String(buf);
            Log.i("orion",content);
            Map<String, String> xml = weiXinUtil.decodeXml(content);
            Log.i("xml",""+xml);
            return xml;
        }
    }
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result is
	 * sent to alipayHandler as an SDK_PAY_FLAG message.
	 */
	private void alipay(Alipay alipay) {
		final String payInfo = AlipayUtil.getPayInfo(
				alipay);

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


}
