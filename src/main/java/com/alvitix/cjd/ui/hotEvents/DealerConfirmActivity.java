/*
 * Hosts a WebView page whose title bar layout comes from the launching Intent, and bridges the
 * page to native features. Navigation goes through the WebViewClient, which keeps the current url,
 * toggles the shared loading dialog and swaps in an error view. The page's script calls the
 * methods registered as "delegate" to open further pages or to record a completion url and result,
 * which onPageFinished later acts on. File inputs open a bottom dialog offering camera or gallery,
 * and onActivityResult hands the image back through whichever of the two upload callbacks is
 * pending. The share button requests share data through DataService; the reply arrives on the
 * handler and opens the share panel. onCreate must run initView before initData and initEvent,
 * because both use the views it looks up.
 */
package com.alvitix.cjd.ui.hotEvents;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.ExitApplication;
import com.alvitix.cjd.base.HTMLExitApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataService;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 热点活动展示页面（含向车经销商确认信息页）
 */
public class DealerConfirmActivity extends BaseActivity implements OnClickListener {
	/**
	 * Page name given to the analytics start and end calls in onResume and onPause, so the two
	 * calls pair up.
	 */
	private final String mPageName = "DealerConfirmActivity";
	private Button btnback, btn_reload;
	/**
	 * 标题
	 */
	private TextView tv_title;
	private ImageView iv_close;
	private ImageView iv_share;
	private WebView webDealer;
	private DisplayMetrics metrics;
	/**
	 * Built in initData with the handler below, so its replies are read in handleMessage.
	 */
	private DataService ds;// 端口

	/**
	 * Title bar container, shown only when barHidden is 0.
	 */
	private View top;
	/**
	 * 加载的html页面地址
	 */
	private String url;
	private String title;
	/**
	 * 标题栏按钮样式，默认为左返回右分享
	 */
	private int barStyle;
	/**
	 * 0为显示标题栏，其他为隐藏
	 */
	private int barHidden;

	/**
	 * Output target passed to the camera; picturePath holds the same file's path, which
	 * onActivityResult reads after capture.
	 */
	private Uri mOutPutFileUri;
	private View online_error;
	/**
	 * Camera/gallery chooser dialog; onKeyDown, onPause and onDestroy dismiss it whenever it has
	 * been created.
	 */
	private AlertDialog mDialog;
	/**
	 * Loading dialog, shown and hidden only through showLoadingDialog and dismissLoadingDialog.
	 */
	private ProgressDialog dialog_submit;
	/**
	 * 拍照成功后 拍照的本地路径地址
	 */
	private String picturePath;

	private String shareTitle;
	private String shareContent;
	private String shareImg;
	private String shareUrl;

	private String msgStr;

	/**
	 * 认证分享Url相关
	 */
	private int isSucess;// 0:代表失败 1：代表成功
	/**
	 * Set true by deviceWebViewMakePromiseWithJSON and never reset here, so every later
	 * onPageFinished compares the finished url with url_complete.
	 */
	private boolean isCallFunction; // false:代表没调用我们的JS方法
	private UserInfo userInfo; // 用户信息

