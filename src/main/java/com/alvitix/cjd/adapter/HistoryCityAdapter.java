/*
 * Reuses HotCityAdapter's behaviour unchanged and adds only a constructor that forwards the
 * context.
 */
package com.alvitix.cjd.adapter;

import android.content.Context;

/**
 * @ClassName HistoryCityAdapter
 * @desicription 最近访问的城市
 */
public class HistoryCityAdapter extends HotCityAdapter {

	public HistoryCityAdapter(Context context) {
		super(context);
	}
}
