/*
 * Supplies banner image views to a view pager that reports Integer.MAX_VALUE pages, so the banner
 * can scroll nearly without end. setData must supply the two-row grid of views and its row length
 * before pages are requested. destroyItem removes nothing, so views stay in the pager until
 * instantiateItem detaches and re-adds them.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class BannerPageAdapter extends PagerAdapter {

	private Context context;

	private ImageView[][] mImageViews;

	private int length;

	public BannerPageAdapter(Context context) {
		this.context = context;
	}

	public void setData(ImageView[][] imageViews, int lenth) {
		this.mImageViews = imageViews;
		this.length = lenth;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		if (length == 1) {
			return mImageViews[position / length % 2][0];
		}

		// Blocks of length positions alternate rows: with length 3, position 7 takes row 7/3%2=0
		// and column 7%3=1.
		ImageView child = (ImageView) mImageViews[position / length % 2][position % length];

		// detach from a previous parent before adding to the pager
		ViewParent vp = child.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(child);
		}
		container.addView(child);

		return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
