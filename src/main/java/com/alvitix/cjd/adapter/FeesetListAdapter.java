/*
 * Lists service-package purchase records from a List of FeesetDetail, one row each with pay time,
 * name, price and a use state chosen from the record's combo state code. A refund button appears
 * only on records whose supportRefund is "1", and its tap is passed by row position to the
 * listener set through setListClickListener. setData must be called before the list asks for its
 * count.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.FeesetDetail;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;

/**
 * @ClassName FeesetListAdapter
 * @desicription 服务包消费记录
 *
 */
public class FeesetListAdapter extends BaseAdapter {

	private Context context;
	private List<FeesetDetail> data;
	private listClickListener mListener;

	public FeesetListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<FeesetDetail> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.feeset_item, null);
		}
		TextView tv_feesetBuyTime = ViewHolder.get(view, R.id.tv_feesetBuyTime);
		TextView tv_feesetuseState = ViewHolder.get(view, R.id.tv_feesetuseState);
		TextView tv_feesetName = ViewHolder.get(view, R.id.tv_feesetName);
		TextView tv_feesetPrice = ViewHolder.get(view, R.id.tv_feesetPrice);
		Button btn_feesetRefund = ViewHolder.get(view, R.id.btn_feesetRefund);
		// Code "0" shows the end time instead of a label; "1" and "2" show a label in the refund
		// colour; "4" to "6" show a label in the dark text colour; "3" shows an empty label.
		switch (data.get(position).getComboState()) {
		case "0":
			tv_feesetuseState.setText(data.get(position).getEndTime());
			tv_feesetuseState.setTextColor(view.getResources().getColor(R.color.refundcolor));
			break;
		// 1 未使用
		case "1":
			tv_feesetuseState.setText("未使用");
			tv_feesetuseState.setTextColor(view.getResources().getColor(R.color.refundcolor));
			break;
		// 2 退款中
		case "2":
			tv_feesetuseState.setText("退款中");
			tv_feesetuseState.setTextColor(view.getResources().getColor(R.color.refundcolor));
			break;
		case "3":
			tv_feesetuseState.setText("");
			break;
		// 4 已使用
		case "4":
			tv_feesetuseState.setText("已使用");
			tv_feesetuseState.setTextColor(view.getResources().getColor(R.color.textcolor_mblack));
			break;
		// 5 已过期
		case "5":
			tv_feesetuseState.setText("已过期");
			tv_feesetuseState.setTextColor(view.getResources().getColor(R.color.textcolor_mblack));
			break;
		// 6 已退款
		case "6":
			tv_feesetuseState.setText("已退款");
			tv_feesetuseState.setTextColor(view.getResources().getColor(R.color.textcolor_mblack));
			break;
		}
		tv_feesetBuyTime.setText(data.get(position).getPayTime());
		tv_feesetName.setText(data.get(position).getFeesetName());
		// The price gets a yuan sign in front, so a price of 99 shows as "¥99".
		tv_feesetPrice.setText("¥" + data.get(position).getPrice());
		// Comparing from the literal makes a null supportRefund hide the button rather than throw;
		// both branches set visibility, so a reused row does not keep the other state.
		if ("1".equals(data.get(position).getSupportRefund())) {
			btn_feesetRefund.setVisibility(View.VISIBLE);
		} else {
			btn_feesetRefund.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so a reused row reports its current position, and a
		// tap does nothing when no listener is registered.
		btn_feesetRefund.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickRefund(position);
				}
			}
		});
		return view;
	}

	/**
	 * Implemented by the caller to start a refund for the record at the given position in the list
	 * passed to setData.
	 */
	public interface listClickListener {
		void clickRefund(int position);
	}

	public void setListClickListener(listClickListener listClickListener) {
		this.mListener = listClickListener;
	}

}
