/*
 * Searches cities by keyword and opens MainActivity with the chosen one. Each text change sends
 * the current text to DataVolley. The reply comes back on the handler, which replaces dataList and
 * re-binds the list. Tapping a result stamps it with the current time and records it in the local
 * database: it is updated if that name is already stored, and added otherwise. Then MainActivity
 * starts with the city under "CITY" and the tag "carsource".
 */
package com.alvitix.cjd.ui.carsource;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.dataBase.DBManager;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.alvitix.cjd.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivty extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText et_city;
	private Button btn_cancle;
	/** 城市搜索结果 */
	private ListView lv_city;
	private String search;
	private DBManager dbManager;
	private DataVolley dv;
	private ResultObject ro;
	private SearchcityAdapter adapter;
	private List<Brand>dataList=new ArrayList<Brand>();
	private List<Brand>hisList=new ArrayList<Brand>();
	// 消息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				ro = (ResultObject) msg.obj;
				switch (msg.what) {
				case 327689:// 按关键字获取城市列表
					if (ro.isSuccess()) {
						Info info = ro.getInfo();
						// When info is not "200", nothing is shown and the previous results stay;
						// only a failed transport is toasted.
						if ("200".equals(info.getSuccess())) {
							dataList = (List<Brand>) ro.getData();
							// The adapter has no list of its own and reads the dataList field, so
							// re-setting it makes the ListView pick up the new count.
							lv_city.setAdapter(adapter);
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
		// Registers this activity with the application instance before building the screen.
		CjdApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_citysearch);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		et_city = (ClearEditText) findViewById(R.id.et_city);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		lv_city = (ListView) findViewById(R.id.lv_city);
	}

	private void initData() {
		adapter=new SearchcityAdapter();
		dv = new DataVolley(handler, getApplicationContext());
		dbManager=new DBManager(getApplicationContext());

	}

	private void initEvent() {
		btn_cancle.setOnClickListener(this);
		et_city.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// One request per change, including when the field is cleared to empty text;
				// replies may arrive in any order the network gives.
				dv.getCarSourceCityByKeyword(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored names are fetched on each tap to choose update or insert; a match is by
				// name only.
				List<String>cityNames=dbManager.queryCities();
				
				Brand cityBean=dataList.get(position);
				// The timestamp is set on the shared Brand object before saving, so both the
				// database row and the parcel carry it.
				cityBean.setSaveTime(getCurrentTime());
				if(cityNames.contains(cityBean.getName())){
					dbManager.updateCities(cityBean);
					
				}else{
					dbManager.addCities(cityBean);
				}
				
				// MainActivity is started rather than a result returned, and this activity is not
				// finished here.
				Intent in=new Intent(CitySearchActivty.this,MainActivity.class);
				Bundle bundle=new Bundle();
				bundle.putParcelable("CITY", cityBean);
				in.putExtra("tag","carsource");
				
				in.putExtras(bundle);
				CitySearchActivty.this.startActivity(in);

		}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel finishes without sending anything back.
		case R.id.btn_cancle:
			this.finish();
			break;
		}
	}
	private class SearchcityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its text is set from the city name.
			View view = convertView;
			if(view == null){
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv_onlytv, null);
			}
			TextView tv = ViewHolder.get(view, R.id.tv_content);
			tv.setText(dataList.get(position).getName());
			return view;
		}
		
	}

}
