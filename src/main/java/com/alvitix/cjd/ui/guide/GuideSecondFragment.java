/*
 * A guide page whose skip image starts MainActivity. Its listener is set in onCreateView, straight
 * onto the image found in the view just inflated.
 */
package com.alvitix.cjd.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.ui.MainActivity;

public class GuideSecondFragment extends Fragment {

	private ImageView experence;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflate call passes the container for layout parameters and false so that the
		// fragment manager, not this method, attaches the view.
		super.onCreateView(inflater, container, savedInstanceState);
		// fragment 2布局文件
		View v = inflater.inflate(R.layout.guide_second_fragment, container,
				false);
		experence = (ImageView) v.findViewById(R.id.img_skip);

		experence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				// Finishing the host activity removes the guide, so back from MainActivity does
				// not return to this page.
				getActivity().finish();

			}
		});
		return v;
	}

}
