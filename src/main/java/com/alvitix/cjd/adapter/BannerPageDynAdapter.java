/*
 * Supplies banner image views from a two-row grid to a view pager that reports Integer.MAX_VALUE
 * pages. It adds each page's view when the page is created and removes it when the page is
 * destroyed. The grid and its row length come from the constructor and can be swapped through
 * setBannerPageAdapter.
 */
package com.alvitix.cjd.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BannerPageDynAdapter extends PagerAdapter {

    private ImageView[][] mImageViews;

    private int length;

    public BannerPageDynAdapter(ImageView[][] mImageViews, int length) {
        this.mImageViews = mImageViews;
        this.length = length;
    }

    public void setBannerPageAdapter(ImageView[][] mImageViews, int length) {
        this.mImageViews = mImageViews;
        this.length = length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty grid yields no page view, and destroyItem then does nothing.
        if (length == 0) {
            return null;
        }
        // A single image is returned without being added here, although destroyItem still removes
        // it from the pager.
        if (length == 1) {
            return mImageViews[position / length % 2][0];
        }
        ((ViewPager) container).addView(mImageViews[position / length % 2][position % length], 0);
        return mImageViews[position / length % 2][position % length];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (length == 0) {
            return;
        }
        if (length == 1) {
            ((ViewPager) container).removeView(mImageViews[position / length % 2][0]);
        } else {
            ((ViewPager) container).removeView(mImageViews[position / length % 2][position % length]);
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
