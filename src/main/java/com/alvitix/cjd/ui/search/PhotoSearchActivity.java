/*
 * Shows a photo taken with the camera or picked from the gallery, lets the user retake or repick
 * it, and on search uploads a downscaled copy to object storage through the OSS SDK before asking
 * the server to save and pay a report order. Requests go out through DataVolley, and replies come
 * back to the shared handler as messages: what 131073 carries upload credentials, and what 131074
 * carries the order outcome. The credential reply builds an OSS client and starts an async upload;
 * on success, that upload posts the order request. The order reply routes to the report screen,
 * the purchase screen or an admin-contact dialog. picturePath, imageKey, objectKey and userInfo
 * are shared between click handling, activity results and the handler. picturePath must hold a
 * file before search is tapped, and initView must load userInfo before any request.
 */
package com.alvitix.cjd.ui.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.buyfeeset.BuyFeesetActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 拍照查询或相册选择
 */
public class PhotoSearchActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_back;
	private TextView tv_search;
	private TextView tv_reSelect;
	private ImageView iv_photo;
	private TextView tv_title;

	/**
	 * Built in initView with the handler, so every reply reaches handleMessage as a Message whose
	 * obj is a ResultObject.
	 */
	private DataVolley dv;
	private DisplayMetrics metrics;
	private AlertDialog mDialog;
	private Uri mOutPutFileUri;
	private String picturePath;
	private String type;
	private String orderId;
	// 查询状态
	private String isShow;
	private String isShowUrl;
	private UserInfo userInfo;
	/**
	 * Timestamp plus random suffix built in initData. It is sent with the credential request and
	 * saved for the login handoff.
	 */
	private String imageKey;
	private MyProgressDialog dialog_loading;

	/**
	 * These four values are overwritten from the 131073 reply before the OSS client is built from
	 * them.
	 */
	private String endpoint = "";
	private String accessKeyId = "";
	private String accessKeySecret = "";
	private String securityToken = "";
	private static final String bucketName = "cjdbucket";
	/**
	 * Prefix only. The 131073 branch appends the user id and a 17-digit timestamp, e.g.
	 * vin_img/<userId>/<yyyyMMddHHmmssSSS>, and the same key is later sent to the server as the
	 * image reference.
	 */
	private String objectKey = "vin_img/";
	private OSS oss;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity. The upload callbacks post through it so that toasts and the loading
	 * dialog run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Any exception inside the switch, such as a cast failure or a missing map, is
				// caught below and only printed.
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {
					// 获取oss 授权码
					case 131073:
						if (ro.isSuccess()) {
							Info info = ro.getInfo();
							// Only status "200" starts an upload; every other status dismisses the
							// loading dialog and shows the server message.
							if ("200".equals(info.getSuccess())) {
								final Map<String, String> map = (Map<String, String>) ro.getData();
								accessKeyId = map.get("accessKeyId");
								endpoint = map.get("endpoint");
								accessKeySecret = map.get("accessKeySecret");
								securityToken = map.get("securityToken");
								
								Date date = new Date(System.currentTimeMillis());
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
								String strDate = sdf.format(date);
								objectKey = objectKey + userInfo.getUserId();
								objectKey = objectKey + "/" + strDate;

								// The credential provider takes the temporary key pair plus
								// security token from the reply.
								OSSCredentialProvider ossCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId,
										accessKeySecret, securityToken);
								ClientConfiguration conf = new ClientConfiguration();
								conf.setConnectionTimeout(15 * 1000); 		    // 连接超时，默认15秒
								conf.setSocketTimeout(15 * 1000); 				// socket超时，默认15秒
								conf.setMaxConcurrentRequest(5); 				// 最大并发请求书，默认5个
								conf.setMaxErrorRetry(2); 						// 失败后最大重试次数，默认2次

								// 创建OSSClient实例
								oss = new OSSClient(PhotoSearchActivity.this, endpoint, ossCredentialProvider, conf);
								// picturePath here is the compressed copy written in onClick, not
								// the original photo.
								PutObjectRequest put = new PutObjectRequest(bucketName, objectKey,
										picturePath);
								ObjectMetadata metadata = new ObjectMetadata();
								// 默认为二进制流
								metadata.setContentType("application/octet-stream");
								try {
									// If hashing the file throws IOException, the metadata goes
									// out without an MD5 and the upload still proceeds.
									metadata.setContentMD5(BinaryUtil.calculateBase64Md5(picturePath));
								} catch (IOException e) {
									e.printStackTrace();
								}
								put.setMetadata(metadata);
								// 异步上传时可以设置进度回调
								put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
									@Override
									public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
										Log.i("PutObjectalex", " totalSize: " + totalSize);
									}
								});
								// Returns at once. The loading dialog shown in onClick stays up
								// while the upload runs.
								oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
									@Override
									public void onSuccess(PutObjectRequest request, PutObjectResult result) {
										String serverCallbackReturnJson = result.getServerCallbackReturnBody();
										handler.post(new Runnable() {
											public void run() {
												// The uploaded object key identifies the image to
												// the server, and the empty last argument is passed
												// as is.
												dv.saveAndPayReportOrder(objectKey, userInfo.getUserId(), userInfo.getToken(), "");
												Utilities.showToastTop(getApplicationContext(), "上传成功");
												dialog_loading.show();
											}
										});
										Log.d("servercallback", serverCallbackReturnJson);
									}

									@Override
									public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
										// 请求异常
										handler.post(new Runnable() {
											public void run() {
												Utilities.showToastTop(getApplicationContext(), "图片上传失败，请重试");
											}
										});
										if (clientExcepion != null) {
											// 本地异常如网络异常等
											clientExcepion.printStackTrace();
										}
										if (serviceException != null) {
											// 服务异常
											Log.e("ErrorCode", serviceException.getErrorCode());
											Log.e("RequestId", serviceException.getRequestId());
											Log.e("HostId", serviceException.getHostId());
											Log.e("RawMessage", serviceException.getRawMessage());
										}

									}
								});
							} else if (info.getSuccess().equals("203")) {
								if (dialog_loading != null) {
									dialog_loading.dismiss();
								}
								Utilities.showToastTop(getApplicationContext(), info.getMessage());
							} else {
								Utilities.showToastTop(getApplicationContext(), info.getMessage());
								if (dialog_loading != null) {
									dialog_loading.dismiss();
								}
							}
						} else {
							Utilities.showToastTop(getApplicationContext(), ro.getMessage());
						}

						break;
					// The three values are read before the status check, so orderId is available
					// in every branch below.
					case 131074:
						if (ro.isSuccess()) {
							Info info = ro.getInfo();
							Map<String, String> map = (Map<String, String>) ro.getData();
							isShow = map.get("isShow");
							isShowUrl = map.get("isShowUrl");
							orderId = map.get("reportOrderId");
							if ("200".equals(info.getSuccess())) {
								Intent intent = new Intent(PhotoSearchActivity.this, ReportDetailActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("barHidden", "0");
								intent.putExtra("barStyle", "0");
								// finish is called before startActivity, so this screen is gone
								// from the back stack once the report opens.
								finish();
								startActivity(intent);

								// isShow and isShowUrl are persisted under the "coffeeCup"
								// preferences file for later screens.
								Map<String , String> spMap = new HashMap<String ,String>();
								spMap.put("isShow", isShow);
								spMap.put("isShowUrl", isShowUrl);
								SharedPreferencesUtil.writeSharedprefence("coffeeCup", spMap, getApplicationContext());
							} else if ("1".equals(info.getSuccess())) {
								SharedPreferencesUtil.saveOrderId(getApplicationContext(), orderId);
								Intent intent = new Intent(PhotoSearchActivity.this, BuyFeesetActivity.class);
								SharedPreferencesUtil.savePicturePath(getApplicationContext(), picturePath);
								SharedPreferencesUtil.saveTag(getApplicationContext(), "search");
								SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "search");
								startActivity(intent);
								finish();
							} else if ("3".equals(info.getSuccess())) {
								SharedPreferencesUtil.saveOrderId(getApplicationContext(), orderId);
								if ("2".equals(userInfo.getUserType())) {
									alertDialogTelAdmin(info.getMessage(), userInfo.getAdminMobile());
								} else {
									// 选择购买点
									Intent intent = new Intent(PhotoSearchActivity.this, BuyFeesetActivity.class);
									SharedPreferencesUtil.savePicturePath(getApplicationContext(), picturePath);
									SharedPreferencesUtil.saveTag(getApplicationContext(), "search");
									SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "search");
									startActivity(intent);
									finish();
								}

							} else {
								Utilities.showToastTop(PhotoSearchActivity.this, info.getMessage());
							}
						} else {
							// On a failed request, the stored vin, order id and picture path are
							// cleared so nothing stale is resumed.
							SharedPreferencesUtil.saveVin(getApplicationContext(), "");
							SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
							SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
							Utilities.showToastTop(PhotoSearchActivity.this, ro.getMessage());
						}

						// Runs after every 131074 outcome, so the loading dialog never outlives
						// this reply.
						if (dialog_loading != null) {
							dialog_loading.dismiss();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private String url_statement = "https://api.vehicle-check.example/app/queryStatement.jsp";

	/**
	 * initView runs before initData because initData writes into iv_photo and tv_reSelect, and
	 * both must run before setAllEvents attaches listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_search);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initData();
		setAllEvents();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("查询");

		dialog_loading = new MyProgressDialog(this);
		// userInfo is read once here, and later null checks and requests use this snapshot.
		dv = new DataVolley(handler, this);
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_reSelect = (TextView) findViewById(R.id.tv_reSelect);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
	}

	private void setAllEvents() {
		btn_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_reSelect.setOnClickListener(this);
	}

	private void initData() {
		// 拍照识别车架号
		picturePath = getIntent().getStringExtra("picturePath");
		orderId = getIntent().getStringExtra("orderId");
		type = getIntent().getStringExtra("type");
		// 有照片路径
		if (!Utilities.isNull(picturePath)) {
			ImageLoadUtil.loadPicture(picturePath, iv_photo);
			// 时间戳加随机数作key
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			Date curDate = new Date(System.currentTimeMillis());
			// nextInt(20000) gives 0..19999, "% 10001" folds that to 0..10000, and "+ 10000" gives
			// 10000..20000; e.g. 15000 % 10001 = 4999, plus 10000 = 14999.
			int s = new Random().nextInt(20000) % 10001 + 10000;
			imageKey = sdf.format(curDate) + s;
			Log.i("imageKey", imageKey);
		}

		// Any other type leaves the label as laid out, and tapping reselect then launches nothing.
		if ("camera".equals(type)) { // 拍照回来按钮显示重拍
			tv_reSelect.setText("重拍");
		} else if ("album".equals(type)) {
			tv_reSelect.setText("重选");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the stored path, head vin and unpaid order id so a later visit does not resume
		// this search.
		case R.id.btn_back:
			// 清picturePath
			SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");
			// 清头车架号
            SharedPreferencesUtil.savePVin(getApplicationContext(), "");
			// 清未支付orderId
            SharedPreferencesUtil.saveOrderId(getApplicationContext(), "");
            finish();
            break;
		case R.id.tv_reSelect:
			// Cleared first. If capture or picking is cancelled, onActivityResult keeps it empty
			// and search then asks for a retake.
			picturePath = "";
			if ("camera".equals(type)) {
				try {
					// 启动系统相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File filePic;
					// 如果有内容卡，存到tgsCamera文件下
					if (CameraUtils.isExternalStorageUseful()) {
						File file = new File(
								Environment.getExternalStorageDirectory() + "/tgsCamera/");
						if (!file.exists()) {
							file.mkdirs();
						}
						// 照片位置
						filePic = new File(file, System.currentTimeMillis() + ".jpg");
					} else {
						// 存到应用内部文件目录下
						filePic = new File(getApplicationContext().getFilesDir(),
								System.currentTimeMillis() + ".jpg");
					}
					// Set before the camera returns, because the camera writes to this file and
					// onActivityResult only reads picturePath.
					picturePath = filePic.getPath();
					mOutPutFileUri = Uri.fromFile(filePic);
					// 图片路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					// Request code 32771 is matched in onActivityResult to show the captured file.
					startActivityForResult(intent, 32771);
				} catch (Exception e) { // 请打开摄像头权限
					Utilities.showToastTop(this, "请打开摄像头权限");
				}
			} else if ("album".equals(type)) {
				Intent intent_album = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 32773 is matched in onActivityResult to resolve the picked image's
				// file path.
				startActivityForResult(intent_album, 32773);
			}

			break;
		case R.id.tv_search:
			MobclickAgent.onEvent(getApplicationContext(), "shangchuan");
			// Defaults to agreed. Only a stored ISAGREE value of false in the "isAgree"
			// preferences blocks the search with the agreement dialog.
			boolean isAgree = true;
			// 阅读并同意条款
			Map<String, Object> map = (Map<String, Object>) SharedPreferencesUtil
					.readSharedPreferences("isAgree", getApplicationContext());
			if (map.size() > 0) {
				isAgree = (boolean) map.get("ISAGREE");
			}
			if (!isAgree) {
				noAgreeDialog();
				break;
			}
			if (!Utilities.isNull(picturePath)) {
				// Downscales the photo and saves it under a new millis name. picturePath is then
				// rebuilt as <external storage>/tgsCamera/<picName>, so the upload reads that
				// file.
				Bitmap bitmap = CameraUtils.getSmallBitmap(picturePath);
				String picName = System.currentTimeMillis()+".jpg";
				CameraUtils.saveBitmapPicture(bitmap, picName, getApplicationContext());
				picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tgsCamera/" + picName;

				// 上传查询前需要先登录
				if (Utilities.isNull(userInfo.getAccount())) {
					// 跳转选择登录方式界面
					Intent intent = new Intent(this, LoginChooseActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
					// 保存当前的页面为来源页
					SharedPreferencesUtil.saveLoginFrom(getApplicationContext(), "search");
					// 保存图片路径和imageKey
					Map<String , Object> spMap = new HashMap<String ,Object>();
					spMap.put("picturePath", picturePath);
					spMap.put("imageKey", imageKey);
					SharedPreferencesUtil.writeSharedprefence("PICTUREPATH", spMap, getApplicationContext());
					finish();
					break;
				}

				//获取授权码
				dv.getAliyunParams(userInfo, imageKey);
				dialog_loading.show();

			} else {
				Utilities.showToastTop(this, "请重新拍照");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	// 用户拍照或相册选择成功后回调到这
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//拍照成功回到这
        if (requestCode == 32771 && resultCode == RESULT_OK) {
			// 展示图片
			if (!Utilities.isNull(picturePath)) {
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(picturePath);
				ImageLoadUtil.loadImage(imageUrl,iv_photo);
			}
			
		// 本地相册选择
		} else if (requestCode == 32773 && resultCode == RESULT_OK) {
			// Resolves the gallery content URI to a file path through the MediaStore DATA column;
			// if no row comes back, the user is asked to pick again.
			Uri selectedImage = data.getData();
			if (selectedImage != null && !"".equals(selectedImage)) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
				}
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
					// 展示图片
					String imageUrl = ImageDownloader.Scheme.FILE.wrap(picturePath);
					ImageLoadUtil.loadImage(imageUrl,iv_photo);
				} else {
					Toast.makeText(this, "请重新选择", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			Utilities.showToastTop(this, "已取消");
			picturePath = "";
		}
	}
	
	/**
	 * 拨打号码AlertDialog
	 * @param adminMobile
	 */
	private void alertDialogTel(final String adminMobile){
		// The dialog must be shown before setContentView on its window, and its width is two
		// thirds of the screen; e.g. 1080 px × 0.67 = 723.6, cast to 723.
		mDialog = new AlertDialog.Builder(PhotoSearchActivity.this).create();
		mDialog.show();// 注意此处要放在setContentView前实例化
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67), LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_two);// 设置内容
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow().findViewById(R.id.btn_buynow);
		tvtitle.setText("车鉴定客服热线");
		tvFlashTime.setText("400-000-0000");
		btn1.setText("拨打");
		Button btn2 = (Button) mDialog.getWindow().findViewById(R.id.btn_cancle);
		btn2.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				String tel = "tel:" + adminMobile;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse(tel));
				startActivity(intent);
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 阅读所有条款弹窗提示
	 */
	private void noAgreeDialog(){
		// Only the cancel button gets a listener here. Closing the dialog leaves the user on this
		// screen.
		mDialog = new AlertDialog.Builder(PhotoSearchActivity.this).create();
		mDialog.show();// 注意此处要放在setContentView前实例化
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67), LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_agree);// 设置内容
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
		tvtitle.setText("请同意车鉴定服务协议");
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Same layout as alertDialogTel, but shows the server message and the admin number, and both
	 * buttons also finish this activity.
	 */
	private void alertDialogTelAdmin(String msg, final String adminMobile){
		mDialog = new AlertDialog.Builder(PhotoSearchActivity.this).create();
		mDialog.show();// 注意此处要放在setContentView前实例化
		mDialog.getWindow().setLayout((int) (getWidth() * 0.67), LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setContentView(R.layout.dialog_two);// 设置内容
		TextView tvtitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
		TextView tvFlashTime = (TextView) mDialog.getWindow().findViewById(R.id.tv_msg);
		Button btn1 = (Button) mDialog.getWindow().findViewById(R.id.btn_buynow);
		tvtitle.setText(msg);
		tvFlashTime.setText(adminMobile);
		btn1.setText("联系管理员");
		Button btn2 = (Button) mDialog.getWindow().findViewById(R.id.btn_cancle);
		btn2.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = "tel:" + adminMobile;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse(tel));
				startActivity(intent);
				mDialog.dismiss();
				finish();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				finish();
			}
		});
	}
	

	@Override
	public int getWidth(){
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics(); //获取分辨率
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}
}
