/*
 * One page of the guide whose skip image takes the user to MainActivity. The view is inflated in
 * onCreateView, but the click listener is only attached in onActivityCreated, after the image is
 * looked up again through getView().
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

public class GuideFirstFragment extends Fragment {

	private ImageView experencenow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.guide_first_fragment, null);

		experencenow = (ImageView) v.findViewById(R.id.img_skip);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		experencenow = (ImageView) getView().findViewById(R.id.img_skip);
		experencenow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting MainActivity and then finishing the host activity takes the guide off
				// the back stack, so pressing back from the main screen does not reopen it.
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();

			}
		});
	}

}
