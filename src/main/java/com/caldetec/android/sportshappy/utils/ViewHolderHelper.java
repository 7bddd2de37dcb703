package com.caldetec.android.sportshappy.utils;

import android.view.View;

public class ViewHolderHelper {

	// the ViewHolder kept in the row's tag
	public static ViewHolder from(View view) {
		// The tag must hold a ViewHolder or nothing; any other tag type throws ClassCastException.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			view.setTag(holder);
		}
		return holder;
	}
}
