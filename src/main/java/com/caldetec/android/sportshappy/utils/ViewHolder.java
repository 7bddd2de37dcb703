/*
 * A per-row cache keyed by view id, so each id is looked up once per row.
 */
package com.caldetec.android.sportshappy.utils;

import android.util.SparseArray;
import android.view.View;

// caches the views found in one row
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public View findView(View root, int id) {
		View view = views.get(id);
		// The root must be the same row every time, since a cached view is returned without
		// looking at root.
		if (view == null) {
			view = root.findViewById(id);
			views.put(id, view);
		}
		return view;
	}
}
