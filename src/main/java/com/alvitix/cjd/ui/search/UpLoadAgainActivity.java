/*
 * Runs a screen where the user photographs or picks a picture for an existing order, uploads it to
 * object storage and sends the stored key back to the server, with a VIN field typed through a
 * custom on-screen keyboard. onCreate binds views, reads the stored user and the "orderId" extra,
 * and builds a DataVolley around the handler field; every server reply comes back to that handler
 * as a ResultObject switched on msg.what. The search button asks for upload credentials, the
 * credentials reply starts an asynchronous put, and a successful put posts saveAndPayReportOrder,
 * whose reply finishes the screen or opens a pay or contact dialog. Entering 17 characters
 * triggers a check whose reply routes through operationByInfo into one of several dialogs. The
 * methods share picturePath, objectKey, the cached infoYet and dataYet, and the single mDialog
 * field that every dialog method overwrites.
 */
package com.alvitix.cjd.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.buyfeeset.BuyFeesetActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.KeyboardUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClearEditText;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The activity is itself the click listener for its buttons and the TextWatcher of the VIN field,
 * so the click and text callbacks below serve every registered view.
 */
public class UpLoadAgainActivity extends Activity implements OnClickListener,
		TextWatcher, OnTouchListener {

	/**
	 * Process-wide image loader singleton; initView initialises it with the default configuration
	 * each time the screen is created.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ClearEditText etVin;
	private ProgressDialog pdDialog;
	private ResultObject ro;
	private Info infoYet;
	/**
	 * btSearch starts the upload; onClick and the upload replies toggle its clickability and label
	 * to block repeat submissions.
	 */
	private Button btSearch, mDelPicture, btn_searchbackId;// 查询、重拍上传按钮
	private UserInfo userInfo;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT, so the captured image is written to the path
	 * already stored in picturePath.
	 */
	private Uri mOutPutFileUri;
	/**
	 * picturePath is the local file of the chosen photo, and a null or empty value means no photo,
	 * which Utilities.isNull checks before uploading. vin is the upper-cased field text, refreshed
	 * on every edit. orderId comes from the launching intent and may be null.
	 */
	private String userId = "", orderId = "", picturePath, brand, vin;
	private RelativeLayout rl_02Id, rl_drlicense;// 重拍上传rl
	private TextView tvTel, tvFlashTime, tvtitle, tvPDialog, tvDrlicense;// 400电话有时候通知
	private ImageButton mImgBtn;// 拍照按钮
	private RelativeLayout mLayout, rlflashtime;// 显示图片的rl,闪烁闪烁显示消息
	private ImageView mShowPhoto; // 显示图片控件
	private DisplayMetrics metrics;
	private KeyboardView keyBoard;
	/**
	 * Used only to make btSearch clickable again one second after any click.
	 */
	private Handler btnHandler = new Handler();
	private SpannableString spaString = null;

	private DataVolley dv;
	/**
	 * dataYet and infoYet keep the last successful check result so the 81921 reply and the
	 * continue dialog can reuse it later.
	 */
	private Object dataYet;
	/**
	 * Shared by every alertDialog method; each call replaces it, so the listeners of the newest
	 * dialog dismiss whatever this field holds when they run.
	 */
	private AlertDialog mDialog;
	private MyProgressDialog myProgressDialog;
	private static final String USER_TYPE_PERSON = "1";
	private static final String USER_TYPE_FIRM = "3";
	/**
	 * Page name reported to the analytics agent, paired between onResume and onPause.
	 */
	private static final String mPageName = "UpLoadAgainActivity";

	/**
	 * Built inside the credentials reply for each upload; the four strings below are overwritten
	 * from that reply before the client is created.
	 */
	private OSS oss;
	private String endpoint = "";
	private String accessKeyId = "";
	private String accessKeySecret = "";
	private String securityToken = "";
	private static final String bucketName = "cjdbucket";
	/**
	 * Key prefix in the bucket; the credentials reply appends the user id and a 17-digit
	 * timestamp, giving "vin_img/<userId>/<yyyyMMddHHmmssSSS>".
	 */
	private String objectKey = "vin_img/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks views up, and initView must run before
		// setAllEvents because the listeners are attached to the views it binds.
		setContentView(R.layout.layout_upload_again);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initData();
		setAllEvents();
	}

	/**
	 * Wires every clickable view to onClick and the VIN field to this TextWatcher, and gives the
	 * VIN field its own touch listener that toggles the custom keyboard.
	 */
	private void setAllEvents() {
		btn_searchbackId.setOnClickListener(this);
		etVin.addTextChangedListener(this);
		etVin.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etVin.setCursorVisible(true);
				// Only the press of a touch toggles the keyboard; move and release events pass
				// straight through.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int isshow = keyBoard.getVisibility();
					// A hidden keyboard is shown after the system soft keyboard is suppressed, and
					// a visible one is hidden, so each press flips the state.
					if (isshow == View.GONE || isshow == View.INVISIBLE) {
						/*
						 * 屏蔽系统软键盘，改用自定义键盘：API10及以下直接去掉输入类型，
						 * 更高版本通过反射关闭获得焦点时弹出的软键盘
						 */
						if (Build.VERSION.SDK_INT <= 10) {
							// On API 10 and below, clearing the input type stops the system
							// keyboard from opening on focus.
							etVin.setInputType(InputType.TYPE_NULL);
						} else {
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							// setShowSoftInputOnFocus is looked up by name; if the lookup or call
							// fails, the exception is printed and only the always-hidden soft
							// input mode remains to keep the system keyboard away.
							try {
								Class<EditText> cls = EditText.class;
								Method setShowSoftInputOnFocus;
								setShowSoftInputOnFocus = cls.getMethod(
										"setShowSoftInputOnFocus",
										boolean.class);
								setShowSoftInputOnFocus.setAccessible(true);
								setShowSoftInputOnFocus.invoke(etVin, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						etVin.setCursorVisible(true);
						// A fresh KeyboardUtil is built for each toggle and is given dv, userInfo
						// and the flash text view alongside the keyboard and field.
						KeyboardUtil key = new KeyboardUtil(keyBoard,
								UpLoadAgainActivity.this, etVin, dv, userInfo,
								tvFlashTime, null);
						key.showKeyboard();
					} else {
						KeyboardUtil key = new KeyboardUtil(keyBoard,
								UpLoadAgainActivity.this, etVin, dv, userInfo,
								tvFlashTime, null);
						key.hideKeyboard();
					}
				}
				// false 表示系统将会进一步执行 onTouchEvent() 事件响应
				return false;
			}
		});
		btSearch.setOnClickListener(this);
		tvTel.setOnClickListener(this);
		mImgBtn.setOnClickListener(this);
		mDelPicture.setOnClickListener(this);
		mShowPhoto.setOnClickListener(this);
		rl_02Id.setOnClickListener(this);
	}

	private void initData() {
	}

	/**
	 * Binds every view, styles the licence hint, and loads the user and order id that the later
	 * upload and check calls depend on.
	 */
	private void initView() {
		btn_searchbackId = (Button) findViewById(R.id.btn_back);
		rl_02Id = (RelativeLayout) findViewById(R.id.rl_02Id);
		rl_drlicense = (RelativeLayout) findViewById(R.id.rl_drlicense);
		tvDrlicense = (TextView) findViewById(R.id.tv_drlicense);
		spaString = new SpannableString("或者上传清晰、完整的行驶证(正本)照片,有助于我们为您提供更丰富的车辆历史记录。");
		// The three spans all cover only index 0 to 1, so just the first character of the hint is
		// enlarged to 17 dp, made black and bolded.
		spaString.setSpan(new AbsoluteSizeSpan(17, true), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spaString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spaString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDrlicense.setText(spaString);

		myProgressDialog = new MyProgressDialog(UpLoadAgainActivity.this);
		rlflashtime = (RelativeLayout) findViewById(R.id.rl_03Id);
		btSearch = (Button) findViewById(R.id.bt_search);
		etVin = (ClearEditText) findViewById(R.id.et_vin);
		tvTel = (TextView) findViewById(R.id.tv_tel);
		tvFlashTime = (TextView) findViewById(R.id.tv_showmessage);
		mImgBtn = (ImageButton) findViewById(R.id.imgbtn_photoId);
		mShowPhoto = (ImageView) findViewById(R.id.img_showPictureId);
		mLayout = (RelativeLayout) findViewById(R.id.rl_image);
		mDelPicture = (Button) findViewById(R.id.btn_delPictureId);
		keyBoard = (KeyboardView) findViewById(R.id.keyboard_view);

		imageLoader.init(ImageLoaderConfiguration
				.createDefault(UpLoadAgainActivity.this));
		// The stored user must exist, because the next lines call methods on it without a null
		// check.
		userInfo = SharedPreferencesUtil
				.getUser(getApplicationContext());
		// The handler field is already set at this point because field initialisers run before
		// onCreate, so replies from dv always have a target.
		dv = new DataVolley(handler, this);
		userId = userInfo.getUserId();
		// Read from the launching intent and later passed unchanged to saveAndPayReportOrder.
		orderId = getIntent().getStringExtra("orderId");
		tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setText("重新拍照上传");
	}

	/**
	 * Every click first hides the custom keyboard if it is showing, then makes btSearch
	 * unclickable and posts a runnable that makes it clickable again 1000 ms later, before
	 * dispatching on the view id.
	 */
	@Override
	public void onClick(View v) {
		if (keyBoard.getVisibility() == View.VISIBLE) {
			KeyboardUtil keyboardUtil = new KeyboardUtil(keyBoard,
					UpLoadAgainActivity.this, etVin, dv, userInfo, tvFlashTime,
					null);
			keyboardUtil.hideKeyboard();
		}
		btSearch.setClickable(false);
		btnHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				btSearch.setClickable(true);
			}
		}, 1000L);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.imgbtn_photoId:
			if (keyBoard.getVisibility() == View.VISIBLE) {
				KeyboardUtil keyboardUtil = new KeyboardUtil(keyBoard,
						UpLoadAgainActivity.this, etVin, dv, userInfo,
						tvFlashTime, null);
				keyboardUtil.hideKeyboard();
			}
			alertDialogPhoto();
			break;
		case R.id.img_showPictureId:
			// Shows the current photo in a full-screen dialog; the dialog is shown before its
			// window is sized and given content, and tapping the image closes it.
			final AlertDialog dialogPic = new AlertDialog.Builder(this).create();
			dialogPic.show();
			dialogPic.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			dialogPic.getWindow().setContentView(R.layout.layout_big_picture);
			ImageView iv = (ImageView) dialogPic.getWindow().findViewById(
					R.id.iv_bigPic);
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(picturePath);
			ImageLoadUtil.loadImage(imageUrl, iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPic.dismiss();
				}
			});
			break;
		case R.id.btn_delPictureId:
			// Removing the photo hides the preview, brings back the licence hint and clears
			// picturePath, so the next search press only shows the retake toast.
			mLayout.setVisibility(View.GONE);
			rl_drlicense.setVisibility(View.VISIBLE);
			picturePath = "";
			break;
		case R.id.bt_search:
			// With a photo present, this only asks the server for upload credentials; the upload
			// itself starts when the 131073 reply arrives. The button label, disabled state and
			// hidden delete button are restored by the 131074 reply.
			if (!Utilities.isNull(picturePath)) {
				dv.getAliyunParams(userInfo, "");
				btSearch.setText("上传中……");
				btSearch.setClickable(false);
				myProgressDialog.show();
				mDelPicture.setVisibility(View.GONE);
			} else {
				Utilities.showToastTop(UpLoadAgainActivity.this,
						"请重新拍照上传");
			}
			break;
		case R.id.tv_tel:
			// The number passed here is what the dial button calls; the dialog shows its own fixed
			// text.
			alertDialogTel("4001234567");
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * The field text is upper-cased and a check is sent only when its length is exactly 17; at 16
	 * or 18 nothing is sent, and any edit that leaves 17 characters sends another check.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		etVin.setCursorVisible(true);
		vin = etVin.getText().toString().toUpperCase();
		if (vin.length() == 17) {
			dv.check(vin, userId);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		etVin.setCursorVisible(true);
	}

	/**
	 * Hides the custom keyboard on a press and returns true, so the touched view receives no
	 * further handling of the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (keyBoard.getVisibility() == View.VISIBLE) {
				KeyboardUtil keyboardUtil = new KeyboardUtil(keyBoard,
						UpLoadAgainActivity.this, etVin, dv, userInfo,
						tvFlashTime, null);
				keyboardUtil.hideKeyboard();
			}
		}
		return true;
	}

	/**
	 * Created on the thread that builds the activity, so replies posted here run on the main
	 * thread. Each message's obj is cast to ResultObject; after the switch the progress dialogs
	 * are dismissed, and any exception in a branch skips those dismissals and hides the preview
	 * instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ro = (ResultObject) msg.obj;
				Info info;
				switch (msg.what) {
				// Reply to the 17-character check: success caches info and data for later dialogs
				// and routes on the info code; failure shows the server message in the flash bar.
				case 28674:
					info = ro.getInfo();
					if (ro.isSuccess()) {
						infoYet = info;
						dataYet = ro.getData();
						operationByInfo(info, ro.getData(), ro.getUrl());
					} else {
						rlflashtime.setVisibility(View.VISIBLE);
						tvFlashTime.setText(ro.getMessage());
					}
					break;
				// Only success code "200" gives feedback, storing "report" as the login origin and
				// closing the screen; other codes on a successful reply do nothing.
				case 8194:
					if (ro.isSuccess()) {
						info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							Utilities.showToastTop(
									UpLoadAgainActivity.this,
									info.getMessage());
							SharedPreferencesUtil
									.saveLoginFrom(getApplicationContext(),
											"report");
							finish();
						}
					} else {
						Utilities.showToastTop(
								UpLoadAgainActivity.this, ro.getMessage());
					}
					break;
				// "200" closes the screen, "1" offers payment, and "3" offers a call to the
				// administrator when the user type is "2" and otherwise offers payment. A failed
				// reply clears the stored VIN, order id and picture path.
				case 8196:
					if (ro.isSuccess()) {
						info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							Utilities.showToastTop(
									UpLoadAgainActivity.this,
									info.getMessage());
							SharedPreferencesUtil
									.saveLoginFrom(getApplicationContext(),
											"report");
							finish();
						} else if ("1".equals(info.getSuccess())) {
							alertDialogPay(info.getMessage());
						} else if ("3".equals(info.getSuccess())) {
							if ("2".equals(userInfo.getUserType())) {
								alertDialogTelAdmin(info.getMessage(),
										userInfo.getAdminMobile());
							} else {
								alertDialogPay(info.getMessage());
							}
						}
					} else {
						Utilities.showToastTop(
								UpLoadAgainActivity.this, ro.getMessage());
						SharedPreferencesUtil.saveVin(getApplicationContext(), "");
						SharedPreferencesUtil.saveOrderId(
								getApplicationContext(), "");
						SharedPreferencesUtil.savePicturePath(
								getApplicationContext(), "");
					}
					break;
				// Same routing as the previous reply, except that codes "1" and "3" first store
				// the reply data, cast to String, as the current order id, and any other code
				// shows its message.
				case 8198:
					if (ro.isSuccess()) {
						info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							SharedPreferencesUtil
									.saveLoginFrom(getApplicationContext(),
											"report");
							Utilities.showToastTop(
									UpLoadAgainActivity.this,
									info.getMessage());
							finish();
						} else if ("1".equals(info.getSuccess())) {
							SharedPreferencesUtil.saveOrderId(
									getApplicationContext(), (String) ro.getData());
							alertDialogPay(info.getMessage());
						} else if ("3".equals(info.getSuccess())) {
							SharedPreferencesUtil.saveOrderId(
									getApplicationContext(), (String) ro.getData());
							if ("2".equals(userInfo.getUserType())) {
								alertDialogTelAdmin(info.getMessage(),
										userInfo.getAdminMobile());
							} else {
								alertDialogPay(info.getMessage());
							}
						} else {
							Utilities.showToastTop(
									UpLoadAgainActivity.this,
									info.getMessage());
						}
					} else {
						Utilities.showToastTop(
								UpLoadAgainActivity.this, ro.getMessage());
					}
					break;
				// Reuses the info and data cached by the last successful check with this reply's
				// message. If no check has succeeded yet, infoYet is null and the handler's
				// exception path runs instead.
				case 81921:
					if (ro.isSuccess()) {
						String message = ro.getInfo().getMessage();
						int success = Integer.parseInt(infoYet.getSuccess());
						alertDialogAgain(infoYet, "立即查询", "暂不查询", vin,
								success, userInfo, dataYet, message);
					} else {
						Utilities.showToastTop(
								UpLoadAgainActivity.this, ro.getMessage());
					}
					break;
				// Credentials reply: the data map must hold accessKeyId, endpoint, accessKeySecret
				// and securityToken. They build a temporary-token credential provider and a new
				// client, then the photo is put asynchronously. Because this branch returns right
				// after starting the put, the dismissal at the end of handleMessage closes the
				// progress dialog that the search click opened.
				case 131073:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					if ("200".equals(info.getSuccess())) {
						Map<String, String> mapReturn = (Map) ro.getData();
						accessKeyId = mapReturn.get("accessKeyId");
						endpoint = mapReturn.get("endpoint");
						accessKeySecret = mapReturn.get("accessKeySecret");
						securityToken = mapReturn.get("securityToken");
						Date date = new Date(System.currentTimeMillis());
						// The pattern yields 17 digits down to milliseconds, so two uploads by the
						// same user get different keys unless they start in the same millisecond.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmssSSS");
						String strDate = sdf.format(date);
						objectKey = objectKey + userInfo.getUserId();
						objectKey = objectKey + "/" + strDate;
						OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
								accessKeyId, accessKeySecret, securityToken);
						/**
						 * 为OSSClient配置连接超时时间、最大并发请求数、socket超时时间、失败重试次数
						 */
						ClientConfiguration conf = new ClientConfiguration();
						conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
						conf.setSocketTimeout(15 * 1000); // socket超时15秒
						conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
						conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
						oss = new OSSClient(UpLoadAgainActivity.this, endpoint,
								credentialProvider, conf);

						/**
						 * 准备上传所需的参数 bucketName:阿里云存储空间名称 objectKey:阿里云存储下的文件全名
						 * picturePath:本地文件的绝对路径
						 */
						final PutObjectRequest put = new PutObjectRequest(
								bucketName, objectKey, picturePath);
						ObjectMetadata metadata = new ObjectMetadata();
						metadata.setContentType("application/octet-stream");
						try {
							// The base64 MD5 of the file is sent as Content-MD5 so the store can
							// check the bytes it receives. If reading the file fails, the trace is
							// printed and the upload goes ahead without the checksum.
							metadata.setContentMD5(BinaryUtil
									.calculateBase64Md5(picturePath));
						} catch (IOException e) {
							e.printStackTrace();
						}
						put.setMetadata(metadata);
						// Progress is only logged; the UI is not updated.
						put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
							@Override
							public void onProgress(PutObjectRequest request,
									long currentSize, long totalSize) {
								Log.d("PutObject", "currentSize: " + currentSize
										+ " totalSize: " + totalSize);
							}
						});

						// Both callbacks run off the main thread, so each posts its UI and network
						// work to the handler rather than calling it directly.
						oss.asyncPutObject(put,
								new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
									@Override
									public void onSuccess(
											PutObjectRequest request,
											PutObjectResult result) {
										String serverCallbackReturnJson = result
												.getServerCallbackReturnBody();
										// After a successful put, the stored key, user credentials
										// and order id are sent to the server, and the reply
										// arrives as 131074 with the loading dialog shown
										// meanwhile.
										handler.post(new Runnable() {
											public void run() {
												dv.saveAndPayReportOrder(objectKey,
														userInfo.getUserId(),
														userInfo.getToken(), orderId);
												showLoadingDialog();
											}
										});
										Log.d("servercallback",
												serverCallbackReturnJson);
									}

									@Override
									public void onFailure(
											PutObjectRequest request,
											ClientException clientExcepion,
											ServiceException serviceException) {
										// A failed put only shows a toast; the button label and
										// the hidden delete button are left as the search click
										// set them.
										handler.post(new Runnable() {
											public void run() {
												Utilities.showToastTop(
														getApplicationContext(), "图片上传失败，请重试");
											}
										});
										// 请求异常
										if (clientExcepion != null) {
											clientExcepion.printStackTrace();
										}
										if (serviceException != null) {
											Log.e("ErrorCode",
													serviceException
															.getErrorCode());
											Log.e("RequestId",
													serviceException
															.getRequestId());
											Log.e("HostId",
													serviceException.getHostId());
											Log.e("RawMessage",
													serviceException.getRawMessage());
										}
									}
								});
					}
				} else {
					Utilities.showToastTop(getApplicationContext(), ro.getMessage());
				}
					break;
				// Reply to saving the uploaded key against the order; the data map's
				// "reportOrderId" becomes the stored order id for codes "1" and "3". After every
				// outcome the button is re-enabled, relabelled and the delete button shown again.
				case 131074:
				if (ro.isSuccess()) {
					info = ro.getInfo();
					Map<String, String> mapReturn = (Map) ro.getData();
					String reportOrderId = mapReturn.get("reportOrderId");
					if ("200".equals(info.getSuccess())) {
						Utilities.showToastTop(
								UpLoadAgainActivity.this,
								info.getMessage());
						SharedPreferencesUtil
								.saveLoginFrom(getApplicationContext(),
										"report");
						finish();
					} else if ("1".equals(info.getSuccess())) {
						SharedPreferencesUtil.saveOrderId(
								getApplicationContext(),
								reportOrderId);
						alertDialogPay(info.getMessage());
					} else if ("3".equals(info.getSuccess())) {
						SharedPreferencesUtil.saveOrderId(
								getApplicationContext(),
								reportOrderId);
						if ("2".equals(userInfo.getUserType())) {
							alertDialogTelAdmin(info.getMessage(),
									userInfo.getAdminMobile());
						} else {
							alertDialogPay(info.getMessage());
						}
					} else {
						Utilities.showToastTop(
								UpLoadAgainActivity.this,
								info.getMessage());
					}
				} else {
					// A failed reply clears the stored VIN, order id and picture path before
					// showing the server message.
					SharedPreferencesUtil
							.saveVin(getApplicationContext(), "");
					SharedPreferencesUtil.saveOrderId(
							getApplicationContext(), "");
					SharedPreferencesUtil.savePicturePath(
							getApplicationContext(), "");
					Utilities.showToastTop(
							UpLoadAgainActivity.this, ro.getMessage());
					
				}
					btSearch.setClickable(true);
					btSearch.setText("查询");
					// myProgressDialog is set in initView and never cleared before onDestroy, so
					// in practice the delete button is always shown again here.
					if (myProgressDialog != null) {
						mDelPicture.setVisibility(View.VISIBLE);
					}
					break;
				// Codes "200", "3" and "4" show the message in the flash bar, while any other code
				// is ignored. A null code throws, which the catch below absorbs.
				case 8199:
					if (ro.isSuccess()) {
						info = ro.getInfo();
						if (info.getSuccess().equals("200")) {
							rlflashtime.setVisibility(View.VISIBLE);
							tvFlashTime.setText(info.getMessage().toString());
						} else if ("4".equals(info.getSuccess())
								|| "3".equals(info.getSuccess())) {
							rlflashtime.setVisibility(View.VISIBLE);
							tvFlashTime.setText(info.getMessage().toString());
						}
					}
					break;
				default:
					break;
				}
				// Runs after every case that completes normally, so a reply always closes both the
				// old-style and the custom progress dialogs.
				if (pdDialog != null) {
					pdDialog.dismiss();
				}
				dismissLoadingDialog();
			} catch (Exception e) {
				e.printStackTrace();
				if (mLayout != null)
					mLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Routes a successful check on its numeric code. Codes 0, 2, 3, 4 and anything unlisted show
	 * the message in the flash bar. Codes 1 and 200 open the buy-or-later dialog, 5 the pay
	 * dialog, 6 the view-or-again dialog, 7 the wait dialog, and 80 to 82 open FengtianActivity. A
	 * non-numeric code throws NumberFormatException into the handler's catch.
	 */
	private void operationByInfo(Info info, Object data, String url) {
		int success = Integer.parseInt(info.getSuccess());
		// The flash bar text is read before the switch, so brand holds whatever an earlier message
		// left there, not this reply's message.
		brand = tvFlashTime.getText().toString();
		switch (success) {
		case 0:
			rlflashtime.setVisibility(View.VISIBLE);
			tvFlashTime.setText(info.getMessage());
			break;
		case 1:
			alertDialogThree(info, "立即查询", "暂不查询", vin, success, userInfo,
					data);
			break;
		case 2:
			rlflashtime.setVisibility(View.VISIBLE);
			tvFlashTime.setText(info.getMessage());
			break;
		case 3:
			rlflashtime.setVisibility(View.VISIBLE);
			tvFlashTime.setText(info.getMessage());
			break;
		case 4:
			rlflashtime.setVisibility(View.VISIBLE);
			tvFlashTime.setText(info.getMessage());
			break;
		case 5:
			alertDialogTwo(info.getTitle(), info.getMessage(), "继续查询", vin,
					info.getSuccess(), userInfo, data);
			break;
		case 6:
			alertDialogContinueBuy(info, "查看已生成报告", "再次查询", vin, success,
					userInfo, data);
			break;
		case 7:
			alertDialogOne(info.getTitle(), info.getMessage(), "继续等待");
			break;
		// Cases 80, 81 and 82 build the same intent and differ only in the "need" extra, which
		// carries the code itself.
		case 80:
			Intent intent1 = new Intent(UpLoadAgainActivity.this,
					FengtianActivity.class);
			intent1.putExtra("fromTag", "searchFragment");
			intent1.putExtra("need", 80);// need=80,81,82
			intent1.putExtra("vin", vin);
			intent1.putExtra("url", url);
			intent1.putExtra("info", info);
			intent1.putExtra("remark", "");
			intent1.putExtra("feesetId", "");
			intent1.putExtra("num", "");
			intent1.putExtra("money", "");
			intent1.putExtra("brand", brand);
			startActivity(intent1);
			break;
		case 81:
			Intent intent2 = new Intent(UpLoadAgainActivity.this,
					FengtianActivity.class);
			intent2.putExtra("fromTag", "searchFragment");
			intent2.putExtra("need", 81);// need=80,81,82
			intent2.putExtra("vin", vin);
			intent2.putExtra("url", url);
			intent2.putExtra("info", info);
			intent2.putExtra("remark", "");
			intent2.putExtra("feesetId", "");
			intent2.putExtra("num", "");
			intent2.putExtra("money", "");
			intent2.putExtra("brand", brand);
			startActivity(intent2);
			break;
		case 82:
			Intent intent3 = new Intent(UpLoadAgainActivity.this,
					FengtianActivity.class);
			intent3.putExtra("fromTag", "searchFragment");
			intent3.putExtra("need", 82);// need=80,81,82
			intent3.putExtra("vin", vin);
			intent3.putExtra("url", url);
			intent3.putExtra("info", info);
			intent3.putExtra("remark", "");
			intent3.putExtra("feesetId", "");
			intent3.putExtra("num", "");
			intent3.putExtra("money", "");
			intent3.putExtra("brand", brand);
			startActivity(intent3);
			break;
		case 200:
			alertDialogThree(info, "立即查询", "暂不查询", vin, success, userInfo,
					data);
			break;
		default:
			rlflashtime.setVisibility(View.VISIBLE);
			tvFlashTime.setText(info.getMessage());
			break;
		}
	}

	/**
	 * 按钮1：拨打，按钮2：取消(打电话)
	 * 
	 * @param adminMobile
	 */
	private void alertDialogTel(final String adminMobile) {
		// Width is 67% of the screen, for example 1080 px gives (int) 723.6 = 723. The dialog is
		// shown before its content is set because it installs its own content when first shown,
		// which would replace a layout set earlier.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_two);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		tvtitle.setText("汇诚客服热线");
		tvFlashTime.setText("400-123-4567");
		btn1.setText("拨打");
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_cancle);
		btn2.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL dials straight away and needs the CALL_PHONE permission, so
						// without it startActivity throws.
						String tel = "tel:" + adminMobile;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse(tel));
						startActivity(intent);
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 显示adminMobile(按钮为联系管理员)
	 * 
	 * @param msg
	 * @param adminMobile
	 */
	private void alertDialogTelAdmin(String msg, final String adminMobile) {
		// Same layout as the hotline dialog, but the title is the server message and the
		// administrator's number is both shown and dialled.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_two);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		tvtitle.setText(msg);
		tvFlashTime.setText(adminMobile);
		btn1.setText("联系管理员");
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_cancle);
		btn2.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String tel = "tel:" + adminMobile;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse(tel));
						startActivity(intent);
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 按钮1：从相机取得，按钮2：从相册选取(拍照上传)
	 */
	private void alertDialogPhoto() {
		// Bottom dialog sized from the screen width, for example 1080 px gives 1058 by 702 px. The
		// camera and album buttons hide the dialog rather than dismissing it.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setLayout((int) (getWidth() * 0.98),
				(int) (getWidth() * 0.65));
		mDialog.getWindow().setContentView(R.layout.search_photo_item);
		mDialog.getWindow().findViewById(R.id.btn_carmer)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.hide();
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File filePic;
							// The photo goes to a tgsCamera folder on external storage when
							// CameraUtils reports it usable, otherwise to the app's internal files
							// directory, named by the current time in milliseconds.
							if (CameraUtils.isExternalStorageUseful()) {
								File file = new File(Environment
										.getExternalStorageDirectory()
										+ "/tgsCamera/");
								if (!file.exists()) {
									file.mkdirs();// 创建文件夹
								}
								filePic = new File(file,
										System.currentTimeMillis() + ".jpg");
							} else {
								filePic = new File(
										getApplicationContext()
												.getFilesDir(),
										System.currentTimeMillis() + ".jpg");
							}
							// picturePath is set before the camera runs, so a cancelled capture
							// must clear it again, which onActivityResult does.
							picturePath = filePic.getPath();
							mOutPutFileUri = Uri.fromFile(filePic);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									mOutPutFileUri);
							// Any exception while preparing or starting the capture is reported as
							// a missing camera permission.
							startActivityForResult(intent, 0x8003);
						} catch (Exception e) {
							Utilities.showToastTop(
									UpLoadAgainActivity.this,
									"请打开摄像头权限");
						}
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_photo)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.hide();
						Intent intent_album = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Picks from the external image store; the result comes back under request
						// code 0x8005, and onActivityResult resolves it to a file path.
						startActivityForResult(intent_album, 0x8005);
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 按钮1：购买，按钮2：取消(拍照上传)
	 * 
	 * @param msg
	 */
	private void alertDialogPay(String msg) {
		// Buying stores the picture path, "search" as tag and login origin, opens the fee set page
		// and finishes this screen; cancelling shows the delete button again.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_two);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		tvtitle.setText("提示");
		tvFlashTime.setText(msg);
		btn1.setText("购买");
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_cancle);
		btn2.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UpLoadAgainActivity.this,
								BuyFeesetActivity.class);// 价格套餐页
						SharedPreferencesUtil.savePicturePath(getApplicationContext(), picturePath);
						SharedPreferencesUtil.saveTag(getApplicationContext(), "search");
						SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"search");
						startActivity(intent);
						finish();
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						mDelPicture.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 按钮1：立即购买，按钮2：暂存或查看报告(拍照上传)
	 * 
	 * @param info
	 * @param msgBtn1
	 * @param msgBtn2
	 * @param vin
	 * @param status
	 * @param userInfo
	 * @param data
	 */
	private void alertDialogThree(Info info, String msgBtn1, String msgBtn2,
			String vin, int status, UserInfo userInfo, Object data) {
		// The buy button calls dv.buy and shows the loading dialog but leaves this dialog open.
		// The later button saves when status is 200, opens the report with data as the order id
		// and finishes when status is 6, and only dismisses for any other status.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_three);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvmsg = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_buylater);

		tvtitle.setText(info.getTitle());
		tvmsg.setText(info.getMessage());
		btn1.setText(msgBtn1);
		btn2.setText(msgBtn2);
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dv.buy(vin, userInfo.getUserId(), userInfo.getToken(),
								null, null);
						showLoadingDialog();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_buylater)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (status == 200) {
							dv.save(vin, userInfo.getUserId(),
									userInfo.getToken(), null, null);
							showLoadingDialog();
						} else if (status == 6) {
							Intent intent = new Intent(
									UpLoadAgainActivity.this,
									ReportDetailActivity.class);
							intent.putExtra("orderId", (String) data);
							intent.putExtra("barHidden", "0");
							startActivity(intent);
							finish();
						}
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 按钮1：立即查询，按钮2：暂不查询(拍照上传)
	 * 
	 * @param info
	 * @param msgBtn1
	 * @param msgBtn2
	 * @param vin
	 * @param status
	 * @param userInfo
	 * @param data
	 * @param message
	 */
	private void alertDialogAgain(Info info, String msgBtn1, String msgBtn2,
			String vin, int status, UserInfo userInfo, Object data,
			String message) {
		// The message argument replaces the info message; both buttons send a request, show the
		// loading dialog and dismiss.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_again);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvmsg = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_buylater);
		tvtitle.setText(info.getTitle());
		tvmsg.setText(message);
		btn1.setText(msgBtn1);
		btn2.setText(msgBtn2);
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dv.buy(vin, userInfo.getUserId(), userInfo.getToken(),
								null, null);
						showLoadingDialog();
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_buylater)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dv.save(vin, userInfo.getUserId(), userInfo.getToken(),
								null, null);
						showLoadingDialog();
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 按钮1：查看已生成报告，按钮2：再次查询，按钮3：取消
	 * 
	 * @param info
	 * @param msgBtn1
	 * @param msgBtn2
	 * @param vin
	 * @param status
	 * @param userInfo
	 * @param data
	 */
	private void alertDialogContinueBuy(final Info info, String msgBtn1,
			String msgBtn2, final String vin, final int status,
			final UserInfo userInfo, final Object data) {
		// The again button closes this dialog and opens alertDialogAgain with the cached dataYet
		// and an empty message. The view button saves for status 200 or opens the report for
		// status 6, using data as the order id.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_continue);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvmsg = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_buylater);
		Button btn3 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_cancle);

		tvmsg.setText(info.getMessage());
		tvtitle.setText(info.getTitle());
		btn1.setText(msgBtn1);
		btn2.setText(msgBtn2);
		btn3.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buylater)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						alertDialogAgain(info, "立即查询", "暂不查询", vin, status,
								userInfo, dataYet, "");
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (status == 200) {
							dv.save(vin, userInfo.getUserId(),
									userInfo.getToken(), null, null);
							showLoadingDialog();
						} else if (status == 6) {
							Intent intent = new Intent(
									UpLoadAgainActivity.this,
									ReportDetailActivity.class);
							intent.putExtra("orderId", (String) data);
							intent.putExtra("barHidden", "0");
							startActivity(intent);
							finish();
						}
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

	}

	/**
	 * 按钮1：支付查询，按钮2：取消
	 * 
	 * @param title
	 * @param msg
	 * @param msgBtn1
	 * @param vin
	 * @param status
	 * @param userInfo
	 * @param data
	 */
	private void alertDialogTwo(String title, String msg, String msgBtn1,
			String vin, String status, final UserInfo userInfo,
			final Object data) {
		// The pay button sends a pay request with data as the order id only when the string status
		// is "5"; for any other status it just dismisses.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_two);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		Button btn2 = (Button) mDialog.getWindow().findViewById(
				R.id.btn_cancle);
		tvtitle.setText(title);
		tvFlashTime.setText(msg);
		btn1.setText(msgBtn1);
		btn2.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("5".equals(status)) {
							dv.pay((String) data, vin, userInfo.getUserId(),
									userInfo.getToken());
							showLoadingDialog();
						}
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btn_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 按钮1：继续等待
	 * 
	 * @param title
	 * @param msg
	 * @param msgBtn1
	 */
	private void alertDialogOne(String title, String msg, String msgBtn1) {
		// Informational only: the button and a tap outside the dialog both close it.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67),
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_one);
		mDialog.setCanceledOnTouchOutside(true);
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(
				R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow()
				.findViewById(R.id.btn_buynow);
		tvtitle.setText(title);
		tvFlashTime.setText(msg);
		btn1.setText(msgBtn1);
		mDialog.getWindow().findViewById(R.id.btn_buynow)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * Returns the default display width in pixels, refreshing the metrics field on every call.
	 */
	public int getWidth() {
		// 获取屏幕
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timing; onPause ends it with the same page name.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		// Dismissing both progress dialogs on pause keeps them from staying attached to a window
		// that is no longer visible.
		if (pdDialog != null) {
			pdDialog.dismiss();
		}
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For the camera, the file path was stored before capture, so a successful result only
		// needs the preview loaded and the licence hint hidden.
		if (requestCode == 0x8003 && resultCode == RESULT_OK) {
			try {
				if (!Utilities.isNull(picturePath)) {
					mLayout.setVisibility(View.VISIBLE);
					String imageUrl = ImageDownloader.Scheme.FILE
							.wrap(picturePath);
					ImageLoadUtil.loadImage(imageUrl, mShowPhoto);
					rl_drlicense.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Utilities.showToastTop(UpLoadAgainActivity.this, "拍照失败");
			}
		} else if (requestCode == 0x8005 && resultCode == RESULT_OK) {
			// For the album, the chosen content URI is resolved to a file path through the
			// MediaStore DATA column; a null cursor or an empty result shows a retry toast and
			// leaves picturePath unchanged.
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				mLayout.setVisibility(View.VISIBLE);
				rl_drlicense.setVisibility(View.GONE);

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
					cursor.moveToFirst();

				if (cursor != null && cursor.moveToFirst()) {
					int picColumn = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(picColumn);
					cursor.close();

					String imageUrl = ImageDownloader.Scheme.FILE
							.wrap(picturePath);
					ImageLoadUtil.loadImage(imageUrl, mShowPhoto);
				} else {
					Toast.makeText(UpLoadAgainActivity.this, "请重新选择", 0).show();
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			Utilities.showToastTop(UpLoadAgainActivity.this, "已取消");
			picturePath = "";
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pdDialog != null) {
			pdDialog.dismiss();
		}
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		// dv is dropped on destroy, after both progress dialogs have been dismissed.
		dv = null;
	}
	
	/**
	 * Posting to the handler lets listeners and background callbacks show the dialog, and the
	 * main-thread queue keeps show and dismiss calls in the order they were posted.
	 */
	private void showLoadingDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (myProgressDialog != null) {
					myProgressDialog.show();
				}
			}
		});
	}
	
	/**
	 * Also posted, so a dismissal queued after a show runs after it even when both are requested
	 * from the same callback.
	 */
	private void dismissLoadingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}
		});
	}

}
