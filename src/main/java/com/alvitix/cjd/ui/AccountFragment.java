/*
 * Account tab that shows either a login prompt or the user's account panel, depending on whether
 * the stored user has an account. initData shows a cached head image from the HEADIMG preferences.
 * It also opens a push message passed in the arguments and asks dv for account information. That
 * reply arrives on handler as message 4102, fills the panel, and then calls dv1.events(). Its
 * reply arrives on handler1 as 86017 and is compared with the saved event tags to show or hide the
 * new-events marker. onClick sends each row to its screen, web page, dialog or market link.
 */
package com.alvitix.cjd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseFragment;
import com.alvitix.cjd.bean.Account;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.dataBase.Jpush;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.account.AccountDetailActivity;
import com.alvitix.cjd.ui.account.AccountMsgActivity;
import com.alvitix.cjd.ui.account.ConfigActivity;
import com.alvitix.cjd.ui.account.MyPointsActivity;
import com.alvitix.cjd.ui.account.SuggestionActivity;
import com.alvitix.cjd.ui.buyfeeset.BuyFeesetActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.feesetdetail.FeesetListActivity;
import com.alvitix.cjd.ui.hotEvents.HotEventsActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.CircleImageView;
import com.alvitix.cjd.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as the click listener for every row registered in setAllEvent, so onClick switches on
 * the view id.
 */
