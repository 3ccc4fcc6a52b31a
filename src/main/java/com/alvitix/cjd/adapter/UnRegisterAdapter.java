/*
 * Lists contacts as rows of name and mobile number, each with a register button. A press passes
 * the row position to the UnregisListenser the caller has set. Data arrives through setData, which
 * must come before display because getCount reads the list directly. The adapter does not refresh
 * itself when the data changes.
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
import com.alvitix.cjd.bean.ContactInfo;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;

/**
 * @ClassName UnRegisterAdapter
 * @desicription 未注册的联系人，可邀请注册
 *
 */
public class UnRegisterAdapter extends BaseAdapter {

	private Context context;
	private List<ContactInfo> data;
	private UnregisListenser unregislistenser;

	public UnRegisterAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setUnregisListenser(UnregisListenser unregislistenser) {
		this.unregislistenser = unregislistenser;
	}

	public void setData(List<ContactInfo> data) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_contactunregister, null);
		}
		TextView tvContactName = ViewHolder.get(view, R.id.tv_contactName);
		TextView tvMobile = ViewHolder.get(view, R.id.tv_contactMobile);
		Button btnRegister = ViewHolder.get(view, R.id.btn_register);
		tvContactName.setText(data.get(position).getName());
		tvMobile.setText(data.get(position).getMobile());
		// A new listener is bound on every getView with the final position, so a recycled row
		// reports the row it now shows. Without a listener the press does nothing.
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unregislistenser != null) {
					unregislistenser.register(position);
				}
			}
		});
		return view;
	}

	/**
	 * Callback that receives the position in the list given to setData.
	 */
	public interface UnregisListenser {
		void register(int position);
	}

}
