/*
 * Shows and edits the signed-in user's account page: name, gender, identity, password, bound
 * mobile, promotion code, avatar and logout. At creation it shows the avatar cached under the
 * "HEADIMG" preferences. Each onResume asks DataVolley for account info; DataVolley posts the
 * reply as a Message to the handler, which fills the views and re-caches the avatar when it
 * changed. Clicks go through onClick to bottom dialogs or other activities. Gender and identity
 * picks update the label at once and send updateUserInfo. A camera or gallery pick goes through
 * onActivityResult to HeadImgCutActivity with the picture path.
 */
package com.alvitix.cjd.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Account;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.bindingUpdate.ChangeChooseActivity;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.CircleImageView;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 账户中心 - 个人
 */
public class AccountDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Loaded from preferences in initData; its userId is sent with the info request and every
	 * updateUserInfo call.
	 */
	private UserInfo user;
	private ImageButton pmtImg;
	private TextView tvActNum, tvActName, tvActSex, tvPromocode, tvUnbindnumId,tvFeature;
	/**
	 * Built with the handler below, so every network reply arrives as a Message on it.
	 */
	private DataVolley dv;
	private Button btnBack,btnExit;
	private RelativeLayout rlName, rlSex, rlPsw, rlUnbind, rlPromotion,rlProfile,rlFeature;
	private RelativeLayout rlConfirm;
	private CircleImageView imgProfile;
	private DisplayMetrics displayMetrics;
	private Uri mOutPutFileUri;
	/**
	 * newheadImg is the server avatar URL or path; spHeadImg and spHeadName are the cached copies
	 * from "HEADIMG"; hasPwd comes from the launching Intent.
	 */
	private String newheadImg,spHeadImg,spHeadName,hasPwd;
	/**
	 * Stays null until the first successful account-info reply, which is why the promotion click
	 * checks it.
	 */
	private Account account;
	/**
	 * Shared by the avatar, gender and identity dialogs, and each one replaces it; the logout
	 * dialog uses its own local instead.
	 */
	private AlertDialog mDialog;
	private static final String mPageName = "AccountDetailActivity";
	private MyProgressDialog loading;
	private TextView tvTitle;
	private TextView tvPwd;
	/**
	 * Set just before the camera starts; the camera branch of onActivityResult reads this field
	 * rather than the returned Intent.
	 */
	private String picturePath = "";
	private ImageButton ib_feature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initEvent and initData use the views it looks up, and
		// initData must create dv before onResume uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		CjdApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	/**
	 * Shows the cached avatar at once, so the page has an image before the network reply arrives.
	 */
	private void initData() {
		loading = new MyProgressDialog(this);
		dv = new DataVolley(handler,this);
		user = SharedPreferencesUtil.getUser(getApplicationContext());
		Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences("HEADIMG",getApplicationContext());
		// With an empty preference map both cached fields stay null, isNull holds and nothing is
		// loaded.
		if(map.size()>0){
			spHeadImg = (String) map.get("headImg");
			spHeadName = (String) map.get("headName");
		}
		if(!Utilities.isNull(spHeadImg)){
			// Any value containing "http" is treated as a remote URL; anything else as a local
			// file path.
			if(spHeadImg.contains("http")){
				LoadImage(spHeadImg,imgProfile);
			}else{
				// 本地图片路径需转成 file:// 形式再加载
				LoadImage(ImageDownloader.Scheme.FILE.wrap(spHeadImg),imgProfile);
				
			}
			
		}
		
	}

	/**
	 * Every clickable row and button is routed to the single onClick switch.
	 */
	private void initEvent() {
		rlProfile.setOnClickListener(this);
		rlFeature.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlPsw.setOnClickListener(this);
		rlUnbind.setOnClickListener(this);
		rlConfirm.setOnClickListener(this);
		rlPromotion.setOnClickListener(this);
	}
	
    @Override
    protected void onRestart() {
        super.onRestart();
    }
	

	private void initView() {
		imgProfile = (CircleImageView) findViewById(R.id.img_profile);
		tvPwd = (TextView)findViewById(R.id.tv_pwdId);
		hasPwd = getIntent().getStringExtra("hasPwd");
		// Only the exact extra "0" gives the set-password label; a missing extra or any other
		// value gives the change-password label.
		if("0".equals(hasPwd)){
			tvPwd.setText("设置密码");
		}else{
			tvPwd.setText("修改密码");
		}
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("我的账户");
		pmtImg = (ImageButton)findViewById(R.id.ib_go);
		tvPromocode = (TextView)findViewById(R.id.tv_pmtId);
		tvActNum = (TextView) findViewById(R.id.tv_num);
		tvActName = (TextView) findViewById(R.id.tv_name);
		tvFeature = (TextView)findViewById(R.id.tv_feature);
		tvActSex = (TextView) findViewById(R.id.tv_sex);
		tvUnbindnumId = (TextView)findViewById(R.id.tv_unbindnumId);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnExit = (Button)findViewById(R.id.btn_mexitappId);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		rlProfile = (RelativeLayout)findViewById(R.id.rl_profile);
		rlFeature = (RelativeLayout)findViewById(R.id.rl_feature);
		rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		rlPsw = (RelativeLayout) findViewById(R.id.rl_password);
		rlUnbind = (RelativeLayout)findViewById(R.id.rl_unbind);
		rlConfirm = (RelativeLayout)findViewById(R.id.rl_confirm);
		rlPromotion = (RelativeLayout) findViewById(R.id.rl_promotion);
		ib_feature = (ImageButton)findViewById(R.id.ib_feature);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Same exit path as the hardware back key: finish, record "account" as the login
			// source, then play the reverse slide animation.
			finish();
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.rl_feature:
			MobclickAgent.onEvent(AccountDetailActivity.this, "身份");
			String featurestr = tvFeature.getText().toString();
			// featureType maps the shown label to a code; code "1" or "0" counts as already
			// chosen, so only the arrow is hidden and no dialog opens.
			String features = Utilities.featureType(featurestr);
			if("1".equals(features) || "0".equals(features)){
			    ib_feature.setVisibility(View.GONE);
			}else{
				alertDialogFeature();
			}
			break;
		case R.id.rl_profile:
			MobclickAgent.onEvent(AccountDetailActivity.this, "更换头像");
			// Camera permission is checked before storage; if either is missing, a toast shows,
			// the settings screen opens and no dialog appears.
			if (!XXPermissions.isHasPermission(AccountDetailActivity.this, Permission.CAMERA)) {
			    Utilities.showToastCenterGray(AccountDetailActivity.this, "当前操作需要您授权相机权限");
			    XXPermissions.gotoPermissionSettings(AccountDetailActivity.this);
				return;
			}
			if (!XXPermissions.isHasPermission(AccountDetailActivity.this, Permission.Group.STORAGE)) {
			    Utilities.showToastCenterGray(AccountDetailActivity.this, "当前操作需要您授权存储权限");
			    XXPermissions.gotoPermissionSettings(AccountDetailActivity.this);
				return;
			}
			alertDialogProfile();
			break;
		case R.id.btn_mexitappId:
			MobclickAgent.onEvent(AccountDetailActivity.this, "accountQuit");
			alertDialogExit("您确定要退出么？");
			break;
		case R.id.rl_name:
			MobclickAgent.onEvent(AccountDetailActivity.this, "cjd-xingming");
			Intent intent = new Intent(this, UpdateNameActivity.class);
			intent.putExtra("realName", tvActName.getText().toString());
			startActivity(intent);
			break;
		case R.id.rl_sex:
			MobclickAgent.onEvent(AccountDetailActivity.this, "cjd-chengwei");
			alertDialogSex();
			break;
		case R.id.rl_password:
			MobclickAgent.onEvent(AccountDetailActivity.this, "cjd-xiugaimima");
			// Without a password the set screen opens on top of this one; otherwise this activity
			// finishes before the change screen starts.
			if("0".equals(hasPwd)){
				Intent setPwd = new Intent(AccountDetailActivity.this,SetPwdActivity.class);
				startActivity(setPwd);
			}else{
				Intent intent2 = new Intent(this, UpdatePwdActivity.class);
				finish();
				startActivity(intent2);
			}
			break;
		case R.id.rl_unbind:
			MobclickAgent.onEvent(AccountDetailActivity.this, "cjd-genghuanbangding");
			Intent intentbind = new Intent(this, ChangeChooseActivity.class);
			intentbind.putExtra("oldmobile", tvUnbindnumId.getText().toString());
			startActivity(intentbind);
			break;
		case R.id.rl_confirm:
			break;
		case R.id.rl_promotion:
			MobclickAgent.onEvent(AccountDetailActivity.this, "accountcode");
			// Before the first account-info reply there is no promo data, so the click is ignored.
			if(account == null){
				break;
			}
			// An existing code makes the row unclickable; an empty one opens PromotionActivity.
			if(!account.getPromoCode().isEmpty()){
				rlPromotion.setClickable(false);
			}else{
				Intent intent3 = new Intent(this, PromotionActivity.class);
				startActivity(intent3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 退出
	 */
	private void alertDialogExit(String info) {
		// The dialog is a square sized from screen width, e.g. 1080 px wide gives (int)(1080 ×
		// 0.67) = 723 px per side.
		final AlertDialog mDialog = new AlertDialog.Builder(AccountDetailActivity.this).create();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		double wid = displayMetrics.widthPixels;
		mDialog.show();
		mDialog.getWindow().setLayout((int) (wid*0.67), (int) (wid*0.67));
		mDialog.getWindow().setContentView(R.layout.dialog_two);
		TextView tvTitle = (TextView) mDialog.getWindow().findViewById(R.id.tv_title);
		TextView tvMsg = (TextView) mDialog.getWindow().findViewById(R.id.tv_msg);
		Button btn_ok = (Button) mDialog.getWindow().findViewById(R.id.btn_buynow);
		tvTitle.setText("提示");
		tvMsg.setText(info);
		btn_ok.setText("确定");
		Button btn_cancle = (Button) mDialog.getWindow().findViewById(R.id.btn_cancle);
		btn_cancle.setText("取消");
		mDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shows the progress dialog, which onDestroy dismisses after the finish below.
				mDialog.dismiss();
				loading.show();
				MobclickAgent.onProfileSignOff();// 统计用户退出数据
				JPushInterface.stopPush(getApplicationContext());//极光推送  注销生效
				// The login source and the emptied VIN and picture path are written after the
				// general clear, so those values are what remain in preferences.
				SharedPreferencesUtil.clearShared(getApplicationContext());// 清除缓存数据
				SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");// 记录登录来源
				SharedPreferencesUtil.saveVin(getApplicationContext(), "");//退出（切换用户）序列号清空
				SharedPreferencesUtil.savePicturePath(getApplicationContext(), "");//退出（切换用户）路径清空
				// Avatar cache and identity marker live in their own named preference files, so
				// each is cleared by name.
				SharedPreferencesUtil.clearShared(getApplicationContext(),"HEADIMG");//退出（切换用户）清除头像缓存文件
				SharedPreferencesUtil.clearShared(getApplicationContext(),"FEATURECHOOSE");//清除身份（车商或个人）的标记
				SharedPreferencesUtil.clearShared(AccountDetailActivity.this.getApplicationContext());//清空用户缓存数据
				finish();

			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public String getVersion() {
		// Returns the installed versionName, or "1.0.0" when the package lookup throws.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return String.valueOf(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			return "1.0.0";
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
		if (resultCode == Activity.RESULT_OK) {

			// 0x8005 is the request code used for the gallery pick in alertDialogProfile.
			if (requestCode == 0x8005) {// 相册
				Uri u = data.getData();
				if (null == u) {
					return;
				}
				// 从相册获取图片的路径
				String[] proj = { MediaStore.Images.Media.DATA };// DATA:实际路径
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column.
				Cursor c = getContentResolver().query(u, proj, null, null, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
				}

				// This second moveToFirst decides the branch; a null or empty cursor falls to the
				// "please reselect" toast.
				if (c != null && c.moveToFirst()) {
					int column_index = c.getColumnIndex(proj[0]);// 图片在图库中的列定位
					this.picturePath = c.getString(column_index);// 图片的路径根据列定义获取
					c.close();
					Intent intent = new Intent(this,HeadImgCutActivity.class);
					intent.putExtra("picturePath", picturePath);
					// This activity does not wait for the crop result; returning here runs
					// onResume, which fetches account info and reloads the avatar if its name
					// changed.
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "请重新选择", Toast.LENGTH_SHORT).show();
				}
			}else if(requestCode == 0x8003){//相机
				try {
					Intent mIntent = new Intent(this,HeadImgCutActivity.class);
					mIntent.putExtra("picturePath", picturePath);
					startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		} else if (resultCode == Activity.RESULT_CANCELED) {
			Utilities.showToastCenterGray(getApplicationContext(), "已取消");
		}

	}
	
	/**
	 * Bottom-anchored chooser at 98% of getWidth(), e.g. 1080 gives (int)1058.4 = 1058 px; height
	 * wraps its content.
	 */
	private void alertDialogProfile() {
		mDialog = new AlertDialog.Builder(AccountDetailActivity.this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		double dis = getWidth();
		dis = dis * 0.98;

		mDialog.getWindow().setLayout((int) dis, LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setContentView(R.layout.dialog_account_photo);
		mDialog.getWindow().findViewById(R.id.ll_camera).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides rather than dismisses the chooser before the camera starts.
				mDialog.hide();
				try {
					// 调用系统的拍照功能
					 Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file;
					// Uses a tgsCamera folder on external storage when CameraUtils allows it,
					// otherwise the app's internal files directory; the name is the current millis
					// plus ".jpg".
					if (CameraUtils.isExternalStorageUseful()) {
						File files = new File(Environment.getExternalStorageDirectory() + "/tgsCamera/");
					        if (!files.exists()) {
					        	files.mkdirs(); 
					        }
						
						String filename = System.currentTimeMillis() + ".jpg";
						file = new File(files, filename);
					} else {
						file = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");
					}
					picturePath = file.getPath();
					// The camera writes its output to this file Uri, so the photo ends up at
					// picturePath.
					mOutPutFileUri = Uri.fromFile(file);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					startActivityForResult(cameraintent, 0x8003);
				} catch (Exception e) {
					Utilities.showToastCenterGray(getApplicationContext(), "请打开摄像头权限");
				}
			}
		});

		mDialog.getWindow().findViewById(R.id.ll_picture).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.hide();
				// Picks from external media images; the result returns with request code 0x8005.
				Intent gallintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(gallintent, 0x8005);
			}
		});

		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

	}
	
	/**
	 * 设置图片
	 */
	private void LoadImage(String currentLogoUrl, ImageView view) {
		// Loads into the view through ImageLoader; the listener does nothing on any callback, so
		// load results are not reported here.
		ImageLoader.getInstance().displayImage(currentLogoUrl, view, new ImageLoadingListener(){

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
		});
	}

	/**
	 * Marks the current gender by showing the check image for the label; an unknown label hides
	 * all three, and an empty one leaves them as the layout defines.
	 */
	private void alertDialogSex() {
		String sex = tvActSex.getText().toString();
		mDialog = new AlertDialog.Builder(AccountDetailActivity.this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		double dis = getWidth();
		dis = dis * 0.98;
		mDialog.getWindow().setLayout((int) dis, LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setContentView(R.layout.dialog_account_sex);
		ImageView iv_male = (ImageView) mDialog.getWindow().findViewById(R.id.img_male);
		ImageView iv_famale = (ImageView) mDialog.getWindow().findViewById(R.id.img_famale);
		ImageView iv_secret = (ImageView)mDialog.getWindow().findViewById(R.id.img_secret);
		if (!Utilities.isNull(sex)) {
			switch (sex) {
			case "先生":
				iv_male.setVisibility(View.VISIBLE);
				break;

			case "女士":
				iv_famale.setVisibility(View.VISIBLE);
				break;
			case "保密":
				iv_secret.setVisibility(View.VISIBLE);
				break;
			default:
				iv_male.setVisibility(View.GONE);
				iv_famale.setVisibility(View.GONE);
				iv_secret.setVisibility(View.GONE);
				break;
			}

		}

		mDialog.getWindow().findViewById(R.id.ll_male).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvActSex.setText("先生");
				// The label changes before the server replies; the second argument carries the
				// gender code: "1" 先生, "2" 女士, "0" 保密.
				dv.updateUserInfo(user.getUserId(), "1", "", "","","");
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.ll_famale).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvActSex.setText("女士");
				dv.updateUserInfo(user.getUserId(), "2", "", "","","");
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.ll_secret).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvActSex.setText("保密");
				dv.updateUserInfo(user.getUserId(), "0", "", "","","");
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}
	/**
	 * Same bottom-dialog pattern as the gender dialog, for choosing between 个人 and 车商.
	 */
	private void alertDialogFeature() {
		String feature = tvFeature.getText().toString();
		mDialog = new AlertDialog.Builder(AccountDetailActivity.this).create();
		mDialog.show();
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		double dis = getWidth();
		dis = dis * 0.98;
		mDialog.getWindow().setLayout((int) dis, LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setContentView(R.layout.dialog_account_feature);
		ImageView iv_dealer = (ImageView) mDialog.getWindow().findViewById(R.id.img_dealer);
		ImageView iv_famale = (ImageView) mDialog.getWindow().findViewById(R.id.img_owner);
		if (!Utilities.isNull(feature)) {
			switch (feature) {
			case "个人":
				iv_dealer.setVisibility(View.GONE);
				iv_famale.setVisibility(View.VISIBLE);
				break;
			case "车商":
				iv_dealer.setVisibility(View.VISIBLE);
				iv_famale.setVisibility(View.GONE);
				break;
			default:
				iv_dealer.setVisibility(View.GONE);
				iv_famale.setVisibility(View.GONE);
				break;
			}

		}

		mDialog.getWindow().findViewById(R.id.ll_dealer).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvFeature.setText("车商");
				// The identity code goes in the fifth argument: "0" for 车商 here, "1" for 个人 below.
				dv.updateUserInfo(user.getUserId(), "", "","", "0", "");
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.ll_owner).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tvFeature.setText("个人");
				dv.updateUserInfo(user.getUserId(), "", "", "", "1", "");
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so edits made in child screens show on return; skipped when the
		// stored userId is empty.
		if(!Utilities.isNull(user.getUserId()))
			dv.information(user.getUserId());
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key repeats the back button's finish, login-source save and animation before the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			SharedPreferencesUtil.saveLoginFrom(getApplicationContext(),"account");
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Created as a field on the main thread, so view updates in handleMessage run on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ResultObject obj = (ResultObject) msg.obj;
				switch (msg.what) {
				// Fills the views only when both the transport result and the info code "200"
				// succeed; otherwise the matching message is toasted.
				case 4102:// 账户信息
					if (obj.isSuccess()) {
						Info info = obj.getInfo();
						if(info.getSuccess().equals("200")){
							Map<?, ?> map = (Map<?, ?>) obj.getData();
							account = (Account) map.get("account");
							tvActSex.setText((String) Utilities.getGender(account.getGender()));
							tvActNum.setText(account.getLoginId().toString());
							tvActName.setText(account.getRealName().toString());
							// Feature "2" makes identity editable: arrow shown and darker text;
							// any other value hides the arrow.
							if(account.getFeature().equals("2")){
								ib_feature.setVisibility(View.VISIBLE);
								tvFeature.setTextColor(getResources().getColor(R.color.textcolor_xblack));
							}else{
								ib_feature.setVisibility(View.GONE);
								tvFeature.setTextColor(getResources().getColor(R.color.textcolor_mblack));
							}
							tvFeature.setText((String) Utilities.getFeaure(account.getFeature()));
							newheadImg = account.getHeadImg().toString();
							if(Utilities.isNull(newheadImg)){
								imgProfile.setImageDrawable(getResources().getDrawable(R.mipmap.account_unconfirm));
							}else{
								// The cache key runs from one character after "head_img/" begins
								// up to "?Expires" or the end, e.g. ".../head_img/a.jpg?Expires=9"
								// gives "ead_img/a.jpg"; if "head_img/" is absent, the key starts
								// at 0.
								int headEnd = newheadImg.indexOf("?Expires");
								String head = newheadImg.substring(newheadImg.indexOf("head_img/")+1, headEnd < 0 ? newheadImg.length() : headEnd);
								// 头像有变化（或尚无缓存）时才重新加载并缓存
								if(Utilities.isNull(spHeadName) || !spHeadName.equals(head)){
									if(newheadImg.contains("http")){
										LoadImage(newheadImg,imgProfile);
									}else{
										String path = ImageDownloader.Scheme.FILE.wrap(newheadImg);
										LoadImage(path,imgProfile);
									}
									Map<String,String> m = new HashMap<>();
									m.put("headName", head);
									m.put("headImg", newheadImg);
									SharedPreferencesUtil.writeSharedprefence("HEADIMG",m,getApplicationContext());
								}
							}
							// A present promo code is shown and its arrow hidden; an empty one
							// leaves both as the layout defines.
							String promo = account.getPromoCode().toString();
							if(!Utilities.isNull(promo)){
								tvPromocode.setText(promo);
								pmtImg.setVisibility(View.GONE);
							}
							if(Utilities.isNull(account.getMobile().toString())){
								tvUnbindnumId.setText("未绑定");
							}else{
								tvUnbindnumId.setText(account.getMobile().toString());
							}
						}else{
							Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), obj.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Reply to updateUserInfo: toasts the server message only on "200"; failures show
				// nothing.
				case 24581:// 修改用户信息
					Info info = obj.getInfo();
					if("200".equals(info.getSuccess())){
						Utilities.showToastCenterGray(getApplicationContext(),info.getMessage());
					}
					break;
				default:
					break;
				}
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog in case logout left it showing.
		if (loading != null) {
			loading.dismiss();
		}
	}

}
