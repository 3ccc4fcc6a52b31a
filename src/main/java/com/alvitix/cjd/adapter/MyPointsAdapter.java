/*
 * Lists points history from a List of string maps, reading the keys integralName, integralDate,
 * integralType and integralNum for each row. The amount shows as a gain or a deduction depending
 * on the type; setData must be called before the list asks for its count.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * @ClassName MyPointsAdapter
 * @describe 我的积分
 *
 */
public class MyPointsAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private Context context;

	public MyPointsAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<Map<String, String>> data) {
		this.data = data;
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
			view = LayoutInflater.from(context).inflate(R.layout.item_my_points, null);
		}
		TextView tv_pointsDetail = ViewHolder.get(view, R.id.tv_pointsDetail);
		TextView tv_pointsTime = ViewHolder.get(view, R.id.tv_pointsTime);
		TextView tv_poinsNum = ViewHolder.get(view, R.id.tv_poinsNum);

		tv_pointsDetail.setText(data.get(position).get("integralName"));
		tv_pointsTime.setText(data.get(position).get("integralDate"));
		// Type "1" is a gain shown with "+" in the app colour, and any other type is a deduction
		// shown with "-" in green, so an integralNum of 20 shows as "+20" or "-20".
		if (data.get(position).get("integralType").equals("1")) {
			tv_poinsNum.setTextColor(view.getResources().getColor(R.color.color_app_bg));
			tv_poinsNum.setText("+" + data.get(position).get("integralNum"));
		} else {
			tv_poinsNum.setTextColor(view.getResources().getColor(R.color.color_green));
			tv_poinsNum.setText("-" + data.get(position).get("integralNum"));
		}
		return view;
	}

}
