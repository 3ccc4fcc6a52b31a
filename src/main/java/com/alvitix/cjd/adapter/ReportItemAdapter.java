/*
 * Binds each Order to a report row. A row shows the VIN, make and trim, creation time, price, the
 * server's status text, an optional remark and an optional photo. Its buttons are shown or hidden
 * according to orderFlag and the pvin and vin values. Clicks on the photo, the share, remark,
 * delete and upload buttons and the expected-time text all go to one listClickListener with the
 * row position, so the hosting screen decides what each action does. The image loader and display
 * options come from the caller and are used only for the photo.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Order;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName ReportItemAdapter
 * @desicription 我的报告列表
 *
 */
public class ReportItemAdapter extends BaseAdapter {

	private Context context;
	private List<Order> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * The listener is read when a click happens, not when the row is bound, so one set after rows
	 * are drawn still gets clicks. While it is null, clicks do nothing.
	 */
	private listClickListener mListener;

	public ReportItemAdapter(Context context, List<Order> data, DisplayImageOptions options, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.data = data;
		this.options = options;
		this.imageLoader = imageLoader;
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
		// A recycled row keeps whatever visibility it last had, so each optional view below is set
		// to VISIBLE or GONE on both branches.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_report, null);
		}
		ImageView img_reportPic = ViewHolder.get(view, R.id.img_reportPic);
		TextView tv_reportVin = ViewHolder.get(view, R.id.tv_reportVin);
		TextView tv_reportBrand = ViewHolder.get(view, R.id.tv_reportBrand);
		TextView tv_reportTime = ViewHolder.get(view, R.id.tv_reportTime);
		TextView tv_reportPrice = ViewHolder.get(view, R.id.tv_reportPrice);
		TextView tv_reportRemark = ViewHolder.get(view, R.id.tv_reportRemark);
		TextView tv_reportState = ViewHolder.get(view, R.id.tv_reportState);
		TextView tv_reportTimeOut = ViewHolder.get(view, R.id.tv_reportTimeOut);
		Button btn_reportShare = ViewHolder.get(view, R.id.btn_reportShare);
		Button btn_reportRemark = ViewHolder.get(view, R.id.btn_reportRemark);
		Button btn_reportDelete = ViewHolder.get(view, R.id.btn_reportDelete);
		Button btn_reportUpload = ViewHolder.get(view, R.id.btn_reportUpload);

		Order order = data.get(position);
		String flag = order.getOrderFlag();
		tv_reportVin.setText(order.getVin());
		tv_reportBrand.setText(order.getFldMake() + " " + order.getFldTrim());
		tv_reportTime.setText(order.getCreateTime());
		tv_reportPrice.setText("¥" + order.getPrice());
		// 状态文字用服务端给的 orderFlagMsg
		tv_reportState.setText(order.getOrderFlagMsg());
		if (Utilities.isNull(order.getRemark())) {
			tv_reportRemark.setVisibility(View.GONE);
		} else {
			tv_reportRemark.setVisibility(View.VISIBLE);
			tv_reportRemark.setText("备注：" + order.getRemark());
		}
		// 拍照查询的订单：pvin 是车架号照片
		boolean isPhoto = !Utilities.isNull(order.getPvin()) && !order.getPvin().equals(order.getVin());
		// isPhoto is true only when Utilities.isNull treats pvin as present and pvin differs from
		// vin. A pvin equal to vin counts as a plain VIN order, and the picture is hidden.
		if (isPhoto) {
			img_reportPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(order.getPvin(), img_reportPic, options);
		} else {
			img_reportPic.setVisibility(View.GONE);
		}
		// orderFlag：0 待支付，5 报告已生成（可分享），其余为查询中
		if ("5".equals(flag)) {
			btn_reportShare.setVisibility(View.VISIBLE);
		} else {
			btn_reportShare.setVisibility(View.GONE);
		}
		// 查询中：显示预计完成时间，点开看超时说明
		if (!"0".equals(flag) && !"5".equals(flag)) {
			// Every flag other than "0" and "5" reaches this branch, including a null flag. For
			// example, "3" shows the expected-time text, "5" shows the share button instead, and
			// "0" shows neither.
			tv_reportTimeOut.setVisibility(View.VISIBLE);
			tv_reportTimeOut.setText(order.getExpectDesc());
		} else {
			tv_reportTimeOut.setVisibility(View.GONE);
		}
		// 照片还没识别出VIN：可重新上传
		if (isPhoto && Utilities.isNull(order.getVin())) {
			// Upload appears only for photo orders whose vin is still absent. A photo order that
			// already has a vin keeps just the picture.
			btn_reportUpload.setVisibility(View.VISIBLE);
		} else {
			btn_reportUpload.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind and capture the final position. A recycled row
		// therefore reports the position it now shows, not the one it was first built for.
		img_reportPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickImage(position);
				}
			}
		});
		btn_reportShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickShare(position);
				}
			}
		});
		btn_reportRemark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickRemark(position);
				}
			}
		});
		btn_reportDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickDelete(position);
				}
			}
		});
		tv_reportTimeOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickTimeOut(position);
				}
			}
		});
		btn_reportUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickUpload(position);
				}
			}
		});
		return view;
	}

	/**
	 * Callbacks the host implements. Each one receives the adapter position, which indexes the
	 * same list that was given to the constructor.
	 */
	public interface listClickListener {
		void clickImage(int position);

		void clickShare(int position);

		void clickRemark(int position);

		void clickDelete(int position);

		void clickTimeOut(int position);

		void clickUpload(int position);
	}

	public void setListClickListener(listClickListener listClickListener) {
		this.mListener = listClickListener;
	}

}
