/*
 * Shows push messages from a List of Jpush, one row each with title, creation time and content. An
 * indicator image is visible only for messages whose read status is "0"; setData must be called
 * before the list asks for its count.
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
import com.alvitix.cjd.dataBase.Jpush;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Jpush> data;

	public void setData(List<Jpush> data) {
		this.data = data;
	}

	public MessageAdapter(Context context) {
		super();
		this.context = context;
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
			view = LayoutInflater.from(context).inflate(R.layout.account_msg_item, null);
		}
		TextView tvTitle = ViewHolder.get(view, R.id.tv_title);
		TextView tvDes = ViewHolder.get(view, R.id.tv_Des);
		TextView tvDate = ViewHolder.get(view, R.id.tv_date);
		ImageView ivType = ViewHolder.get(view, R.id.iv_type);
		tvTitle.setText(data.get(position).getTitle());
		tvDate.setText(data.get(position).getCrtTime());
		tvDes.setText(data.get(position).getMsgContent());
		// Comparing from the literal hides the indicator for a null status instead of throwing;
		// both branches set visibility, so a reused row never keeps a stale indicator.
		if ("0".equals(data.get(position).getReadStatus())) {
			ivType.setVisibility(View.VISIBLE);
		} else {
			ivType.setVisibility(View.GONE);
		}
		return view;
	}
}
