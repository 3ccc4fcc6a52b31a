/*
 * Lists registered contacts from a List of ContactInfo, one row each with a name, a contact name,
 * an avatar and an authorisation state. Authorised contacts get a dealer badge and no auth button;
 * others get a default badge and an auth button whose tap is passed by position to the
 * RegisListenser, if one is set. setData must be called before the list asks for its count.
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
import com.alvitix.cjd.bean.ContactInfo;
import com.alvitix.cjd.utils.ImageLoadUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.utils.ViewHolder;

import java.util.List;

/**
 * @ClassName RegisterAdapter
 * @desicription 联系人登记
 *
 */
public class RegisterAdapter extends BaseAdapter {

	private Context context;
	private List<ContactInfo> data;
	private RegisListenser regislistenser;

	public RegisterAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setRegisListenser(RegisListenser regislistenser) {
		this.regislistenser = regislistenser;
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
			view = LayoutInflater.from(context).inflate(R.layout.item_contactregister, null);
		}
		TextView tvCjdName = ViewHolder.get(view, R.id.tv_cjdName);
		TextView tvContactName = ViewHolder.get(view, R.id.tv_contactName);
		ImageView imgHeadImg = ViewHolder.get(view, R.id.img_headImg);
		Button btnAuth = ViewHolder.get(view, R.id.btn_auth);
		ImageView imgAuthState = ViewHolder.get(view, R.id.img_authState);
		tvCjdName.setText(data.get(position).getCjdName());
		tvContactName.setText(data.get(position).getName());
		// Only "1" counts as authorised; both branches set the badge and the button visibility, so
		// a reused row never keeps the other state.
		if (data.get(position).getAuthState().equals("1")) {
			imgAuthState.setBackgroundResource(R.mipmap.act_dealer);
			btnAuth.setVisibility(View.GONE);
		} else {
			imgAuthState.setBackgroundResource(R.mipmap.act_default);
			btnAuth.setVisibility(View.VISIBLE);
		}
		// When Utilities.isNull holds for the head image, the bundled default avatar is shown;
		// otherwise ImageLoadUtil loads the image from the stored value.
		if (Utilities.isNull(data.get(position).getHeadImg())) {
			imgHeadImg.setImageDrawable(view.getResources().getDrawable(R.mipmap.account_default));
		} else {
			ImageLoadUtil.showPictureNoloading(data.get(position).getHeadImg(), imgHeadImg);
		}
		// The listener is set again on each bind so the tap reports this row's current position.
		btnAuth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (regislistenser != null) {
					regislistenser.auth(position);
				}
			}
		});
		return view;
	}

	/**
	 * Implemented by the caller to authorise the contact at the given position in the list passed
	 * to setData.
	 */
	public interface RegisListenser {
		void auth(int position);
	}

}