	/**
	 * initView must come first because initData and initEvent use its views; loadUrl comes last
	 * because url is only read from the Intent in initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_dealer_activity);
		// Joins both exit lists; the close button calls exit on the HTML list.
		ExitApplication.getInstance().addActivity(this);
		HTMLExitApplication.getInstance().addActivity(this);
		initView();
		initData();
		initEvent();
		webDealer.loadUrl(url);
	}

	/**
	 * Reads the Intent extras. A missing barHidden defaults to 0, which shows the bar, and a
	 * missing barStyle defaults to 11, which shows back plus share.
	 */
	private void initData() {
		dialog_submit = new MyProgressDialog(this);
		// The handler is a field initialised when the object is built, so it already exists here.
		ds = new DataService(handler, this);
		userInfo = SharedPreferencesUtil
				.getUser(getApplicationContext());
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		barHidden = getIntent().getIntExtra("barHidden", 0);
		barStyle = getIntent().getIntExtra("barStyle",
				11);
		if (barHidden == 0) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		// 设置back_1作为默认basic
		switch (barStyle) {
			case 0:
				iv_share.setVisibility(View.GONE);
				btnback.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			case 10:// 只有left1
				iv_share.setVisibility(View.GONE);
				btnback.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			case 11:// 左back 右是shareBtn
				iv_share.setVisibility(View.VISIBLE);
				btnback.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
			case 20:// 只有left2
				iv_share.setVisibility(View.GONE);
				btnback.setVisibility(View.GONE);
				iv_close.setVisibility(View.VISIBLE);
				break;
			case 21:// 左close 右是shareBtn
				iv_share.setVisibility(View.VISIBLE);
				btnback.setVisibility(View.GONE);
				iv_close.setVisibility(View.VISIBLE);
				break;
			default:
				iv_share.setVisibility(View.GONE);
				btnback.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				break;
		}
		initWebViewData();
	}

	private void initWebViewData() {
		// Serves a cached copy when one exists and goes to the network otherwise.
		webDealer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webDealer.getSettings().setJavaScriptEnabled(true);
		webDealer.setWebViewClient(new WebViewClient() {

			// Links that Utilities.openOutside accepts are handed off and not loaded. Any other
			// link is loaded here and stored as the current url, the error view is hidden and the
			// loading dialog is shown, after which super's result is returned.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Utilities.openOutside(DealerConfirmActivity.this, url)) {
					return true;
				}
				view.loadUrl(url);
				DealerConfirmActivity.this.url = url;
				Utilities.hideErrorPage(handler, online_error);

				showLoadingDialog();
				return super.shouldOverrideUrlLoading(view, DealerConfirmActivity.this.url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}

			// When a promise has been recorded and the finished url equals url_complete, result 1
			// switches the bar to close plus share. Result 0 goes back one history entry if there
			// is one. Any other url leaves the bar unchanged.
			public void onPageFinished(WebView view_, String url) {
				super.onPageFinished(view_, url);
				if (isCallFunction) {
					// 调用了我们的JS方法 创造结果交付成功了或者是失败了没 0代表失败
					// 1代表成功
					if (url.equals(url_complete) && isSucess == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								iv_share.setVisibility(View.VISIBLE);
								btnback.setVisibility(View.GONE);
								iv_close.setVisibility(View.VISIBLE);
							}
						});

					} else if (url.equals(url_complete) && isSucess == 0
							&& webDealer.canGoBack()) {
						webDealer.goBack();
					}
				}