public class AccountFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * Two DataVolley instances, so each reply reaches its own handler: dv posts to handler and dv1
	 * posts to handler1.
	 */
	private DataVolley dv,dv1;
	private UserInfo userInfo;
	private ImageView  btnConfig,imgUnread;
	private CircleImageView imgProfile;
	private TextView tvRealName,tvType,tvLogin,tvBalanceNum,tv_actsplsId,tv_actfeeset,
	tv_hotDesc,tv_points,tv_protocol;
	private ImageButton ib_actrptgoId,ib_actfeeset;
	private Button btn_actloginId;
	private RelativeLayout layoutAct,layoutMsg,layoutDealer,layoutSvc,layoutRpt,layoutGrade,
	layoutFeeset,layoutSugges,layoutHot,rl_login,ll_content,layoutPoints,layoutDownload
	;
	private View  iv_newEventsTag;
	/**
	 * hasPwd comes from the account reply and is forwarded to AccountDetailActivity. newheadImg is
	 * the server head image used by the enlarge dialog. clickEver is the stored click flag, empty
	 * until the events row has been tapped.
	 */
	private String 
				   hasPwd,newheadImg,dealerUrl,downloadUrl,clickEver,spHeadImg,spHeadName,
				   jpushId;
	/**
	 * Request code used when a pushed message is opened for result; onActivityResult only examines
	 * replies carrying it.
	 */
	private static final int CHECKMSG = 1;
	/**
	 * set_events holds the tags from the latest events reply; set_events_last holds the tags saved
	 * in preferences, loaded in initData.
	 */
	private HashSet set_events;
	private Set set_events_last;
	private Jpush jpush;
	/**
	 * Shared spinner: LoadImage shows it, and both handlers dismiss it after each message.
	 */
	private MyProgressDialog dialog_loading;
	private FragmentManager manager;
	private Fragment currentFragment;
	private Account account;
	private Dialog phoneDialog;
	private Context context;
	private View view;
	private String showWhich;

	@Override
	protected View loadView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.account_fragment, null);
		return view;
	}

	@Override
	protected void initView(View view) {
		// The handlers are instance fields, so they already exist when passed here. Replies to dv
		// go to handler and replies to dv1 go to handler1.
		dv = new DataVolley(handler, getActivity());
		dv1 = new DataVolley(handler1, getActivity());
		// Read from preferences once; initData treats a non-empty getAccount() as logged in.
		userInfo = SharedPreferencesUtil.getUser(getActivity()
				.getApplicationContext());
		tv_actsplsId = (TextView) view.findViewById(R.id.tv_actsplsId);
		btnConfig = (ImageView) view.findViewById(R.id.btn_actconfig);
		layoutAct = (RelativeLayout) view.findViewById(R.id.rl_actId);
		layoutRpt = (RelativeLayout) view.findViewById(R.id.rl_rptId);
		layoutMsg = (RelativeLayout) view.findViewById(R.id.rl_msgId);
		layoutDealer = (RelativeLayout)view.findViewById(R.id.rl_dealerId);
		layoutHot  = (RelativeLayout)view.findViewById(R.id.rl_hotId);
		layoutSvc  = (RelativeLayout)view.findViewById(R.id.rl_service);
		layoutGrade  = (RelativeLayout)view.findViewById(R.id.rl_grade);
		layoutFeeset  = (RelativeLayout)view.findViewById(R.id.rl_feeset);
		layoutSugges  = (RelativeLayout)view.findViewById(R.id.rl_suggestion);
		layoutPoints = (RelativeLayout) view.findViewById(R.id.rl_points);
		tvLogin = (TextView) view.findViewById(R.id.tv_actloginId);
		tvRealName = (TextView) view.findViewById(R.id.tv_actrealnameId);
		tvBalanceNum = (TextView) view.findViewById(R.id.tv_actbalnum);
		tvType = (TextView) view.findViewById(R.id.tv_typeId);
		rl_login =  (RelativeLayout)view.findViewById(R.id.rl_actloginId);
		btn_actloginId = (Button) view.findViewById(R.id.btn_actloginId);
		ll_content = (RelativeLayout) view.findViewById(R.id.rl_totalactId);
		iv_newEventsTag = view.findViewById(R.id.iv_newEventsTag);
		// Looks up iv_layer in the hosting activity's view tree, not in this fragment's layout.
		getActivity().findViewById(R.id.iv_layer).setVisibility(View.GONE);
		ib_actrptgoId = (ImageButton) view.findViewById(R.id.ib_actrptgoId);
		ib_actfeeset = (ImageButton) view.findViewById(R.id.ib_actfeeset);
		tv_actfeeset = (TextView) view.findViewById(R.id.tv_actfeeset);
		imgProfile = (CircleImageView)view.findViewById(R.id.img_acticonId);
		imgUnread = (ImageView) view.findViewById(R.id.img_unread);
		tv_hotDesc = (TextView) view.findViewById(R.id.tv_hot);
		tv_points = (TextView) view.findViewById(R.id.tv_points);
		layoutDownload = (RelativeLayout) view.findViewById(R.id.rl_download);
		tv_protocol = (TextView) view.findViewById(R.id.tv_protocol);
	}

	@Override
	protected void process() {
		
	}

	/**
	 * Page name passed to MobclickAgent in onResume and onPause so page start and end are paired.
	 */
	private final String mPageName = "账户页";
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Logged in: hide the login panel and show the account content. Otherwise both keep the
		// visibility set in the layout.
		if (!Utilities.isNull(userInfo.getAccount())) {
			rl_login.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
		}
		dealerUrl = "https://appif.cardealer.example/app/2_2/authShare/toCjdDealerAd";
		downloadUrl = "http://m.app.so.com/detail/index?from=qing&id=3899596";
		set_events = new HashSet();
		set_events_last = new HashSet();
		// Replaces the empty set created just above with the tags saved last time, which handler1
		// compares against.
		set_events_last = SharedPreferencesUtil.getEvents(getActivity()
				.getApplicationContext());
		clickEver = SharedPreferencesUtil.getClickEvents(getActivity()
				.getApplicationContext());
		// Arguments, when present, carry a push message whose fields are copied into a Jpush.
		Bundle bundle = getArguments();
		if(bundle!=null){
			Jpush jpush = new Jpush();
			jpush.setPushId(bundle.getString("pushId"));
			jpush.setTitle(bundle.getString("title"));
			jpush.setMsgContent(bundle.getString("msgContent"));
			jpush.setCrtTime(bundle.getString("crtTime"));
			jpush.setMsgId("");
			jpushId = "" + jpush.getPushId();
			if (!Utilities.isNull(jpushId)) {
				// Content containing an https link opens that link in ShowHTML and marks the
				// message read. It then clears the notification whose id is the push id parsed as
				// an int, and parseInt throws NumberFormatException if the id is not numeric.
				if (jpush.getMsgContent().contains("https://")) {
					String url = Utilities.str2Url(jpush.getMsgContent());
					Intent intent = new Intent(getActivity(),
							ShowHTML.class);
					intent.putExtra("title", "");
					intent.putExtra("url", url);
					intent.putExtra("barStyle", "11");
					intent.putExtra("barHidden", "0");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.default_anim);
					jpush.setReadStatus("1");
					JPushInterface.clearNotificationById(getActivity()
							.getApplication(), Integer.parseInt(jpush
							.getPushId()));
				} else {
					// Any other content opens the message screen for result, tagged with CHECKMSG.
					Intent intent = new Intent(getActivity(),
							AccountMsgActivity.class);
					intent.putExtra("push", jpush);
					startActivityForResult(intent, CHECKMSG);
				}
			}
			
		}
		dialog_loading = new MyProgressDialog(getActivity());
		manager = getActivity().getSupportFragmentManager();
		currentFragment = manager.findFragmentByTag("accountFragment");

		// spHeadImg and spHeadName stay null unless the HEADIMG preferences hold entries.
		Map<String, ?> map = SharedPreferencesUtil.readSharedPreferences(
				"HEADIMG", getActivity());
		if (map.size() > 0) {
			spHeadImg = (String) map.get("headImg");
			spHeadName = (String) map.get("headName");
		}
		if (!Utilities.isNull(userInfo.getAccount())) {
			if (!Utilities.isNull(spHeadImg)) {
				if (spHeadImg.contains("http")) {
					LoadImage(spHeadImg, imgProfile);
					
				}else {
					LoadImage(Scheme.FILE.wrap(spHeadImg),imgProfile);
				}
			}
		}

		// Starts the account request; the reply is handled by handler under case 4102.
		if (!Utilities.isNull(userInfo.getAccount())) {
			dv.information(userInfo.getUserId());
		}
	}
	@Override
	protected void setAllEvent() {
		btnConfig.setOnClickListener(this);
		layoutAct.setOnClickListener(this);
		layoutRpt.setOnClickListener(this);
		layoutDealer.setOnClickListener(this);
		layoutHot.setOnClickListener(this);
		layoutSvc.setOnClickListener(this);
		layoutGrade.setOnClickListener(this);
		layoutFeeset.setOnClickListener(this);
		layoutSugges.setOnClickListener(this);
		layoutPoints.setOnClickListener(this);
		layoutDownload.setOnClickListener(this);
		layoutMsg.setOnClickListener(this);
		imgProfile.setOnClickListener(this);
		btn_actloginId.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
	}
	
	private static String SUCCESS = "200";
	/**
	 * Handles the account reply. The whole body is inside try, so a failed cast or a missing map
	 * key (NullPointerException from toString) stops the update, and the spinner is still
	 * dismissed below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				ResultObject obj = (ResultObject) msg.obj;
				switch (msg.what) {
				case 4102:// 账户信息
					if (obj.isSuccess()) {
						Info info = obj.getInfo();
						if (info.getSuccess().equals(SUCCESS)) {
							Map map = (Map) obj.getData();
							
							
							// The reply map must hold the keys account, eventsDes, integralDes and
							// isShowIntegral; each is read without a null check.
							account = (Account) map.get("account");
							account.getTotalIntegral();
							String events = map.get("eventsDes").toString();
							String integral = map.get("integralDes").toString();
							String isShowIntegral = map.get("isShowIntegral").toString();
							// The points row is shown only when the server sends "1"; any other
							// value hides it.
							if (isShowIntegral.equals("1")) {
								layoutPoints.setVisibility(View.VISIBLE);
								
							}else {
								layoutPoints.setVisibility(View.GONE);;
							}
							tv_hotDesc.setText(events);
							tv_points.setText(integral);
							
							
					
							// The unread badge appears only for a positive unread count.
							if (account.getUnReadNum() > 0) {
								imgUnread.setVisibility(View.VISIBLE);
							}else {
								imgUnread.setVisibility(View.GONE);
							}
							tvLogin.setText(account.getLoginId());
							tvRealName.setText(account.getRealName());
							newheadImg = account.getHeadImg().toString();
							// An empty server head image falls back to the default drawable;
							// otherwise the URL is loaded, overwriting any cached image shown in
							// initData.
							if (Utilities.isNull(newheadImg)) {
								imgProfile.setImageDrawable(getResources()
										.getDrawable(R.mipmap.account_unconfirm));
							} else {
								ImageLoadUtil.showPicture(getActivity(),
										newheadImg, imgProfile);
							}
							
							// A balance of exactly "0" shows the buy-now text; any other value
							// hides it.
							if ("0".equals(account.getBalanceNum())) {
								tv_actfeeset.setText("立即购买");
								tv_actfeeset.setVisibility(View.VISIBLE);
							}else {
								tv_actfeeset.setVisibility(View.GONE);
							}

							// Type "2" labels the row as remaining reports and hides both arrow
							// buttons. For example, balance "3" shows "3份" for type "2", while
							// type "1" shows "剩余3份" with the arrows visible.
							if ("2".equals(account.getType())) {
								tv_actsplsId.setText("剩余报告");
								tvBalanceNum.setVisibility(View.VISIBLE);
								tvBalanceNum.setText(account.getBalanceNum()+ "份");
								ib_actrptgoId.setVisibility(View.GONE);
								ib_actfeeset.setVisibility(View.GONE);
							} else {
								
								tv_actsplsId.setText("账户明细");
								tvBalanceNum.setVisibility(View.VISIBLE);
								tvBalanceNum.setText("剩余" + account.getBalanceNum()
										+ "份");
								ib_actrptgoId.setVisibility(View.VISIBLE);
								ib_actfeeset.setVisibility(View.VISIBLE);
							}
							// Types "4" and "5" show the privileges text and type "1" shows the
							// become-dealer text. Any other type leaves tvType unchanged.
							if ("4".equals(account.getType())||"5".equals(account.getType())) {
								tvType.setText("查看特权");
							} else if ("1".equals(account.getType())) {
								tvType.setText("成为车商");
							}
							hasPwd = account.getHaspwd();
						} else {
							Utilities.showToastCenterGray(getActivity(),
									info.getMessage());
						}
					}
					// The events request is chained here, so it runs whether or not the account
					// reply succeeded, unless an exception was thrown earlier in the case.
					dv1.events();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the try block so the spinner closes even when handling threw.
			if (dialog_loading!=null) {
				dialog_loading.dismiss();
			}
		}
	};
	/**
	 * Handles the events reply and decides whether the new-events marker shows.
	 */
	private Handler handler1 = new Handler(){
		public void handleMessage(Message msg) {
			try {
				ResultObject obj = (ResultObject) msg.obj;
				switch (msg.what) {
				case 86017:// 活动列表
					if (obj.isSuccess()) {
						Info info = obj.getInfo();
						if (info.getSuccess().equals(SUCCESS)) {
							set_events = obj.getTags();
							// The events row has never been tapped: show the marker and store the
							// current tags as the baseline for later comparisons.
							if (Utilities.isNull(clickEver)) {
								iv_newEventsTag.setVisibility(View.VISIBLE);
								SharedPreferencesUtil.saveEvents(
										getActivity().getApplicationContext(),
										set_events);

							} else {
								// After a tap, the marker returns only when the tags changed. The
								// click flag is then reset to empty, so the marker stays on until
								// the next tap, and the new tags become the baseline.
								if (isHaveNewEvents(set_events_last, set_events)) {
									iv_newEventsTag.setVisibility(View.VISIBLE);
									SharedPreferencesUtil.saveClickEvents(
											getActivity().getApplicationContext(), "");
									SharedPreferencesUtil.saveEvents(
											getActivity().getApplicationContext(),
											set_events);
								} else {
									iv_newEventsTag.setVisibility(View.GONE);
								}
							}
						} else {
							Utilities.showToastCenterGray(getActivity(),
									info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getActivity(),
								obj.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dialog_loading!=null) {
				dialog_loading.dismiss();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actconfig:// 设置
			MobclickAgent.onEvent(getActivity(),"cjd-shezhi"); 
			Intent intent = new Intent(getActivity(), ConfigActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_actId:// 账户信息
			MobclickAgent.onEvent(getActivity(),"cjd-bianjiziliao");
			Intent intent1 = new Intent(getActivity(),
					AccountDetailActivity.class);
			intent1.putExtra("hasPwd", hasPwd);
			startActivity(intent1);
			break;
		case R.id.rl_rptId:// 报告
			MobclickAgent.onEvent(getActivity(),"cjd-zhanghushengyu");
			// User type "2" returns without opening anything; all other types open the fee-set
			// list.
			if ("2".equals(userInfo.getUserType())) {
				return;
			} else {
				Intent intentRpt = new Intent(getActivity(),
						FeesetListActivity.class);
				startActivity(intentRpt);
			}
			break;
		case R.id.rl_feeset:// 立即购买
			Intent intentFeeset = new Intent(getActivity(),
					BuyFeesetActivity.class);
			startActivity(intentFeeset);
			break;
		case R.id.rl_hotId:
			MobclickAgent.onEvent(getActivity(),"cjd-zuixinhuodong");
			// The first tap stores "click", so later events replies compare tag sets instead of
			// always showing the marker.
			if (Utilities.isNull(clickEver)) {
				SharedPreferencesUtil.saveClickEvents(getActivity()
						.getApplicationContext(), "click");
			}
			Intent intent_hot = new Intent(getActivity(),
					HotEventsActivity.class);
			startActivity(intent_hot);
			break;
		case R.id.rl_msgId:// 我的消息
			MobclickAgent.onEvent(getActivity(),"cjd-wodexiaoxi");
			Intent intentMsg = new Intent(getActivity(),
					AccountMsgActivity.class);
			intentMsg.putExtra("jpushId","");
			startActivity(intentMsg);
			break;
		case R.id.rl_dealerId:// 车商特权
			MobclickAgent.onEvent(getActivity(),"cheshangtequan");
			Intent link = new Intent(getActivity(), ShowHTML.class);
			link.putExtra("title", "");
			link.putExtra("url", dealerUrl);
			link.putExtra("barStyle", "10");
			link.putExtra("barHidden", "0");
			startActivity(link);

			break;
		case R.id.rl_service:// 联系客服
			MobclickAgent.onEvent(getActivity(),"cjd-lianxikefu");
			// The call dialog opens only if CALL_PHONE is already granted. Without it, a toast
			// explains the need and the app's permission settings are opened.
			if (XXPermissions.isHasPermission(getActivity(),Permission.CALL_PHONE)) {
				alertDialogTel();	
			}else {
				Utilities.showToastCenterGray(getActivity(), "此操作需要您授权电话权限");
				XXPermissions.gotoPermissionSettings(getActivity());
			}
			break;
		case R.id.rl_points://我的积分
			MobclickAgent.onEvent(getActivity(),"cjd-wodejifen");
			Intent intentPoints = new Intent(getActivity(),
					MyPointsActivity.class);
			startActivity(intentPoints);
			
			break;
		case R.id.rl_download://引导下载
			MobclickAgent.onEvent(getActivity(),"yindao");   
			Intent down = new Intent(getActivity(), ShowHTML.class);
			down.putExtra("title", "");
			down.putExtra("url", downloadUrl);
			down.putExtra("barStyle", "10");
			down.putExtra("barHidden", "0");
			startActivity(down);

			break;
		case R.id.rl_grade:// 给我评分
			MobclickAgent.onEvent(getActivity(),"cjd-geiwopingfen");
			// Opens this package in an installed app market. When no market can handle the URI,
			// ActivityNotFoundException is caught and a toast is shown.
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent grade = new Intent(Intent.ACTION_VIEW, uri);
			grade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(grade);
			} catch (ActivityNotFoundException e) {
				Utilities.showToastCenterGray(getActivity(),
						"已安装的市场中未检测到 车鉴定");
			}
			break;
		case R.id.rl_suggestion:
			MobclickAgent.onEvent(getActivity(),"cjd-yijianfankui");
			Intent sug = new Intent(getActivity(), SuggestionActivity.class);
			startActivity(sug);
			break;
		case R.id.btn_actloginId:
			MobclickAgent.onEvent(getActivity(),"账户登录");
			Intent login = new Intent(getActivity(),
					LoginChooseActivity.class);
			// The login origin is stored as "account" before the login screen starts.
			SharedPreferencesUtil.saveLoginFrom(getActivity()
							.getApplicationContext(), "account"); // 跳转登录页
			startActivity(login);
			getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.default_anim);
			break;
		case R.id.img_acticonId:
			// Enlarges the server head image; an empty value shows the default image instead.
			alertDialogBigPicture(newheadImg);
			break;
		// After starting the agreement page, execution continues into default, which only breaks.
		case R.id.tv_protocol:
			Intent protocol = new Intent(getActivity(), ShowHTML.class);
			protocol.putExtra("title", "");
			protocol.putExtra("url", "https://appif.cardealer.example/app/user_agreement.jsp");
			protocol.putExtra("barStyle", "11");
			protocol.putExtra("barHidden", "0");
			startActivity(protocol);
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only a RESULT_OK reply to the CHECKMSG request is examined, and its isRead extra is
		// read.
		if (Activity.RESULT_OK == resultCode && requestCode == CHECKMSG) {
			String isRead = data.getExtras().getString("isRead");		
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so each visit is timed once.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(getActivity());
	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(getActivity());
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Loads into the given view and drives the shared spinner. It shows on start and is dismissed
	 * on completion or cancel. On failure only the message changes, so the spinner stays visible.
	 * dialog_loading must exist first; initData creates it before any call here.
	 */
	private void LoadImage(String iconURL, final ImageView iconView) {
		ImageLoader.getInstance().displayImage(iconURL, iconView,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				dialog_loading.show();
			}
			@Override	
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				dialog_loading.setMessage("下载失败，请稍后重试");
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				dialog_loading.dismiss();
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				dialog_loading.dismiss();
			}
		});
	}
	/**
	 * Shows the image in a square dialog whose sides both come from getWidth(). The layout and
	 * content view are applied after show().
	 */
	private void alertDialogBigPicture(String url){
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setLayout(getWidth(), getWidth());
		dialog.getWindow().setContentView(R.layout.layout_big_picture);
		ImageView iv_bigPic = (ImageView) dialog.getWindow().findViewById(R.id.iv_bigPic);
		// The spinner text is set before LoadImage so that the onLoadingStarted show displays it.
		dialog_loading.setMessage("正在下载图片，请稍后...");
		dialog_loading.setProgressStyle(MyProgressDialog.STYLE_SPINNER);
		if (Utilities.isNull(url)) {
			iv_bigPic.setImageResource(R.mipmap.account_unconfirm);
		}else {
			// Same URL-or-local-path rule as in initData; tapping the image closes the dialog.
			// With an empty URL no tap listener is attached.
			if (url.contains("http")) {	
				LoadImage(url,iv_bigPic);
			}else {
				LoadImage(Scheme.FILE.wrap(url),iv_bigPic);
			}	
			iv_bigPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	/**
	 * Returns true when the current tags differ from the saved ones. An empty current set always
	 * means no new events. Otherwise a size difference means true, and for equal sizes any current
	 * tag missing from the saved set means true. For example, saved {a,b} and current {a,c} give
	 * true because c is missing. Elements are cast to String.
	 */
	public boolean isHaveNewEvents(Set events_last,Set events) {
		if (events.isEmpty()) {//服务器端不存在，无新活动
			return false;
		}else {//新活动Tag是否出现
			
			if (events_last.size() != events.size()) {//条数不等，有变化
				return true;
			}else {
				Iterator iterator = events.iterator();
				while (iterator.hasNext()) {
					String value = (String) iterator.next();
					if (!events_last.contains(value)) {//明细中，有一活动不在历史存储中
						return true;
					}
				}
			}
			return false;
		}
	}
	/**
	 * Builds the customer-service call dialog sized to 0.67 of getWidth(), truncated to int: for
	 * example 1080 gives 723. The title is hidden, so only the number and the two buttons show.
	 */
	public void alertDialogTel(){
		phoneDialog = new AlertDialog.Builder(getActivity()).create();
		phoneDialog.show();
		phoneDialog.getWindow().setLayout((int)(0.67*getWidth()), WindowManager.LayoutParams.WRAP_CONTENT);
		phoneDialog.getWindow().setGravity(Gravity.CENTER);
		phoneDialog.getWindow().setContentView(R.layout.dialog_two);
		TextView tv_title = (TextView) phoneDialog.getWindow().findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) phoneDialog.getWindow().findViewById(R.id.tv_msg);
		Button btn_yes = (Button) phoneDialog.getWindow().findViewById(R.id.btn_buynow);
		tv_title.setText("车鉴定客服热线");
		tv_title.setVisibility(View.GONE);
		tv_msg.setText("400-000-0000");
		btn_yes.setText("拨打");
		((Button)phoneDialog.getWindow().findViewById(R.id.btn_cancle)).setText("取消");
		phoneDialog.getWindow().findViewById(R.id.btn_buynow).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials directly; onClick only opens this dialog after
						// confirming CALL_PHONE is granted.
						Intent phone = new Intent();
						phone.setAction(Intent.ACTION_CALL);
						phone.setData(Uri.parse("tel:4000000000"));
						startActivity(phone);
						phoneDialog.dismiss();
					}
				});
		phoneDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View v) {
						phoneDialog.dismiss();
					}
				});
	}
}
