/*
 * Lets the user pick a car series. It first asks DataVolley for the brand list and shows it
 * grouped under index letters in a PinnedHeaderListView, with a SideBar for jumping between
 * letters. Tapping a brand requests its series, which appear in a full-screen popup; tapping a
 * series returns that Brand under the "brand" extra with RESULT_OK and closes the screen. Replies
 * arrive on the Handler passed to DataVolley, which fills brandList, indexList and seriesList; the
 * sidebar and click listeners read these fields, so they act on data only after the brand reply. A
 * grid of hot brands keeps a single highlighted choice in HotBrandAdapter.
 */
package com.alvitix.cjd.ui.search;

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
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.PinnedHeaderListView;
import com.alvitix.cjd.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicBrandListActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvShow;
	private PinnedHeaderListView lv_brand;
	/**
	 * Section letters in list order; a letter's position here is the section number passed to
	 * brandAdapter.getCountForSection, which the sidebar jump relies on.
	 */
	private List<String> indexList =new ArrayList<String>();
	private Map<String, Object> dataMap=new HashMap<String,Object>();
	/**
	 * Each entry is one section: a map whose "brandList" key holds the Brand items shown under
	 * that letter.
	 */
	private List<Map<String, Object>> brandList=new ArrayList<Map<String,Object>>();
	private ImageView img_close;
	private BrandAdapter brandAdapter;
    private UserInfo userInfo;
	private DataVolley dv;
	private GridView gv_hotBrand;
	private PopupWindow seriesPopVindow;
	private ResultObject ro;
	private View carSeries;
	private SeriesAdapter seriesAdapter;
	/**
	 * Same shape as brandList, but the items sit under "seriesList"; the list is replaced on each
	 * series reply.
	 */
	private List<Map<String, Object>> seriesList=new ArrayList<Map<String,Object>>();
	private List<String> hotBrandList;
	private HotBrandAdapter hotAdapter;
	private SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_carsource_brand);
		initView();
		initData();
		initEvent();
	}
	private void initView(){
		tvShow =(TextView) findViewById(R.id.tv_show);
		lv_brand=(PinnedHeaderListView) findViewById(R.id.lv_brand);
		img_close=(ImageView) findViewById(R.id.img_brandClose);
		gv_hotBrand=(GridView) findViewById(R.id.gv_hotBrand);
		// Inflated once with no parent and reused as the popup content for every series reply.
		carSeries=LayoutInflater.from(getApplicationContext()).inflate(R.layout.popupwindow_brand_second, null);
		sideBar=(SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(tvShow);
		
	}
	private void initData(){
		brandAdapter=new BrandAdapter(getApplicationContext());
		userInfo=SharedPreferencesUtil.getUser(getApplicationContext());
		dv=new DataVolley(handler, getApplicationContext());
		// The request starts right away; the list stays empty until the reply reaches handler.
		dv.getBrandJson();
	}
	private void initEvent(){
		img_close.setOnClickListener(this);
		gv_hotBrand.setAdapter(hotAdapter);
		gv_hotBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the chosen index is stored; the redraw repaints the highlight in getView.
				hotAdapter.setSelection(position);
				hotAdapter.notifyDataSetChanged();
				}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int section = indexList.indexOf(s);
				
				// Flat list rows count one header per section plus its items, so section k starts
				// at the sum of (count + 1) over the earlier sections. Sections of 3 and 5 brands
				// put the third letter's header at (3+1)+(5+1)=10. A letter missing from indexList
				// gives -1, the loop never runs, and the list jumps to the top.
				int position = 0;
				for (int i = 0; i < section; i++) {
					position = position + brandAdapter.getCountForSection(i) + 1;
				}
				lv_brand.setSelection(position);
			}
		});
		lv_brand.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, int childPosition, long id) {
				// groupPosition picks the section map and childPosition the Brand inside it; the
				// tapped brand and the stored user go into the series request.
				Map<String, Object> map = (Map<String, Object>) brandList
						.get(groupPosition);
				List<Brand> list = (List<Brand>) map.get("brandList");
				Brand brand = list.get(childPosition);
				dv.getSeriesJson(brand, userInfo);
			}
			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
			
		});
		
	}
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				ro = (ResultObject) msg.obj;
				switch (msg.what) {
					
					case 327702:
						if (ro.isSuccess()) {
							Info info = ro.getInfo();
							if ("200".equals(info.getSuccess())) {
								// The reply's data map carries both the grouped "dataList" and the
								// matching "indexList"; both fields are replaced together so the
								// sidebar letters and adapter sections line up.
								dataMap =(Map<String, Object>) ro.getData();
								brandList=(List<Map<String, Object>>) dataMap.get("dataList");
								indexList =(List<String>) dataMap.get("indexList");
								sideBar.setData(indexList);
								// The adapter gets its list before being attached to the view.
								brandAdapter.setList(brandList);
								lv_brand.setAdapter(brandAdapter);
								
							} else {
								Utilities.showToastCenterGray(getApplicationContext(),
										info.getMessage());
							}
						} else {
							Utilities.showToastCenterGray(getApplicationContext(),
									ro.getMessage());
						}
						break;
						
					case 327703:
						if (ro.isSuccess()) {
							Info info = ro.getInfo();
							if ("200".equals(info.getSuccess())) {
								Map<String, Object> mapData = (Map<String, Object>) ro
										.getData();
								// Each series reply replaces seriesList and opens the popup with
								// it.
								seriesList=(List<Map<String, Object>>) mapData.get("dataList");
								showCarSeriesPop(seriesList);
							} else {
								Utilities.showToastCenterGray(getApplicationContext(),
										info.getMessage());
							}
						} else {
							Utilities.showToastCenterGray(getApplicationContext(),
									ro.getMessage());
						}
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_brandClose:
			this.finish();
			overridePendingTransition(R.anim.default_anim, R.anim.bottom_out);
			break;
		}
	}
	private void showCarSeriesPop(List<Map<String, Object>> seriesList){
		// The popup is built once and reused; the adapter and listeners below are set again on
		// every call.
		if (seriesPopVindow == null) {
			seriesPopVindow = new PopupWindow(carSeries, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		seriesPopVindow.setAnimationStyle(R.style.carsource_anim);
		seriesPopVindow.showAtLocation(lv_brand,Gravity.CENTER, 0, 0);
		TextView title = (TextView) carSeries.findViewById(R.id.tv_title);
		final PinnedHeaderListView lv_series = (PinnedHeaderListView) carSeries.findViewById(R.id.lv_carSeries);
		View view = carSeries.findViewById(R.id.view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				seriesPopVindow.dismiss();
			}
		});

		// A new adapter is made on each call, so every reply's series list is shown on its own.
		seriesAdapter =new SeriesAdapter(getApplicationContext());
		seriesAdapter.setList(seriesList);
		lv_series.setAdapter(seriesAdapter);
		// Posted so the height adjustment runs after the current message finishes, once lv_series
		// has its adapter.
		new Handler().post(new Runnable() {
			public void run() {
				setListViewHeightBasedOnChildren(lv_series,
						seriesAdapter);
			}
		});
		// Final copy so the anonymous listener below can capture the list passed in.
		final List<Map<String, Object>> seriList=seriesList;
		lv_series.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int groupPosition, int childPosition, long id) {
						Map<String, Object> map = (Map<String, Object>) seriList
								.get(groupPosition);
						List<Brand> list = (List<Brand>) map.get("seriesList");
						Brand series = list.get(childPosition);
						// Closes the popup, then returns the chosen series Brand to the caller
						// under "brand" with RESULT_OK.
						seriesPopVindow.dismiss();
						Intent data=new Intent();
						data.putExtra("brand", series);
						setResult(RESULT_OK, data);
						finish();
						overridePendingTransition(R.anim.default_anim,
								R.anim.bottom_out);
					}

					@Override
					public void onSectionClick(AdapterView<?> parent,
							View view, int position, long id) {
						

					}
					
				});

		title.setText("选择车系");
		Button btnBack = (Button) carSeries.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Back inside the popup only dismisses it, leaving the brand list open for another
				// choice.
				if (seriesPopVindow != null) {
					seriesPopVindow.dismiss();
				}
			}
		});
	

}
	public class HotBrandAdapter extends BaseAdapter {

		/**
		 * -1 means no hot brand is highlighted; setSelection stores a single index, so at most one
		 * cell is highlighted.
		 */
		int clickPosition = -1;

			public void setSelection(int position) {
				this.clickPosition = position;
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

			// A row is inflated only when no recycled view is offered; its children are then
			// looked up through ViewHolder.get.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_carsource_priceitem, null);
			}
			LinearLayout ll_parent=ViewHolder.get(convertView, R.id.ll_parent);
			TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);

			// Every row sets both background and text color, so a recycled row never keeps an
			// earlier highlight.
			if (clickPosition == position) {
				ll_parent.setBackgroundResource(R.drawable.refund_cb_check);
				tv_price.setTextColor(getResources().getColor(R.color.refundcolor));
			} else {
				ll_parent.setBackgroundResource(R.drawable.refund_cb_uncheck);
				tv_price.setTextColor(getResources().getColor(R.color.textcolor_xblack));
			}
			// Each cell shows the string at its position in the outer hotBrandList.
			tv_price.setText(hotBrandList.get(position));
			return convertView;
		}

	}
	  
}
