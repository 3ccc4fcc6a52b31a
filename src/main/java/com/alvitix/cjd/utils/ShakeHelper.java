/*
 * Shakes a view sideways as a hint, sliding it right and back repeatedly for half a second.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 输入框左右晃动提示
 */
public class ShakeHelper {

	private Context context;

	public ShakeHelper(Context context) {
		this.context = context;
	}

	/**
	 * 晃动控件
	 * 
	 * @param view
	 */
	public void shake(View view) {
		// 10dp in pixels, e.g. 20 px at density 2. CycleInterpolator(5) turns the 0 to dx move
		// into five back-and-forth swings.
		float dx = 10 * context.getResources().getDisplayMetrics().density;
		TranslateAnimation animation = new TranslateAnimation(0, dx, 0, 0);
		animation.setInterpolator(new CycleInterpolator(5));
		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
