/*
 * Shows the signed-in user's paged account entries with a remaining report count and a latest
 * time, lets the user filter by two pinned popups, opens a detail screen per entry and sends
 * refund requests. Every request goes through DataVolley, which is built with this activity's
 * handler, and each reply comes back as a Message whose obj is a ResultObject. The shared fields
 * pageIndex, payType and useStatus form each list request, and detailList accumulates rows across
 * pages. The list, item click, refund click and refund reply all index into detailList by the same
 * position.
 */
package com.alvitix.cjd.ui.feesetdetail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.FeesetListAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.FeesetDetail;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.RefreshUtil;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:账户明细列表界面
 */
public class FeesetListActivity extends BaseActivity implements XScrollView.OnScrollListener, View.OnClickListener {

	/**
	 * Zero-based page sent with each list request. Refresh and filter changes reset it to 0, and
	 * load more raises it first. Replies that fail or return no records on a later page step it
	 * back, so the next load more asks for the same page again.
	 */
	private int pageIndex = 0;
	private int balanceNum;// 剩余报告数
	private Button btn_Back;
	private TextView tv_title;
	private TextView tv_feesetNum;// 剩余报告数量
	private TextView tv_feesetDl;// 到期时间
	private LinearLayout ll_noRecorder;
	private LinearLayout filter_scroll;
	private LinearLayout filter_top;
	private LinearLayout rl_parent;
	private XScrollView myScrollView;
	private XRefreshView xRefreshView;

	private ListView lvFeeset;
	private ListView lv_obtain;
	private ListView lv_state;
	
	private CheckBox cb_obtainStateTop;//Top bar获得方式
	private CheckBox cb_useStateTop;//Top bar使用状态
	
	private DataVolley dv;
	private UserInfo userInfo;

	private View obtainPopView;//获得方式pop控件
	private View usestatePopView;//使用状态pop控件
	
	private PopupWindow popupObtainWindow;// 获得方式
	private PopupWindow popupUseStateWindow;// 使用状态
	
	private ObtainAdapter obtainAdapter;
	private StateAdapter stateAdapter;

	/**
	 * Static, so it is shared by every instance of this screen. It is handed to RefreshUtil when
	 * the view is built and is set to the current time before each refresh or load more.
	 */
	public static long lastRefreshTime;

	private FeesetListAdapter adapter;
	private ResultObject ro;
	private List<String> obtainList = new ArrayList<String>();
	private List<String> stateList = new ArrayList<String>();
	/**
	 * Rows accumulated across loaded pages, in list order. List positions from item clicks, refund
	 * clicks and the refund reply all index into it directly.
	 */
	private List<FeesetDetail> detailList = new ArrayList<FeesetDetail>();
	/**
	 * Data map of the last successful list reply. Item clicks read "problemLink" from it for the
	 * detail screen.
	 */
	private Map<String, Object> mapData = new HashMap<String, Object>();
	private MyProgressDialog loadingDialog;
	private AlertDialog refundDialog;
	private AlertDialog refundSuccessDiaog;

