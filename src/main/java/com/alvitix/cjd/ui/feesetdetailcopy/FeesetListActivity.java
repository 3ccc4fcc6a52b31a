/*
 * Shows a stored user's paged list of FeesetDetail records with a remaining-report counter, two
 * filter popups and a per-row refund dialog. Requests go out through DataVolley, which is built
 * around this activity's handler. handleMessage reads each ResultObject and then rebuilds the
 * list, extends it or marks a refunded row. Pull-to-refresh, load-more and every filter choice
 * share the fields pageIndex, payType and useStatus. These are set just before each request, and
 * for load-more they are rolled back when a page comes back empty or fails. The list sits inside a
 * scroll view, so its height is recomputed after each data change, and onScroll keeps a copy of
 * the filter bar pinned as the page scrolls.
 */
package com.alvitix.cjd.ui.feesetdetailcopy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.alvitix.cjd.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener so myScrollView reports its offsets to onScroll, and OnClickListener
 * for the back button and all eight filter rows in the two popups.
 */
public class FeesetListActivity extends BaseActivity implements XScrollView.OnScrollListener, View.OnClickListener{
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and DataVolley results and posted runnables are handled there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Every message is expected to carry a ResultObject; the field is overwritten on
				// each message.
				ro = (ResultObject) msg.obj;
				switch (msg.what) {
				// 套餐使用记录
				case 327684:
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						// Code "200" carries a page: the empty-state layout is hidden, the header
						// takes balanceNum and latelyTime, and the rows either replace or extend
						// the list depending on pageIndex.
						if ("200".equals(info.getSuccess())) {
							ll_noRecorder.setVisibility(View.GONE);
							lvFeeset.setVisibility(View.VISIBLE);
							mapData = (Map<String, Object>) ro.getData();
							// mapData is kept after this message, and the item click handler later
							// reads its problemLink entry.
							balanceNum = (Integer) mapData.get("balanceNum");
							List<FeesetDetail> recorderlist = (List<FeesetDetail>) mapData.get("list");
							SpannableString sp = new SpannableString("剩余报告数 " + balanceNum);
							// The span starts at index 5, the space after the five-character
							// label, and runs to the end; for "剩余报告数 12" (length 8) it colors the
							// range 5 to 8, so the number is drawn in refundcolor.
							sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.refundcolor)),5, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_feesetNum.setText(sp);
							tv_feesetDl.setText(""
									+ String.valueOf(mapData.get("latelyTime")));
							