				// Runs on every finish; a goBack above starts a new load, whose onPageStarted
				// shows the dialog again.
				dismissLoadingDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showLoadingDialog();
				Utilities.showErrorPage(handler, online_error);
			}
		});

		// The three openFileChooser overloads all route to the single-Uri path; onShowFileChooser
		// routes to the array path.
		webDealer.setWebChromeClient(new WebChromeClient() {
			// 旧版WebView的文件选择回调

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

				openFileChooserImpl(uploadMsg);
			}

			// For 5.0+
			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells WebView the app will answer filePathCallback itself, which
				// the dialog buttons and onActivityResult do.
				openFileChooserImplForAndroid5(filePathCallback);
				return true;
			}
		});

		// Object exposed to page script as "delegate". WebView runs such methods on its own
		// background thread, so each one that touches the UI posts through the handler.
		webDealer.addJavascriptInterface(new Object() {

			// Expects JSON with title, url, and barStyle and barHidden as integers. It opens
			// ShowHTML with the same extra names this activity reads.
			public void deviceWebViewLoadWithParam(String json) {
				JSONObject obj = JSON.parseObject(json);
				final String title = (String) obj.get("title");
				final String url = (String) obj.get("url");
				final int barStyle = (Integer) obj.get("barStyle");
				final int barHidden = (Integer) obj.get("barHidden");
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(DealerConfirmActivity.this, ShowHTML.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("barStyle", barStyle);
						intent.putExtra("barHidden", barHidden);
						startActivity(intent);
					}
				});
			}

			// Here every value is read and forwarded as a String, with mode carried under the
			// barStyle extra name and needLogin passed through.
			public void deviceWebViewLoadWebResourceWithJSON(String json) {
				JSONObject obj = JSON.parseObject(json);
				final String title = (String) obj.get("title");
				final String url = (String) obj.get("url");
				final String mode = (String) obj.get("mode");
				final String barHidden = (String) obj.get("barHidden");
				final String needLogin = (String) obj.get("needLogin");
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(DealerConfirmActivity.this, ShowHTML.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("barStyle", mode);
						intent.putExtra("barHidden", barHidden);
						intent.putExtra("needLogin", needLogin);
						startActivity(intent);
					}
				});
			}

			// Parses the fields but starts nothing.
			public void deviceWebViewLoadAppResourceWithJSON(String json) {
				JSONObject obj = JSON.parseObject(json);
				final String title = (String) obj.get("title");
				final String url = (String) obj.get("url");
				final String mode = (String) obj.get("mode");
				final String barHidden = (String) obj.get("barHidden");
				// 需要处理的动作先屏蔽
			}

			// Records the completion url and the opportunity result (0 or 1) for onPageFinished
			// and shows the loading dialog. The result is acted on only when that url later
			// finishes loading.
			public void deviceWebViewMakePromiseWithJSON(String json) {
				isCallFunction = true;
				showLoadingDialog();
				JSONObject obj = JSON.parseObject(json);

				final String completeUrl = (String) obj.get("url");
				final int opportunity = (Integer) obj.get("opportunity");
				final int method = (Integer) obj.get("method");

				isSucess = opportunity;
				url_complete = completeUrl;
			}

		}, "delegate");
	}

	/**
	 * Handles only message code 20483, casting obj to ResultObject. Success with info code "200"
	 * reads the four share fields and opens the share panel. Any other info code shows the
	 * business message, and a failed result shows its own message. Any exception, such as a wrong
	 * obj type, ends in a generic toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				ResultObject ro = (ResultObject) msg.obj;
				Info info;
				switch (msg.what) {
					case 20483:
						if (ro.isSuccess()) {
							info = ro.getInfo();
							if (info.getSuccess().equals("200")) {
								@SuppressWarnings("unchecked")
								Map<String, String> map = (Map<String, String>) ro
										.getData();
								shareTitle = map.get("shareTitle");
								shareContent = map.get("shareContent");
								shareImg = map.get("shareImg");
								shareUrl = map.get("shareUrl");
								invite(shareTitle, shareContent, shareImg, shareUrl);
							} else {
								// 返回错误业务
								msgStr = info.getMessage();
								Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							// 返回失败
							msgStr = ro.getMessage();
							Toast.makeText(getApplicationContext(), ro.getMessage(), Toast.LENGTH_SHORT).show();
						}
						break;
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "程序异常", Toast.LENGTH_LONG).show();
			}
		}

		;
	};
	/**
	 * Stays empty until the page's script records a completion url.
	 */
	private String url_complete = "";

	/**
	 * The long-press listener returns true, which consumes the event so the WebView's default
	 * long-press handling does not run.
	 */
	private void initEvent() {
		btnback.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		webDealer.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		btnback = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_close = (ImageView) this.findViewById(R.id.iv_close);
		iv_share = (ImageView) this.findViewById(R.id.iv_right);
		webDealer = (WebView) this.findViewById(R.id.web_dealerId);
		top = findViewById(R.id.top);
		online_error = findViewById(R.id.online_error);
		btn_reload = (Button) findViewById(R.id.btn_reload);
	}

	/**
	 * Back and close both save "account" as the login source before leaving. Share asks
	 * DataService for the share url with the user id, 2 and the token; the reply comes back to the
	 * handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
				finish();
				overridePendingTransition(R.anim.default_anim, R.anim.right_out);
				break;
			case R.id.iv_close:
				// 退出全局的html页面视图
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
				// Calls exit on the list this activity joined in onCreate.
				HTMLExitApplication.getInstance().exit();
				break;
			case R.id.iv_right:
				// 请求认证分享地址
				this.ds.getAuthShareUrl(this.userInfo.getUserId(),
						2,
						this.userInfo.getToken());
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * If a chooser dialog has been created, any key press only dismisses it. Otherwise the back
	 * key saves the login source and finishes with the slide-out animation. super is called in
	 * both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mDialog != null) {
			mDialog.dismiss();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
				finish();
				overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses both dialogs so neither is left showing over a paused window.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (dialog_submit != null) {
			dialog_submit.dismiss();
		}
	}

	// 5.0 前点击input 上传文件支持
	private ValueCallback<Uri> mUploadMessage;
	// 5.0 后点击input 上传文件支持
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Stores the callback before showing the dialog; a dialog button or onActivityResult answers
	 * it later.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		alertDialogPhoto();

	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		alertDialogPhotoForAndroid5();

	}

	/**
	 * Request codes match those set by the dialogs: 32771 and 32773 are camera and gallery for the
	 * single-Uri callback, and 32774 and 32775 are the same for the array callback. Each callback
	 * is set to null after it is answered, so it is answered at most once.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 32771:
					// 兼容手机拍照功能
					try {
						if (!Utilities.isNull(picturePath)) {
							// insertImage copies the photo at picturePath into the media store and
							// returns its content URI as a string, which is parsed for the page.
							Uri imageUri = Uri.parse(MediaStore.Images.Media
									.insertImage(getContentResolver(), picturePath,
											null, null));
							if (null != mUploadMessage) {
								mUploadMessage.onReceiveValue(imageUri);
								mUploadMessage = null;
							}
						}

					} catch (Exception e) {
						Utilities.showToastTop(this, "拍照失败，请重试");
					}
					break;
				case 32773:

					Uri selectedImage = data.getData();
					// A result with no data Uri shows a toast and breaks out, leaving the callback
					// pending.
					if (selectedImage == null || Utilities.isNull(selectedImage.toString())) {
						Toast.makeText(this, "请重新选择", Toast.LENGTH_SHORT).show();
						break;
					}
					if (null != mUploadMessage) {
						mUploadMessage.onReceiveValue(selectedImage);
						mUploadMessage = null;
					}

					break;
				case 32774:
					try {
						if (!Utilities.isNull(picturePath)) {
							Uri imageUri = Uri
									.parse(MediaStore.Images.Media.insertImage(
											getContentResolver(), picturePath,
											null, null));
							if (null != mUploadMessageForAndroid5) {
								if (imageUri != null) {
									mUploadMessageForAndroid5.onReceiveValue(new Uri[] { imageUri });
								} else {
									mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
								}
								mUploadMessageForAndroid5 = null;
							}
						}
					} catch (Exception e) {
						Utilities.showToastTop(DealerConfirmActivity.this, "拍照失败，请重试");
					}
					break;
				case 32775:
					// 相册
					Uri selectedFile = data.getData();
					if (selectedFile == null || Utilities.isNull(selectedFile.toString())) {
						Toast.makeText(this, "请重新选择", Toast.LENGTH_SHORT).show();
						break;
					}
					if (null != mUploadMessageForAndroid5) {
						if (selectedFile != null) {
							mUploadMessageForAndroid5.onReceiveValue(new Uri[] { selectedFile });
						} else {
							mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
						}

						mUploadMessageForAndroid5 = null;
					}
					break;
				// Any other request code drops both callbacks without answering them.
				default:
					mUploadMessageForAndroid5 = null;
					mUploadMessage = null;
					break;
			}

		} else if (resultCode == 0) {
			Utilities.showToastTop(this, "已取消");
			picturePath = "";
			if (null != mUploadMessage) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else if (null != mUploadMessageForAndroid5) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
				mUploadMessageForAndroid5 = null;
			}
		} else {
			Utilities.showToastTop(this, "请重试");
			picturePath = "";
			if (null != mUploadMessage) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else if (null != mUploadMessageForAndroid5) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
				mUploadMessageForAndroid5 = null;
			}
		}

	}

	/**
	 * 一键分享
	 */
	public void invite(String title, String message, String imgUrl, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		oks.addHiddenPlatform(QQ.NAME);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(message);
		// 分享网络图片
		oks.setImageUrl(imgUrl);
		// url在微信、Facebook等平台中使用
		oks.setUrl(url);
		oks.show(this);
	}

	/**
	 * 系统提供photo,carmer
	 */
	private void alertDialogPhoto() {
		// show() is called before the window's layout and content view are set. Height is 0.4 of
		// the screen width, so a 1080-pixel-wide screen gives 432 pixels.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout(getWidth(), (int) (getWidth() * 0.4));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);

		mDialog.getWindow().findViewById(R.id.btn_carmer)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File filePic = null;
							if (CameraUtils.isExternalStorageUseful()) {
								// Photos go to a tgsCamera folder on external storage, created if
								// missing, or to app-private files when external storage is not
								// usable. Each file is named by the current time in milliseconds,
								// so each capture gets a new file.
								File file = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");
								if (!file.exists()) {
									file.mkdirs();
								}

								filePic = new File(file, System.currentTimeMillis() + ".jpg");

							} else {
								// 内存卡不可用，下面的方法是存储在内 存中，除非卸载程序，否则数据永远存在
								filePic = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");
							}
							picturePath = filePic.getPath();
							// 生成uri 作为存储位置的标示
							mOutPutFileUri = Uri.fromFile(filePic);
							// 设置系统相机的拍照结果输出路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
							startActivityForResult(intent, 32771);
						} catch (Exception e) {
							Utilities.showToastTop(DealerConfirmActivity.this, "请打开摄像头权限");
						}
						// Runs whether or not the camera started.
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_photo)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent_album = new Intent(
								"android.intent.action.PICK",
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent_album,
								32773);
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// Cancel answers the page with null so its input is released.
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				});
		// Not cancelable, so the dialog closes only through one of its three buttons.
		mDialog.setCancelable(false);
	}

	/**
	 * 系统提供photo,carmer for 5.0 api +
	 */
	private void alertDialogPhotoForAndroid5() {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout(getWidth(), (int) (getWidth() * 0.4));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);

		mDialog.getWindow().findViewById(R.id.btn_carmer)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File filePic = null;
							if (CameraUtils.isExternalStorageUseful()) {
								File file = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");
								if (!file.exists()) {
									file.mkdirs();
								}

								filePic = new File(file, System.currentTimeMillis() + ".jpg");

							} else {
								// 内存卡不可用，下面的方法是存储在内 存中，除非卸载程序，否则数据永远存在
								filePic = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");
							}
							picturePath = filePic.getPath();
							// 生成uri 作为存储位置的标示
							mOutPutFileUri = Uri.fromFile(filePic);
							// 设置系统相机的拍照结果输出路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
							startActivityForResult(intent, 32774);
						} catch (Exception e) {
							Utilities.showToastTop(DealerConfirmActivity.this, "请打开摄像头权限");
						}
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_photo)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent_album = new Intent(
								"android.intent.action.PICK",
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent_album,
								32775);
						mDialog.dismiss();
					}
				});

		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
						mUploadMessageForAndroid5 = null;
					}
				});
		mDialog.setCancelable(false);

	}

	/**
	 * 获取当前屏幕的宽度
	 */
	public int getWidth() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webDealer.clearCache(true);
		webDealer.clearHistory();
		webDealer.destroy();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (dialog_submit != null) {
			dialog_submit.dismiss();
		}

	}

	/**
	 * 加载对话框
	 */
	private void showLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog_submit != null) {
					dialog_submit.show();
				}
			}
		});

	}

	/**
	 * 取消加载对话框
	 */
	private void dismissLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog_submit != null) {
					dialog_submit.dismiss();
				}
			}
		});
	}

}
