/*
 * Binds car-source listings to rows showing the bsmName, signMile and carPrice texts plus three
 * images loaded through ImageLoadUtil. setData must supply the list before the list view asks for
 * a count, and setCity decides whether each row shows its city button. Rows are inflated only when
 * none is recycled, and their child views are found through ViewHolder.get on every bind.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.CarSource;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;

/**
 * 车源列表适配器
 * 
 */
public class CarSourceAdapter extends BaseAdapter {

	private Context context;
	private List<CarSource> list;
	/**
	 * City filter set through setCity; until it is set it stays null, which hides every city
	 * button.
	 */
	private String chooseCity;

	public void setCity(String chooseCity) {
		this.chooseCity = chooseCity;
	}

	public CarSourceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Replaces the list reference; getCount reads it, so it must be set before the first count.
	 */
	public void setData(List<CarSource> list) {
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_carsourcelist, null);
		}
		// The row background is set on every bind, including for recycled rows.
		convertView.setBackgroundResource(R.drawable.bg_carsourceitem);
		Button btnCity = ViewHolder.get(convertView, R.id.btn_city);
		TextView tv_bsmName = ViewHolder.get(convertView, R.id.tv_bsmName);
		TextView tv_signMile = ViewHolder.get(convertView, R.id.tv_signMile);
		TextView tv_carPrice = ViewHolder.get(convertView, R.id.tv_carPrice);
		ImageView img_uImage = ViewHolder.get(convertView, R.id.img_uImage);
		ImageView img_carImage = ViewHolder.get(convertView, R.id.img_carImage);
		ImageView img_cjdImage = ViewHolder.get(convertView, R.id.img_cjdImage);
		// Only the value "全国" (nationwide) shows each row's city name on the button; any other
		// city hides it.
		if ("全国".equals(chooseCity)) {
			btnCity.setVisibility(View.VISIBLE);
			btnCity.setText(list.get(position).getCityName());
		} else {
			btnCity.setVisibility(View.GONE);
		}
		tv_bsmName.setText(list.get(position).getBsmName());
		tv_signMile.setText(list.get(position).getSignMile());
		tv_carPrice.setText(list.get(position).getCarPrice());
		ImageLoadUtil.showPictureNoloading(list.get(position).getCarImage(), img_carImage);
		ImageLoadUtil.showPictureNoloading(list.get(position).getuImage(), img_uImage);
		ImageLoadUtil.showPictureNoloading(list.get(position).getCjdImage(), img_cjdImage);
		return convertView;
	}
}
