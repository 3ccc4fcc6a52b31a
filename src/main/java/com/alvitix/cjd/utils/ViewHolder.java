/*
 * Caches child lookups on a row view. The first get for an id calls findViewById and stores the
 * result in a SparseArray kept as the view's tag; later calls return the stored view.
 */
package com.alvitix.cjd.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：把子控件缓存在convertView的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The view's tag must be unused by other code, because any other tag object makes this
		// cast throw ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