							// Rows are appended before the page check; on page 0 the next lines
							// clear and refill detailList so it holds exactly this page, while for
							// later pages this append is what extends the list.
							detailList.addAll(recorderlist);
							if (pageIndex == 0) {
								detailList.clear();
								detailList.addAll(recorderlist);
								// The adapter is attached only here, so the ListView has no
								// adapter until the first successful page-0 reply.
								adapter.setData(recorderlist);
								lvFeeset.setAdapter(adapter);
								RefreshUtil.stopRefresh(handler, xRefreshView);
							} else {
								// Later pages give the whole accumulated detailList to the
								// adapter, not just the new rows.
								adapter.setData(detailList);
								adapter.notifyDataSetChanged();
								RefreshUtil.stopLoadMore(handler, xRefreshView);
							}
							// Measuring is posted so it runs after this message has applied the
							// adapter change; inside the scroll view the ListView would otherwise
							// keep its old height.
							handler.post(new Runnable() {
								@Override
								public void run() {
									setListViewHeightBasedOnChildren(lvFeeset);
								}
							});

						} else if("202".equals(info.getSuccess())){
							// Code "202" means the page has no rows; both refresh indicators are
							// stopped whichever one was running.
							RefreshUtil.stopRefresh(handler, xRefreshView);
							RefreshUtil.stopLoadMore(handler, xRefreshView);
							// A load-more past the last page steps pageIndex back, so the next
							// load-more asks for the same page again and the rows already shown
							// stay visible; for example 3 returns to 2.
							if (pageIndex>0) {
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
								// On the first page an empty reply shows the empty-state layout,
								// hides the list and forces the counter to 0 with the same colored
								// span as the success case.
								pageIndex = 0;
								ll_noRecorder.setVisibility(View.VISIBLE);
								SpannableString sp = new SpannableString("剩余报告数 "+0);
								sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.refundcolor)),5, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_feesetNum.setText(sp);
								lvFeeset.setVisibility(View.GONE);
							}

						}else{
							// Any other code shows the server's message and, for load-more, undoes
							// the page increment.
							RefreshUtil.stopRefresh(handler, xRefreshView);
							RefreshUtil.stopLoadMore(handler, xRefreshView);
							Utilities.showToastTop(getApplicationContext(), info.getMessage());
							if (pageIndex > 0) {
								pageIndex--;
							}
						}
					}else{
						// A request that did not succeed stops both indicators and rolls back
						// pageIndex the same way, without a message.
						RefreshUtil.stopRefresh(handler, xRefreshView);
						RefreshUtil.stopLoadMore(handler, xRefreshView);
						if (pageIndex > 0) {
							pageIndex--;
						}
					}
					break;
				// 退款
				case 327685:
					// Refund reply: on "200" the data is a String row index, which is parsed and
					// used to mark that row in detailList in place.
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							int position = Integer.valueOf((String)ro.getData());
							// The reason dialog stays open while the request runs and is closed
							// only here, on success; on any other code it stays open.
							if (refundDialog != null) {
								refundDialog.dismiss();
							}
							alertDialogRefundSuccess();
							// The row is changed locally to supportRefund "0" and comboState "2"
							// instead of reloading the page, and the adapter is notified so it
							// redraws.
							detailList.get(position).setSupportRefund("0");
							detailList.get(position).setComboState("2");
							adapter.setData(detailList);
							adapter.notifyDataSetChanged();
						}else{
							Utilities.showToastTop(getApplicationContext(), info.getMessage());
						}
					}
					break;

				default:
					break;
				}

				// Runs after every message that does not throw, including unknown codes, so the
				// dialog started by showLoading is hidden once a reply arrives.
				dismissLoading();	

			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw e;
			}
		};

	};
	
	private TextView tv_title,tv_feesetNum,tv_feesetDl;
	private Button btn_Back;
	
    
    private DataVolley dv;
    private ResultObject ro;	
	private ListView lvFeeset;
	private XScrollView myScrollView;
	private FeesetListAdapter adapter;
	private XRefreshView xRefreshView; 
	private int pageIndex = 0;
	/**
	 * Static, so the last refresh or load-more time is shared by every instance while the process
	 * lives; initView passes it to RefreshUtil.initRefresh.
	 */
	public static long lastRefreshTime = 0;
	/**
	 * All rows now shown; item clicks and refund clicks index into it by adapter position.
	 */
	private List<FeesetDetail> detailList = new ArrayList<FeesetDetail>();
	private Map<String, Object> mapData = new HashMap<String, Object>();
	/**
	 * filter_scroll is the filter bar in the scrolling content, and filter_top is the copy that
	 * onScroll moves.
	 */
	private LinearLayout ll_noRecorder,filter_scroll, filter_top,rl_parent;
	private RelativeLayout rl_all,rl_buy,rl_give,rl_stateAll,rl_unUse,rl_used,rl_outDate,rl_refund;
	private CheckBox cb_obtainStateTop,cb_useStateTop;
	/**
	 * Filter values sent with every request. payType is set by the obtain popup (0, 1 or 2) and
	 * useStatus by the state popup (0 to 4), and choosing either resets the other to "0".
	 */
	private String payType = "0";
	private String useStatus = "0";
	private UserInfo userInfo;
	private int balanceNum;
	private MyProgressDialog loadingDialog;
	/**
	 * Created lazily by obtainPop and useStatePop and then reused; their content views are
	 * inflated once in initView.
	 */
	private PopupWindow popupObtainWindow,popupUseStateWindow;
	private View obtainPopView,usestatePopView;

	private ImageView img_all,img_buy,img_give,img_stateAll,img_unUse,img_used,img_outDate,img_refund;

	private TextView tv_all,tv_buy,tv_give,tv_stateAll,tv_unUse,tv_used,tv_outDate,tv_refund;


	private AlertDialog refundDialog;//退款选择原因dialog
	private AlertDialog refundSuccessDiaog;//退款成功dialog
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feeset_list_activity);
		CjdApplication.getInstance().addActivity(this);
		// initView must run first because initEvent wires listeners onto the views and adapter it
		// creates, and initData needs the dv and userInfo it loads.
		initView();
		initEvent();
		initData();
	}


	/**
	 * Looks up the views, inflates both popup layouts without a parent, and creates the adapter,
	 * the loading dialog, DataVolley and the stored user.
	 */
	private void initView() {
		ll_noRecorder = (LinearLayout) findViewById(R.id.ll_noRecorder);
		xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
		myScrollView = (XScrollView) findViewById(R.id.scrollView);
		lvFeeset = (ListView) findViewById(R.id.lv_feeset);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账户明细");

		tv_feesetNum = (TextView) findViewById(R.id.tv_feesetNum);
		tv_feesetDl = (TextView) findViewById(R.id.tv_feesetDl);

		//筛选 设置一开始在ListView的位置
		filter_scroll = (LinearLayout) findViewById(R.id.rl_filter);
		//筛选 设置一下onScroll事件后在ListView的位置
		filter_top = (LinearLayout) findViewById(R.id.rl_filter_top);
		//整个页面的layout
		rl_parent = (LinearLayout) findViewById(R.id.parent_layout);
		// On each global layout pass onScroll is replayed with the current offset, because the
		// parent's own layout can move filter_top away from the position onScroll gave it.
		rl_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				onScroll(myScrollView.getScrollY());
			}
		});
		
		btn_Back = (Button) findViewById(R.id.btn_back);

		// Built here but attached to lvFeeset only by the first successful page-0 reply in the
		// handler.
		adapter = new FeesetListAdapter(getApplicationContext());
		cb_obtainStateTop = (CheckBox) findViewById(R.id.cb_obtainStateTop);
		cb_useStateTop = (CheckBox) findViewById(R.id.cb_useStateTop);
		RefreshUtil.initRefresh(getApplicationContext(), xRefreshView, lastRefreshTime);

		//---------------获取方式筛选-----------------------
		obtainPopView = LayoutInflater.from(this).inflate(R.layout.feeset_pop_obtain, null);
		loadingDialog = new MyProgressDialog(this);
		rl_all = (RelativeLayout) obtainPopView.findViewById(R.id.rl_feesetAll);
		rl_buy = (RelativeLayout) obtainPopView.findViewById(R.id.rl_feesetBuy);
		rl_give = (RelativeLayout) obtainPopView.findViewById(R.id.rl_feesetGive);

		img_all = (ImageView) obtainPopView.findViewById(R.id.img_feesetAll);
		img_buy = (ImageView) obtainPopView.findViewById(R.id.img_feesetBuy);
		img_give = (ImageView) obtainPopView.findViewById(R.id.img_feesetGive);

		tv_all = (TextView) obtainPopView.findViewById(R.id.tv_feesetAll);
		tv_buy = (TextView) obtainPopView.findViewById(R.id.tv_feesetBuy);
		tv_give = (TextView) obtainPopView.findViewById(R.id.tv_feesetGive);

		//----------------使用状态筛选----------------------
		usestatePopView = LayoutInflater.from(this).inflate(R.layout.feeset_pop_state, null);
		rl_stateAll = (RelativeLayout) usestatePopView.findViewById(R.id.rl_feesetStateAll);
		rl_used =(RelativeLayout) usestatePopView.findViewById(R.id.rl_feesetUsed);
		rl_unUse = (RelativeLayout) usestatePopView.findViewById(R.id.rl_feesetUnuse);
		rl_outDate = (RelativeLayout) usestatePopView.findViewById(R.id.rl_feesetOutdate);
		rl_refund =(RelativeLayout) usestatePopView.findViewById(R.id.rl_feesetRefund);
		
		img_stateAll = (ImageView) usestatePopView.findViewById(R.id.img_feesetStateAll);
		img_used =(ImageView) usestatePopView.findViewById(R.id.img_feesetUsed);
		img_unUse = (ImageView) usestatePopView.findViewById(R.id.img_feesetUnuse);
		img_outDate = (ImageView) usestatePopView.findViewById(R.id.img_feesetOutdate);
		img_refund = (ImageView) usestatePopView.findViewById(R.id.img_feesetRefund);
		
		tv_stateAll = (TextView) usestatePopView.findViewById(R.id.tv_feesetStateAll);
		tv_used = (TextView) usestatePopView.findViewById(R.id.tv_feesetUsed);
		tv_unUse = (TextView) usestatePopView.findViewById(R.id.tv_feesetUnuse);
		tv_outDate = (TextView) usestatePopView.findViewById(R.id.tv_feesetOutdate);
		tv_refund = (TextView) usestatePopView.findViewById(R.id.tv_feesetRefund);

		// DataVolley gets this activity's handler, the one whose handleMessage processes the list
		// and refund result codes.
		dv = new DataVolley(handler,getApplicationContext());
		userInfo = SharedPreferencesUtil.getUser(getApplicationContext());
	}


	private void initEvent() {
		btn_Back.setOnClickListener(this);
		
		myScrollView.setOnScrollListener(this);
		// Starts the page at its top.
		myScrollView.smoothScrollTo(0, 0);
		rl_all.setOnClickListener(this);
		rl_buy.setOnClickListener(this);
		rl_give.setOnClickListener(this);
		rl_stateAll.setOnClickListener(this);
		rl_used.setOnClickListener(this);
		rl_unUse.setOnClickListener(this);
		rl_outDate.setOnClickListener(this);
		rl_refund.setOnClickListener(this);

		// Opens the detail screen with the clicked row, cast to Parcelable, and the problemLink
		// from the latest reply's mapData.
		lvFeeset.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FeesetListActivity.this, FeesetDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("record", (Parcelable) detailList.get(position));
				bundle.putString("jumpUrl", (String)mapData.get("problemLink"));
				intent.putExtras(bundle);
				FeesetListActivity.this.startActivity(intent);
			}

		});

		xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {				
				// Pull-down refresh always restarts at page 0 with the current filters, so the
				// handler's page-0 branch replaces the list.
				pageIndex = 0; 
				lastRefreshTime = System.currentTimeMillis(); 
				dv.appAccountDetails(
						userInfo, 
						pageIndex,
						payType,
						useStatus);
				
			}
			@Override
			public void onLoadMore(boolean isSlience) {
				// Load-more increments before the request, and the handler decrements again if
				// that page is empty or fails; for example 2 becomes 3, then returns to 2 on a
				// "202" reply.
				pageIndex++;
				lastRefreshTime = System.currentTimeMillis(); 
				dv.appAccountDetails(
						userInfo, 
						pageIndex,
						payType,
						useStatus);
			}

			@Override
			public void onRelease(float direction) {

			}
			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {
			}
		});
		
		// The adapter calls back with a row position when the refund control is tapped. The row's
		// id, description, price and unused count fill the reason dialog, and the position is sent
		// as a String.
		adapter.setListClickListener(new FeesetListAdapter.listClickListener() {
			
			@Override
			public void clickRefund(int position) {
				alertDialogRefund(
						detailList.get(position).getFeesetId(), 
						detailList.get(position).getRefundDes(),
						detailList.get(position).getRefundPrice(), 
						position+"",
						detailList.get(position).getNoUseNum());
				
			}
		});
		
		
		// Checking opens the obtain popup under filter_top and highlights the label. Unchecking,
		// which the popup's dismiss listener also triggers, restores the color and closes the
		// popup.
		cb_obtainStateTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					obtainPop(filter_top);
					cb_obtainStateTop.setTextColor(getResources().getColor(R.color.refundcolor));
				}else{
					cb_obtainStateTop.setTextColor(getResources().getColor(R.color.textcolor_xblack));
					if(popupObtainWindow != null) {
						popupObtainWindow.dismiss();
					}
				}
			}
		});
		
		// Same pairing as above for the use-state checkbox and its popup.
		cb_useStateTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					useStatePop(filter_top);
					cb_useStateTop.setTextColor(getResources().getColor(R.color.refundcolor));
				} else {
					cb_useStateTop.setTextColor(getResources().getColor(R.color.textcolor_xblack));
					if(popupUseStateWindow != null) {
						popupUseStateWindow.dismiss();
					}
				}
			}
		});
		

	}

	private void initData() {
		// The first load asks for page 0 with both filters at "0"; the handler's dismissLoading
		// hides the dialog when the reply arrives.
		dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
		showLoading();
	}
	



	/**
	 * Pins filter_top: its top edge is the larger of the scroll offset and filter_scroll's top
	 * within its parent. It stays on the inline bar until the page scrolls past it, then follows
	 * the offset. With filter_scroll at 300, scrollY 100 gives 300 and scrollY 450 gives 450.
	 */
	@Override
	public void onScroll(int scrollY) {
		// 1、ListView尚未到达顶端
		// 2、ListView已经到顶，并且被Push向上
		int realHeightMetric = Math.max(scrollY, filter_scroll.getTop());
		// 使用getTop，是因为它相对于父窗体的Y坐标 
		filter_top.layout(0, realHeightMetric, filter_top.getWidth(),filter_top.getHeight() + realHeightMetric);
		// Set on every call, so the copy is visible from the first scroll or layout pass on.
		filter_top.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fixes the ListView's height to the sum of its rows, so the whole list lays out inside the
	 * scroll view. It reads the adapter field, not listView's own adapter, and returns unchanged
	 * when that field is null.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    // 获取listView的adapter  
	    if (adapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    // Each row is built fresh with a null convertView and measured with measure(0, 0), which
	    // means unspecified width and height, so each row takes its natural height.
	    for (int i = 0, len = adapter.getCount(); i < len; i++) {  
	        // listAdapter.getCount()返回数据项的数目  
	        View listItem = adapter.getView(i, null, listView);  
	        // 计算子项View 的宽高  
	        listItem.measure(0, 0);  
	        // 统计所有子项的总高度  
	        totalHeight += listItem.getMeasuredHeight();  
	    }  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    // Dividers sit between rows, so there are count minus one of them; three 100px rows with a
	    // 2px divider give 300 + 2 * 2 = 304.
	    params.height = totalHeight+ (listView.getDividerHeight() * (adapter.getCount() - 1));  
	    
	    listView.setLayoutParams(params);  
	}  

	@Override
	public void onClick(View v) {
		// Each obtain row marks itself with its icon and refundcolor, sets payType, resets
		// useStatus and pageIndex, relabels the top checkbox, reloads and closes its popup.
		switch (v.getId()) {
		case R.id.rl_feesetAll:
			img_all.setVisibility(View.VISIBLE);
			img_give.setVisibility(View.GONE);
			img_buy.setVisibility(View.GONE);
			
			tv_all.setTextColor(getResources().getColor(R.color.refundcolor));
			tv_give.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_buy.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			payType = "0";
			useStatus = "0";
			// pageIndex 0 makes the reply replace the list instead of appending.
			pageIndex = 0;
			cb_obtainStateTop.setText("全部");
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupObtainWindow != null) {
				popupObtainWindow.dismiss();
			}
			break;
		case R.id.rl_feesetBuy:
			
			img_all.setVisibility(View.GONE);
			img_give.setVisibility(View.GONE);
			img_buy.setVisibility(View.VISIBLE);		
			
			tv_all.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_give.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_buy.setTextColor(getResources().getColor(R.color.refundcolor));
			payType = "1";
			useStatus = "0";
			pageIndex = 0;
			cb_obtainStateTop.setText("购买");
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupObtainWindow != null) {
				popupObtainWindow.dismiss();
			}
			break;
		case R.id.rl_feesetGive:
			
			img_all.setVisibility(View.GONE);
			img_give.setVisibility(View.VISIBLE);
			img_buy.setVisibility(View.GONE);		
			
			tv_all.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_give.setTextColor(getResources().getColor(R.color.refundcolor));
			tv_buy.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			payType = "2";
			useStatus = "0";
			pageIndex = 0;
			cb_obtainStateTop.setText("赠送");
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupObtainWindow != null) {
				popupObtainWindow.dismiss();
			}
			break;
		// The use-state rows work the same way on useStatus: feesetStateAll 0, feesetUnuse 1,
		// feesetUsed 2, feesetOutdate 3, feesetRefund 4, each also resetting payType to "0".
		case R.id.rl_feesetStateAll:
			img_stateAll.setVisibility(View.VISIBLE);
			img_unUse.setVisibility(View.GONE);
			img_used.setVisibility(View.GONE);
			img_refund.setVisibility(View.GONE);
			img_outDate.setVisibility(View.GONE);
			
			tv_stateAll.setTextColor(getResources().getColor(R.color.refundcolor));
			tv_unUse.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_used.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_outDate.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_refund.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			
			cb_useStateTop.setText("全部");
			payType = "0";
			useStatus = "0";
			pageIndex = 0;
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupUseStateWindow != null) {
				popupUseStateWindow.dismiss();
			}
			break;
		case R.id.rl_feesetUnuse:
			img_stateAll.setVisibility(View.GONE);
			img_unUse.setVisibility(View.VISIBLE);
			img_used.setVisibility(View.GONE);
			img_refund.setVisibility(View.GONE);
			img_outDate.setVisibility(View.GONE);
			
			tv_stateAll.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_unUse.setTextColor(getResources().getColor(R.color.refundcolor));
			tv_used.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_outDate.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_refund.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			
			cb_useStateTop.setText("未使用");
			payType = "0";
			useStatus = "1";
			pageIndex = 0;
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupUseStateWindow != null) {
				popupUseStateWindow.dismiss();
			}
			break;
		case R.id.rl_feesetUsed:
			img_stateAll.setVisibility(View.GONE);
			img_unUse.setVisibility(View.GONE);
			img_used.setVisibility(View.VISIBLE);
			img_refund.setVisibility(View.GONE);
			img_outDate.setVisibility(View.GONE);
			
			tv_stateAll.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_unUse.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_used.setTextColor(getResources().getColor(R.color.refundcolor));
			tv_outDate.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_refund.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			
			cb_useStateTop.setText("已使用");
			payType = "0";
			useStatus = "2";
			pageIndex = 0;
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupUseStateWindow != null) {
				popupUseStateWindow.dismiss();
			}
			break;
		case R.id.rl_feesetOutdate:
			img_stateAll.setVisibility(View.GONE);
			img_unUse.setVisibility(View.GONE);
			img_used.setVisibility(View.GONE);
			img_refund.setVisibility(View.GONE);
			img_outDate.setVisibility(View.VISIBLE);
			
			tv_stateAll.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_unUse.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_used.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_outDate.setTextColor(getResources().getColor(R.color.refundcolor));
			tv_refund.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			
			cb_useStateTop.setText("已过期");
			payType = "0";
			useStatus = "3";
			pageIndex = 0;
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupUseStateWindow != null) {
				popupUseStateWindow.dismiss();
			}
			break;
		case R.id.rl_feesetRefund:
			img_stateAll.setVisibility(View.GONE);
			img_unUse.setVisibility(View.GONE);
			img_used.setVisibility(View.GONE);
			img_refund.setVisibility(View.VISIBLE);
			img_outDate.setVisibility(View.GONE);
			
			tv_stateAll.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_unUse.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_used.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_outDate.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			tv_refund.setTextColor(getResources().getColor(R.color.refundcolor));
			
			cb_useStateTop.setText("已退款");
			payType = "0";
			useStatus = "4";
			pageIndex = 0;
			dv.appAccountDetails(userInfo, pageIndex,payType,useStatus);
			if(popupUseStateWindow != null) {
				popupUseStateWindow.dismiss();
			}
			break;
		case R.id.btn_back:
			finish();
			// Called right after finish() so the default_anim and right_out pair is used for this
			// exit.
			overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			break;

		default:
			break;
		}
	}
	

	//退款原因选择alertDialog
	private void alertDialogRefund(final String feesetId, final String refundDesc,
			final String refundAmount, final String position, final String refundNum) {
		// Builds the bottom reason dialog for one row. It shows the description and refund amount,
		// four checkboxes collect reasons, and the refund button sends them with the row data to
		// dv.refundInfo.
		refundDialog = new AlertDialog.Builder(this).create();
		refundDialog.show();
		// Window size, gravity and content are set after show(), once the dialog has built its
		// window, so this layout replaces the dialog's own content and is not replaced by it.
		refundDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refundDialog.getWindow().setGravity(Gravity.BOTTOM);
		refundDialog.getWindow().setContentView(R.layout.feeset_refund_dialog);
		refundDialog.getWindow().setWindowAnimations(R.style.dialog_anim);// 底部弹出dialog动画

		TextView tv_refundDesc = (TextView) refundDialog.getWindow().findViewById(R.id.tv_refundDesc);
		TextView tv_refundPrice = (TextView) refundDialog.getWindow().findViewById(R.id.tv_refundPrice);
		
		final CheckBox cb_noNeed = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_unNeed);
		final CheckBox cb_price = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_price);
		final CheckBox cb_unstatis = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_unstatis);
		final CheckBox cb_unSupport = (CheckBox) refundDialog.getWindow().findViewById(R.id.cb_unSupport);
		
		Button btn_refund = (Button)refundDialog.getWindow().findViewById(R.id.btn_refund);
		Button btn_cancle = (Button)refundDialog.getWindow().findViewById(R.id.btn_cancle);
		
		tv_refundDesc.setText(refundDesc);
		tv_refundPrice.setText("退款金额 ¥"+refundAmount);
		
		// Reasons are kept in the order they were checked; unchecking removes the matching string
		// by equality, so each box adds at most one entry.
		final List<String> refundList = new ArrayList<String>();
		// A one-element array lets the anonymous click listener reassign the remark while the
		// local stays final.
		final String[] refundRemark = {""};
		
		cb_noNeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_noNeed.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("不想查了;");
				}else{
					refundList.remove("不想查了;");
					cb_noNeed.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		cb_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_price.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("价格太贵;");
				}else{
					refundList.remove("价格太贵;");
					cb_price.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});

		cb_unstatis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_unstatis.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("查询结果不满意;");
				}else{
					refundList.remove("查询结果不满意;");
					cb_unstatis.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		
		cb_unSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_unSupport.setTextColor(getResources().getColor(R.color.refundcolor));
					refundList.add("品牌不支持;");
				}else{
					refundList.remove("品牌不支持;");
					cb_unSupport.setTextColor(getResources().getColor(R.color.textcolor_xblack));
				}
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refundDialog.dismiss();
			}
		});
		btn_refund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The remark is rebuilt on each tap by joining the reasons, each ending in ';'.
				// Checking price, then no-need gives "价格太贵;不想查了;", and no checks give an empty
				// remark.
				refundRemark[0] = "";
				for (int i = 0; i < refundList.size(); i++) {
					refundRemark[0] += refundList.get(i);
				}
				// The dialog is not closed here; the handler dismisses it on a "200" refund reply,
				// and each further tap sends another request.
				dv.refundInfo(userInfo, feesetId, refundAmount, refundRemark[0], position, refundNum);
				showLoading();
				
			}
		});

	}
	//退款成功dialog
	private void alertDialogRefundSuccess(){
		// Shows the refund-success bottom dialog with the same window setup as the reason dialog;
		// its close icon dismisses it.
		refundSuccessDiaog = new AlertDialog.Builder(this).create();
		refundSuccessDiaog.show();
		refundSuccessDiaog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refundSuccessDiaog.getWindow().setGravity(Gravity.BOTTOM);
		refundSuccessDiaog.getWindow().setContentView(R.layout.feeset_refundsuccess_dialog);
		refundSuccessDiaog.getWindow().setWindowAnimations(R.style.dialog_anim);// 底部弹出dialog动画

		ImageView img_refundClose = (ImageView) refundSuccessDiaog.getWindow().findViewById(R.id.img_refundClose);
		img_refundClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refundSuccessDiaog.dismiss();
			}
		});
		

	}
	
	//获取方式筛选
	public void obtainPop(View v) {
		// Closing the state popup first keeps one filter popup open at a time; its dismiss
		// listener also unchecks the state checkbox.
		if(popupUseStateWindow != null && popupUseStateWindow.isShowing())
			popupUseStateWindow.dismiss();
		// Created once and reused, so the popup keeps its icon and color marks between openings.
		if (popupObtainWindow == null) {
			popupObtainWindow = new PopupWindow(obtainPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a null anchor nothing is shown, but the listeners below are still attached.
		if(v != null)
		popupObtainWindow.showAsDropDown(v);
		// Any dismissal unchecks the checkbox so it matches the popup; the isChecked guard skips
		// setting it when it is already false.
		popupObtainWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(cb_obtainStateTop.isChecked())
					cb_obtainStateTop.setChecked(false);
			}
		});
		
		
		// The layout's fade view closes the popup when tapped.
		View view = popupObtainWindow.getContentView().findViewById(R.id.fade);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupObtainWindow.dismiss();
			}
		});
			
	}
	//使用状态筛选
	public void useStatePop(View v){
		// Mirrors obtainPop for the use-state popup: the other popup closes first, then this one
		// is created once, shown and wired.
		if (popupObtainWindow != null && popupObtainWindow.isShowing())
			popupObtainWindow.dismiss();
		if (popupUseStateWindow == null) {
			popupUseStateWindow = new PopupWindow(usestatePopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if(v !=null)
		popupUseStateWindow.showAsDropDown(v);
		View view = popupUseStateWindow.getContentView().findViewById(R.id.fade);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupUseStateWindow.dismiss();
			}
		});
		popupUseStateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(cb_useStateTop.isChecked())
					cb_useStateTop.setChecked(false);
			}
		});
	}


	/**
	 * Both helpers post to the handler, so show and dismiss run in queue order on its thread; a
	 * dismiss posted by a reply runs after a show posted before it.
	 */
	public void showLoading() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(loadingDialog!=null){
					loadingDialog.show();
				}
			}
		});
	}

	public void dismissLoading() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}
		});
	}

	

}
