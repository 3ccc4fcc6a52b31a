/*
 * Lets the user pick a car brand and then one of its series, and hands the choice back to the
 * caller through setResult. onCreate runs initView, initData and initEvent in that order. initData
 * asks DataVolley for the brand list, and the reply arrives on the handler, which fills the side
 * index bar and the pinned-header brand list. Tapping a brand requests its series, and that reply
 * opens a full-screen popup of series. Tapping a series finishes the activity with the chosen
 * Brand parcelled under "BRAND". The handler, the listeners and the popup all share brandList,
 * indexList and seriesList.
 */
package com.alvitix.cjd.ui.carsource;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.adapter.BrandAdapter;
import com.alvitix.cjd.adapter.SeriesAdapter;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.PinnedHeaderListView;
import com.alvitix.cjd.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandListActivity extends BaseActivity implements View.OnClickListener{
	private PinnedHeaderListView lv_brand;
	private SideBar sideBar;
	private TextView tvShow;
	private BrandAdapter brandAdapter;
	private SeriesAdapter seriesAdapter;
	private ImageView img_close;
	private GridView gv_hotBrand;
	private HotBrandAdapter hotAdapter;
	private PopupWindow seriesPopVindow;
	private View carSeries;
	private DataVolley dv;
	private ResultObject ro;
	private List<String> hotBrandList;
	/**
	 * Section letters from the brand reply; the side bar listener looks touched letters up here,
	 * so their order must match the sections of brandAdapter.
	 */
	private List<String> indexList =new ArrayList<String>();
	private Map<String,Object> dataMap=new HashMap<String,Object>();
	/**
	 * One map per section, holding its letter under "index" and its Brand objects under
	 * "brandList"; replaced whole by each brand reply.
	 */
	private List<Map<String, Object>> brandList=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> seriesList=new ArrayList<Map<String,Object>>();
	/**
	 * DataVolley posts its replies here: msg.obj is a ResultObject and msg.what says which request
	 * it answers. Any exception from the casts or handling is printed and swallowed, so a
	 * malformed reply leaves the lists as they were.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				ro = (ResultObject) msg.obj;
				switch (msg.what) {
				// A reply counts only when the transport succeeded and info's success field is the
				// string "200"; otherwise the server or transport message is toasted.
				case 327686:// 获取品牌列表
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							dataMap=(Map<String, Object>) ro.getData();
							
							// Unchecked casts; a reply with other types throws ClassCastException,
							// which the catch below absorbs.
							brandList =(List<Map<String, Object>>) dataMap.get("dataList");
							indexList=(List<String>) dataMap.get("indexList");
							//给右侧列表添加数据
							sideBar.setData(indexList);
							brandAdapter.setList(brandList);
							lv_brand.setAdapter(brandAdapter);
							
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(), info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;
				case 327687:// 获取车系列表
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						if ("200".equals(info.getSuccess())) {
							Map<String, Object> map = (Map<String, Object>) ro.getData();
							// The series reply carries the tapped brand under "brandInfo" and its
							// sections under "dataList", passed straight to the popup.
							Brand benliBrand=(Brand) map.get("brandInfo");
							seriesList=(List<Map<String, Object>>) map.get("dataList");
							showCarSeriesPop(benliBrand,seriesList);
						} else {
							Utilities.showToastCenterGray(
									getApplicationContext(), info.getMessage());
						}
					} else {
						Utilities.showToastCenterGray(getApplicationContext(),
								ro.getMessage());
					}
					break;

				default:
					break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_carsource_brand);
		// initView must come first because the request sent in initData answers into sideBar and
		// lv_brand.
		initView();
		initData();
		initEvent();
		
	}
	private void initView() {
		tvShow=(TextView) findViewById(R.id.tv_show);
		lv_brand = (PinnedHeaderListView) findViewById(R.id.lv_brand);
		img_close=(ImageView) findViewById(R.id.img_brandClose);
		gv_hotBrand = (GridView) findViewById(R.id.gv_hotBrand);
		carSeries = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.popupwindow_brand_second, null);
		sideBar=(SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(tvShow);
	}
	private void initData() {
		brandAdapter=new BrandAdapter(getApplicationContext());
		// The handler is passed in so that replies come back as the messages handled above.
		dv=new DataVolley(handler, getApplicationContext());
		dv.getCarSourceBrandJson();
	}
	private void initEvent() {
		img_close.setOnClickListener(this);
		gv_hotBrand.setAdapter(hotAdapter);
		gv_hotBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid keeps a single selected position; the refresh makes getView repaint the
				// old and the new cell.
				hotAdapter.setSelection(position);
                hotAdapter.notifyDataSetChanged();
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// 跳到该字母分组的起始位置（每个分组含一个表头）
				int position = indexList.indexOf(s);
				// Each earlier section takes its rows plus one header row. For example, with
				// indexList ["*","A","B"] and sections of 2 and 3 brands, touching "B" gives
				// position 2 and selection (2+1)+(3+1)=7. An unknown letter gives -1, the loop is
				// skipped and the list jumps to the top.
				int selection = 0;
				for (int i = 0; i < position; i++) {
					selection += brandAdapter.getCountForSection(i) + 1;
				}
				lv_brand.setSelection(selection);
			
			}
		});
		lv_brand.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section,
					int position, long id) {
				
				// section and position are relative to the section, so the brand is read from that
				// section's own "brandList".
				Brand benliBrand = (Brand) ((List<Map<String, Object>>) brandList
						.get(section).get("brandList")).get(position);
				// Only the "不限品牌" entry in the "*" section ends the picker at once, with an empty
				// bundle. Any other brand requests its series, whose reply opens the popup through
				// the handler.
				if("不限品牌".equals(benliBrand.getName())&&
						"*".equals(((Map<String, Object>) brandList.get(section)).get("index"))){
					Intent it = new Intent();
					Bundle bundle = new Bundle();

					Brand cityBean = new Brand();
					cityBean.setName("品牌");
					it.putExtras(bundle);
					setResult(RESULT_OK, it);
					BrandListActivity.this.finish();
					BrandListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}else{
					dv.getCarSourceSeriesJson(benliBrand);
				}
				
			}

		

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_brandClose:
			Intent it = new Intent();
			Bundle bundle1 = new Bundle();
			// The close icon returns the plain string "不限品牌" under the extra "brand".
			it.putExtra("brand", "不限品牌");
			Brand cityBean1 = new Brand();
			cityBean1.setName("不限品牌");
			it.putExtras(bundle1);
			setResult(RESULT_OK, it);
			BrandListActivity.this.finish();
			BrandListActivity.this.overridePendingTransition(R.anim.default_anim, R.anim.right_out);
			break;

		default:
			break;
		}
		
	}
	private void showCarSeriesPop(Brand benliBrand,
			final List<Map<String, Object>> seriesList) {
		// The popup is created once and reused. carSeries was inflated once in initView, so each
		// call re-binds the same views and replaces their listeners.
		if(seriesPopVindow==null)
		{
			seriesPopVindow = new PopupWindow(carSeries,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		seriesPopVindow.setAnimationStyle(R.style.carsource_anim);
		
		seriesPopVindow.showAtLocation(lv_brand, Gravity.CENTER, 0, 0);
		TextView tvTitle = (TextView) carSeries.findViewById(R.id.tv_title);
		final PinnedHeaderListView lv_series = (PinnedHeaderListView) carSeries
				.findViewById(R.id.lv_carSeries);
		View blankView=(View)carSeries
				.findViewById(R.id.view);
		blankView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seriesPopVindow.dismiss();
				
			}
		});
		// A fresh adapter per reply, fed with this reply's series sections.
		seriesAdapter = new SeriesAdapter(getApplicationContext());
		seriesAdapter.setList(seriesList);

		lv_series.setAdapter(seriesAdapter);
		// Posting defers the height update to a later pass of the main looper, after the adapter
		// has just been set.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				//动态更新高度
				setListViewHeightBasedOnChildren(lv_series,seriesAdapter);
			}
		});
		lv_series.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {

				// This is the parameter list, not the field. The first row of section 0 has its
				// name replaced by section 0's "index" value before it is returned.
				Brand brand = (Brand) ((List<Map<String, Object>>) seriesList
						.get(section).get("seriesList")).get(position);
				if (section == 0 && position == 0) {
					brand.setName((String) seriesList.get(0).get("index"));
				}
				Intent it = new Intent();
				Bundle bundle = new Bundle();

				// 把序列化对象序列化到Bundle对象中
				bundle.putParcelable("BRAND", brand);
				it.putExtras(bundle);
				setResult(RESULT_OK, it);
				BrandListActivity.this.finish();
				BrandListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {

			}
		});
		tvTitle.setText("选择车系");
		Button btn_set = (Button) carSeries.findViewById(R.id.btn_back);
		btn_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (seriesPopVindow != null) {
					seriesPopVindow.dismiss();
				}
			}
		});

	}
	
	public class HotBrandAdapter extends BaseAdapter {
		/**
		 * -1 means nothing is selected, so every cell draws unchecked until a tap.
		 */
		int clickPosition = -1;

		public void setSelection(int pos) {
			clickPosition = pos;
		}

		@Override
		public int getCount() {
			return hotBrandList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotBrandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; ViewHolder.get looks up its children.
			View view = convertView;
			if(view == null){
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_carsource_priceitem, null);
			}
			LinearLayout lay= ViewHolder.get(view, R.id.ll_parent);
			TextView tv = ViewHolder.get(view, R.id.tv_price);
			// Only the tapped cell gets the checked background and colour; all others are reset,
			// since rows are recycled.
			if (clickPosition == position) {
				lay.setBackgroundResource(R.drawable.refund_cb_check);
				tv.setTextColor(getResources().getColor(R.color.refundcolor));
			} else {
				lay.setBackgroundResource(R.drawable.refund_cb_uncheck);
				tv.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			}
			tv.setText(hotBrandList.get(position));
			return view;
		}
	}
}