	/**
	 * Filter values sent with every request, each the decimal index of the chosen popup row. "0"
	 * is the first row of each list, and choosing row 2 of the state list, for example, sends "2".
	 */
	private String payType = "0";
	private String useStatus = "0";

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * replies and the posted runnables below run on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Every message is assumed to carry a ResultObject, and the cast fails otherwise.
				ro = (ResultObject) msg.obj;
				switch (msg.what) {
				// List reply. On success code "200", shows the list, updates the counters and
				// merges the page into detailList.
				case 327684:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							ll_noRecorder.setVisibility(View.GONE);
							lvFeeset.setVisibility(View.VISIBLE);
							mapData = (Map<String, Object>) ro.getData();
							// The map must hold balanceNum as a boxed Integer for this unboxing
							// cast.
							balanceNum = (Integer) mapData.get("balanceNum");
							List<FeesetDetail> feesetList = (List<FeesetDetail>) mapData.get("list");

							SpannableString ss = new SpannableString("剩余报告数 " + balanceNum);
							// The prefix before the number is five characters, so the colour span
							// starts at index 5 and covers the space and the digits. For
							// balanceNum 12 the text has length 8 and characters 5 to 8 (" 12")
							// are coloured.
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.refundcolor)), 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_feesetNum.setText(ss);
							tv_feesetDl.setText("" + mapData.get("latelyTime"));
							// On page 0 the add-then-clear leaves only the new page, and
							// re-setting the adapter redraws from the top. On later pages the
							// adapter receives the whole accumulated list.
							detailList.addAll(feesetList);
							if (pageIndex == 0) {
								detailList.clear();
								detailList.addAll(feesetList);
								adapter.setData(feesetList);
								lvFeeset.setAdapter(adapter);
							} else {
								adapter.setData(detailList);
								adapter.notifyDataSetChanged();
							}
							// Both indicators are stopped because either a pull-to-refresh or a
							// load more may have started this request.
							RefreshUtil.stopRefresh(handler, xRefreshView);
							RefreshUtil.stopLoadMore(handler, xRefreshView);
							// Posted so the height is measured on a later pass, after the adapter
							// holds the new rows. The ListView sits inside a scroll view and needs
							// an explicit height.
							handler.post(new Runnable() {
								@Override
								public void run() {
									setListViewHeightBasedOnChildren(lvFeeset);
								}
							});
						} else if ("202".equals(info.getSuccess())) {
							// "202" means no records for this page. On a later page the counter
							// steps back and the rows already shown stay. On page 0 the empty view
							// appears and the count reads zero.
							RefreshUtil.stopLoadMore(handler, xRefreshView);
							RefreshUtil.stopRefresh(handler, xRefreshView);
							if (pageIndex > 0) {
								pageIndex--;
								lvFeeset.setVisibility(View.VISIBLE);
								ll_noRecorder.setVisibility(View.GONE);
								handler.post(new Runnable() {
									@Override
									public void run() {
										setListViewHeightBasedOnChildren(lvFeeset);
									}
								});
							} else {
								pageIndex = 0;
								ll_noRecorder.setVisibility(View.VISIBLE);
								SpannableString ss = new SpannableString("剩余报告数 " + 0);
								ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.refundcolor)), 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_feesetNum.setText(ss);
								lvFeeset.setVisibility(View.GONE);
							}
						} else if("401".equals(info.getSuccess())){
							
						}else {
							// Any other server code also undoes a load-more increment, and the
							// server's message is shown as a toast.
							if (pageIndex > 0) {
								pageIndex--;
							}
							RefreshUtil.stopRefresh(handler, xRefreshView);
							RefreshUtil.stopLoadMore(handler, xRefreshView);
							Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
						}
					} else {
						// Transport failure. The page step is undone and the indicators are
						// stopped, without a toast.
						if (pageIndex > 0) {
							pageIndex--;
						}
						RefreshUtil.stopRefresh(handler, xRefreshView);
						RefreshUtil.stopLoadMore(handler, xRefreshView);
					}
					break;
				// Refund reply. The data is the position string passed to refundInfo, parsed back
				// to an int and used to mark that row as no longer refundable with combo state
				// "2".
				case 327685:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							int listSetPosition = Integer.valueOf((String) ro.getData());
							if(refundDialog!=null){
								refundDialog.dismiss();
							}
							alertDialogRefundSuccess();
							detailList.get(listSetPosition).setSupportRefund("0");
							detailList.get(listSetPosition).setComboState("2");
							adapter.setData(detailList);
							adapter.notifyDataSetChanged();
						} else {
							Utilities.showToastCenterGray(getApplicationContext(), info.getMessage());
						}
					}
					break;
				}
				// Runs after every message, including unmatched codes, so the loading dialog never
				// stays up once a reply arrives.
				dismissLoading();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw e;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feeset_list_activity);
		CjdApplication.getInstance().addActivity(this);
		// initView must run first because initData sends its request through the dv it creates.
		// initEvent then attaches listeners to the views it found.
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		ll_noRecorder = (LinearLayout) findViewById(R.id.ll_noRecorder);
		xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
		myScrollView = (XScrollView) findViewById(R.id.scrollView);
		lvFeeset = (ListView) findViewById(R.id.lv_feeset);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账户明细");
		tv_feesetNum = (TextView) findViewById(R.id.tv_feesetNum);
		tv_feesetDl = (TextView) findViewById(R.id.tv_feesetDl);

		filter_scroll = (LinearLayout) findViewById(R.id.rl_filter);
		filter_top = (LinearLayout) findViewById(R.id.rl_filter_top);
		rl_parent = (LinearLayout) findViewById(R.id.parent_layout);
		// Re-running onScroll on every layout places the pinned filter bar correctly even before
		// the user scrolls.
		rl_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(myScrollView.getScrollY());
			}
		});
		btn_Back = (Button) findViewById(R.id.btn_back);
		adapter = new FeesetListAdapter(getApplicationContext());
		
		cb_obtainStateTop = (CheckBox) findViewById(R.id.cb_obtainState);
		cb_useStateTop = (CheckBox) findViewById(R.id.cb_useState);
		
		RefreshUtil.initRefresh(getApplicationContext(), xRefreshView, lastRefreshTime);

		obtainPopView = LayoutInflater.from(this).inflate(R.layout.feeset_pop_obtain, null);
		lv_obtain = (ListView) obtainPopView.findViewById(R.id.lv_obtain);
		
		loadingDialog = new MyProgressDialog(this);

		usestatePopView = LayoutInflater.from(this).inflate(R.layout.feeset_pop_state, null);
		lv_state = (ListView) usestatePopView.findViewById(R.id.lv_state);

		// Passing the handler routes every reply from this DataVolley into handleMessage above.
		dv = new DataVolley(handler, getApplicationContext());
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
	}

	private void initEvent() {
		btn_Back.setOnClickListener(this);
		myScrollView.setOnScrollListener(this);
		myScrollView.smoothScrollTo(0, 0);

		lvFeeset.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FeesetListActivity.this, FeesetDetailActivity.class);
				Bundle bundle = new Bundle();
				// The cast needs FeesetDetail to be Parcelable at run time, and the list position
				// maps one-to-one onto detailList.
				bundle.putParcelable("record", (Parcelable) detailList.get(position));
				bundle.putString("jumpUrl", (String) mapData.get("problemLink"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 0 and keeps both filters, so the reply replaces the
				// list.
				pageIndex = 0;
				lastRefreshTime = System.currentTimeMillis();
				dv.appAccountDetails(userInfo, pageIndex, payType, useStatus);
			}

			@Override
			public void onRelease(float direction) {
			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {

			}

			@Override
			public void onLoadMore(boolean isSlience) {
				// The page is advanced before the request, and failing or empty replies undo this
				// step.
				pageIndex += 1;
				lastRefreshTime = System.currentTimeMillis();
				dv.appAccountDetails(userInfo, pageIndex, payType, useStatus);
			}
		});

		adapter.setListClickListener(new FeesetListAdapter.listClickListener() {
			@Override
			public void clickRefund(int position) {
				// The row position is sent as a string so the refund reply can return it and the
				// handler can find the row to update.
				alertDialogRefund(detailList.get(position).getFeesetId(), detailList.get(position).getRefundDes(), detailList.get(position).getRefundPrice(), "" + position, detailList.get(position).getNoUseNum());
			}
		});
		
		lv_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 restores the default label, and other rows show their own text on the top
				// bar. The obtain filter is left unchanged, and pageIndex resets so the reply
				// replaces the list. stateAdapter exists here because rows can only be clicked
				// after useStatePop has built it.
				stateAdapter.setSelection(position);
				if(position == 0){
					cb_useStateTop.setText("使用状态");
				}else{
					cb_useStateTop.setText(stateList.get(position));
				}
				pageIndex = 0;
				useStatus = "" + position;
				dv.appAccountDetails(userInfo, pageIndex, payType, useStatus);
				if(popupUseStateWindow!=null){
					popupUseStateWindow.dismiss();
				}
			}
		});
		
		lv_obtain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				obtainAdapter.setSelection(position);
				if(position == 0){
					cb_obtainStateTop.setText("获得方式");
				}else{
					cb_obtainStateTop.setText(obtainList.get(position));
				}
				pageIndex = 0;
				payType = "" + position;
				dv.appAccountDetails(userInfo, pageIndex, payType, useStatus);
				if(popupObtainWindow!=null){
					popupObtainWindow.dismiss();
				}
			}
		});
	
		// Checking one box opens its popup and unchecks the other. That unchecking fires the other
		// box's listener, which only restores its colour.
		cb_obtainStateTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					obtainPop(filter_scroll);
					cb_obtainStateTop.setTextColor(getResources().getColor(R.color.refundcolor));
					cb_useStateTop.setChecked(false);
				}else{
					cb_obtainStateTop.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		
		cb_useStateTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					useStatePop(filter_scroll);
					cb_obtainStateTop.setChecked(false);
					cb_useStateTop.setTextColor(getResources().getColor(R.color.refundcolor));
				}else{
					cb_useStateTop.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
	}
	

	private void initData() {
		obtainList.add("全部");
		obtainList.add("购买");
		obtainList.add("赠送");
		
		stateList.add("全部");
		stateList.add("未使用");
		stateList.add("已使用");
		stateList.add("已过期");
		stateList.add("已退款");
		// The first request uses page 0 and both filters at "0". showLoading is posted, so the
		// dialog appears after this setup finishes.
		dv.appAccountDetails(userInfo, pageIndex, payType, useStatus);
		showLoading();
	}

	@Override
	public void onScroll(int scrollY) {
		// Keeps the top filter bar over the in-content filter row until that row scrolls past,
		// then holds it at the visible top. With the row at 300, scrollY 120 gives 300 and scrollY
		// 450 gives 450.
		int top = Math.max(scrollY, filter_scroll.getTop());
		Log.i("top", "" + top);
		filter_top.layout(0, top, filter_top.getWidth(), top + filter_top.getHeight());
		filter_top.setVisibility(View.VISIBLE);
	}
	/**
	 * @category 解决listView嵌套在ScrollView里面时，listview只显示一行
	 * @param myListView
	 */
	public void setListViewHeightBasedOnChildren(ListView myListView) {
		if (adapter == null) {
			return;
		}

		// Sums the heights of rows built from the adapter field, measuring each with unspecified
		// size, then adds one divider between each pair. Three 100px rows with a 2px divider give
		// 304.
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, myListView);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight + (myListView.getDividerHeight() * (adapter.getCount() - 1));
		myListView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.default_anim, R.anim.right_out);
		}
	}

	/**
	 * 申请退款
	 * @param feesetId 套餐订单Id
	 * @param refundDesc 退款描述
	 * @param refundAmount 退款金额
	 * @param position 列表位置
	 * @param refundNum 剩余次数
	 */
	private void alertDialogRefund(final String feesetId, final String refundDesc, final String refundAmount, final String position, final String refundNum) {
		// The dialog is shown before its window content is replaced, so the custom bottom layout
		// is what appears.
		refundDialog = new AlertDialog.Builder(this).create();
		refundDialog.show();
		refundDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refundDialog.getWindow().setGravity(Gravity.BOTTOM);
		refundDialog.getWindow().setContentView(R.layout.feeset_refund_dialog);
		refundDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
		TextView tv_refundDesc = (TextView) refundDialog.getWindow().findViewById(R.id.tv_refundDesc);
		TextView tv_refundPrice = (TextView) refundDialog.getWindow().findViewById(R.id.tv_refundPrice);
		final CheckBox cb_noNeed = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_unNeed);
		final CheckBox cb_price = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_price);
		final CheckBox cb_unstatis = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_unstatis);
		final CheckBox cb_unSupport = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_unSupport);
		Button btn_refund = (Button) refundDialog.getWindow().findViewById(R.id.btn_refund);
		Button btn_cancel = (Button) refundDialog.getWindow().findViewById(R.id.btn_cancle);
		
		tv_refundDesc.setText(refundDesc);
		tv_refundPrice.setText("退款金额 ¥" + refundAmount);
		// Checked reason texts, in the order they were checked. Unchecking removes the matching
		// text.
		final List<String> refundList = new ArrayList<String>();//多选框文本
		// A one-element array lets the anonymous click listener reassign the combined remark.
		final String refundRemark[] = {""};//已选择多选框文本
		cb_noNeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_noNeed.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("不想查了;");
				}else{
					refundList.remove("不想查了;");
					cb_noNeed.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		cb_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_price.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("价格太贵;");
				}else{
					refundList.remove("价格太贵;");
					cb_price.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		cb_unstatis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_unstatis.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("查询结果不满意;");
				}else{
					refundList.remove("查询结果不满意;");
					cb_unstatis.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		cb_unSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_unSupport.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("品牌不支持;");
				}else{
					refundList.remove("品牌不支持;");
					cb_unSupport.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refundDialog.dismiss();
			}
		});

		btn_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拼装备注信息
				refundRemark[0] = "";
				for(int i=0;i<refundList.size();i++){
					refundRemark[0] += refundList.get(i);
				}
				dv.refundInfo(userInfo, feesetId, refundAmount, refundRemark[0], position, refundNum);
				showLoading();
			}
		});
	}

	/**
	 * Bottom-aligned confirmation shown by the refund reply handler, closed only by its close
	 * image.
	 */
	private void alertDialogRefundSuccess() {
		refundSuccessDiaog = new AlertDialog.Builder(this).create();
		refundSuccessDiaog.show();
		refundSuccessDiaog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refundSuccessDiaog.getWindow().setGravity(Gravity.BOTTOM);
		refundSuccessDiaog.getWindow().setContentView(R.layout.feeset_refundsuccess_dialog);
		refundSuccessDiaog.getWindow().setWindowAnimations(R.style.dialog_anim);
		ImageView img_refundClose = (ImageView) refundSuccessDiaog.getWindow().findViewById(R.id.img_refundClose);

		img_refundClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refundSuccessDiaog.dismiss();
			}
		});
	}
	
	public void obtainPop(View view) {
		int[] location = new int[2];
		// Only one filter popup is shown at a time.
		if (popupUseStateWindow != null && popupUseStateWindow.isShowing()) {
			popupUseStateWindow.dismiss();
		}
		// The window and its adapter are built on first use only, and later calls reuse them, so
		// the selection mark persists.
		if (popupObtainWindow == null) {
			popupObtainWindow = new PopupWindow(obtainPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			obtainAdapter = new ObtainAdapter();
			popupObtainWindow.setFocusable(true);
			// Together with focusability, a background drawable lets the popup close on an outside
			// touch or back press.
			popupObtainWindow.setBackgroundDrawable(new BitmapDrawable());
			lv_obtain.setAdapter(obtainAdapter);
		}
		if (view != null) {
			// From API 24 the popup is placed just below the anchor at window coordinates, and
			// earlier versions use showAsDropDown. An anchor at y 400 with height 88 puts it at y
			// 488.
			if (Build.VERSION.SDK_INT >= 24) {
				// 7.0 的SDK
				view.getLocationInWindow(location);
				popupObtainWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
			} else {
				// 7.0以下
				popupObtainWindow.showAsDropDown(view);
			}
		}
		// Unchecks the top-bar box on any dismissal, so the box state follows the popup.
		popupObtainWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(cb_obtainStateTop.isChecked()){
					cb_obtainStateTop.setChecked(false);
				}
			}
		});
		
		// Tapping the fade area inside the popup content closes the popup.
		View parent = popupObtainWindow.getContentView().findViewById(R.id.fade);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupObtainWindow.dismiss();
			}
		});
	}
	/**
	 * Mirrors obtainPop for the use-state popup: it closes the other popup, builds the window
	 * once, positions it by API level and unchecks the box when dismissed.
	 */
	public void useStatePop(View view) {
		int[] location = new int[2];
		if (popupObtainWindow != null && popupObtainWindow.isShowing()) {
			popupObtainWindow.dismiss();
		}
		if (popupUseStateWindow == null) {
			popupUseStateWindow = new PopupWindow(usestatePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			stateAdapter = new StateAdapter();
			popupUseStateWindow.setFocusable(true);
			popupUseStateWindow.setBackgroundDrawable(new BitmapDrawable());
			lv_state.setAdapter(stateAdapter);
		}
		if (view != null) {
			if (Build.VERSION.SDK_INT >= 24) {
				// 7.0 的SDK
				view.getLocationInWindow(location);
				popupUseStateWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
			} else {
				// 7.0以下
				popupUseStateWindow.showAsDropDown(view);
			}
		}
		View parent = popupUseStateWindow.getContentView().findViewById(R.id.fade);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupUseStateWindow.dismiss();
			}
		});
		popupUseStateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(cb_useStateTop.isChecked()){
					cb_useStateTop.setChecked(false);
				}
			}
		});
	}
	
	public void showLoading() {
		// Posted to the handler so it runs on that thread after the current message finishes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}
		});
	}

	public void dismissLoading() {
		// Also posted, so a dismiss queued after a show is processed in order.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Rows come from stateList. Only the selected row shows the marker image, and row 0 starts
	 * selected to match useStatus "0".
	 */
	private class StateAdapter extends BaseAdapter {
		int selection = 0;

		public void setSelection(int position) {
			selection = position;
		}

		@Override
		public int getCount() {
			return stateList.size();
		}

		@Override
		public Object getItem(int position) {
			return stateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feeset_pop_item, null);
			}
			TextView tv_feeset = (TextView) ViewHolder.get(convertView, R.id.tv_feeset);
			ImageView img_feeset = (ImageView) ViewHolder.get(convertView, R.id.img_feeset);
			tv_feeset.setText(stateList.get(position));
			if (selection == position) {
				img_feeset.setVisibility(View.VISIBLE);
			} else {
				img_feeset.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Same layout and marker logic as StateAdapter, but over obtainList, with row 0 starting
	 * selected to match payType "0".
	 */
	private class ObtainAdapter extends BaseAdapter {
		int selection = 0;
		public void setSelection(int position) {
			selection = position;
		}

		@Override
		public int getCount() {
			return obtainList.size();
		}

		@Override
		public Object getItem(int position) {
			return obtainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feeset_pop_item, null);
			}
			TextView tv_feeset = (TextView) ViewHolder.get(convertView, R.id.tv_feeset);
			ImageView img_feeset = (ImageView) ViewHolder.get(convertView, R.id.img_feeset);
			tv_feeset.setText(obtainList.get(position));
			if (selection == position) {
				img_feeset.setVisibility(View.VISIBLE);
			} else {
				img_feeset.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
