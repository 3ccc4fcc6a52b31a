/*
 * Binds a list of fee-set purchase records to list rows, one row per element in list order, with
 * each element's position used as its id. Each row shows the name, pay time and price, and the
 * record's refund flag picks the text colour and the small status label. Rows are recycled through
 * a holder kept in the view's tag, so each flag branch sets every style it relies on.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.FeesetDetail;

import java.util.List;

public class AlreadyBuyListAdapter extends BaseAdapter {
	private Context context;
	private List<FeesetDetail> list;
	/**
	 * Keeps the caller's list reference rather than a copy; getCount and getView read it on every
	 * call.
	 */
	public AlreadyBuyListAdapter(Context context, List<FeesetDetail> list) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// No recycled row is given, so inflate the layout and cache its four text views in a
		// holder on the tag; later reuses skip the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.reportdetail_list, null);
			viewHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_Reback = (TextView) convertView.findViewById(R.id.tv_reback);
			viewHolder.tv_Time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_Price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_Name.setText(list.get(position).getFeesetName());
		viewHolder.tv_Time.setText(list.get(position).getPayTime());
		// The price is followed by the yuan sign, e.g. a price of 30 shows as "30元".
		viewHolder.tv_Price.setText(list.get(position).getPrice() + "元");
		// Flag 0 hides the label, 1 shows a pink "refund made" label, and 2 greys the row with an
		// "expired" label. Any other value changes nothing, so a recycled row keeps its previous
		// look.
		if (list.get(position).getIsRefund() == 0) {
			viewHolder.tv_Name.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
			viewHolder.tv_Price.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
			viewHolder.tv_Time.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
			viewHolder.tv_Reback.setVisibility(View.GONE);
		} else if (list.get(position).getIsRefund() == 1) {
			viewHolder.tv_Reback.setVisibility(View.VISIBLE);
			viewHolder.tv_Reback.setText(" 有退款 ");
			viewHolder.tv_Name.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
			viewHolder.tv_Price.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
			viewHolder.tv_Time.setTextColor(convertView.getResources().getColor(R.color.textcolor_xblack));
			viewHolder.tv_Reback.setBackgroundResource(R.drawable.bg_bottom_corner_pink);
		} else if (list.get(position).getIsRefund() == 2) {
			viewHolder.tv_Reback.setVisibility(View.VISIBLE);
			viewHolder.tv_Name.setTextColor(convertView.getResources().getColor(R.color.gray));
			viewHolder.tv_Price.setTextColor(convertView.getResources().getColor(R.color.gray));
			viewHolder.tv_Time.setTextColor(convertView.getResources().getColor(R.color.gray));
			viewHolder.tv_Reback.setBackgroundResource(R.drawable.bg_bottom_corner_gray);
			viewHolder.tv_Reback.setText(" 已过期 ");
		}
		return convertView;
	}
	public class ViewHolder {
		private TextView tv_Name;
		private TextView tv_Time;
		private TextView tv_Reback;
		private TextView tv_Price;
	}
}
