/*
 * Shows a list of fee packages. Each row has a name, a description, a price in yuan and a check
 * image, and the image is ticked only on the row whose index equals the stored selection. The
 * caller supplies the list with initData and marks a row with setSelectposition. Neither call
 * redraws the list, so the caller has to refresh the adapter afterwards.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.ArrayList;

/**
 * @ClassName BuyFeesetAdapter
 * @desicription 购买套餐列表，选中的套餐打勾
 *
 */
public class BuyFeesetAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Feeset> data;
	/**
	 * -1 matches no row, so every check starts unticked until setSelectposition is called.
	 */
	private int selectPosition = -1;

	public BuyFeesetAdapter(Context context) {
		super();
		this.context = context;
	}

	public void initData(ArrayList<Feeset> data) {
		this.data = data;
	}

	public void setSelectposition(int position) {
		this.selectPosition = position;
	}

	@Override
	public int getCount() {
		// data stays null until initData runs, so initData must come before the list asks for its
		// count.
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
			view = LayoutInflater.from(context).inflate(R.layout.item_buy_feeset, null);
		}
		TextView tvFeesetName = ViewHolder.get(view, R.id.tv_feesetName);
		TextView tvFeesetDesc = ViewHolder.get(view, R.id.tv_feesetDesc);
		TextView tvFeesetPrice = ViewHolder.get(view, R.id.tv_feesetPrice);
		ImageView imgSelect = ViewHolder.get(view, R.id.img_feesetSelect);
		Feeset feeset = data.get(position);
		tvFeesetName.setText(feeset.getFeesetName());
		tvFeesetDesc.setText(feeset.getFeesetDesc());
		// The price text is the getter value with 元 appended, so a price of 30 shows as "30元".
		tvFeesetPrice.setText(feeset.getPrice() + "元");
		if (position == selectPosition) {
			imgSelect.setImageResource(R.drawable.refund_cb_check);
		} else {
			imgSelect.setImageResource(R.drawable.refund_cb_uncheck);
		}
		return view;
	}

}
