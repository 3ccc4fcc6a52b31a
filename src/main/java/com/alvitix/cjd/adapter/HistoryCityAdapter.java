package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;

/**
 * @ClassName HistoryCityAdapter
 * @desicription 最近访问的城市
 *
 */
public class HistoryCityAdapter extends BaseAdapter {

	private Context context;
	private List<Brand> data;

	public HistoryCityAdapter(Context context) {
		super();
		this.context = context;
	}

	// 城市列表分组里的 "items"
	public void setData(Object data) {
		this.data = (List<Brand>) data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_gv_city, null);
		}
		TextView tvCityName = ViewHolder.get(view, R.id.tv_cityName);
		tvCityName.setText(data.get(position).getName());
		return view;
	}

}
