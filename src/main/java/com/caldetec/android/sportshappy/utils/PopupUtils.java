/*
 * Builds a focusable popup that closes on touches outside its window and also on touches inside
 * the content but outside one inner view.
 */
package com.caldetec.android.sportshappy.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupUtils {

	// a focusable popup that a touch outside the view rootViewId (or outside the popup) dismisses
	public static PopupWindow createPopup(Activity activity, View content, int width, int height, int rootViewId) {
		final PopupWindow window = new PopupWindow(content, width, height, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With the transparent background set, outside touches close the popup window.
		window.setOutsideTouchable(true);
		final View root = content.findViewById(rootViewId);
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a press is tested; later events of the gesture pass on unhandled.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				int[] location = new int[2];
				root.getLocationOnScreen(location);
				float x = event.getRawX();
				float y = event.getRawY();
				// Both sides are in screen pixels: with root at (100, 200) and 300 by 400 wide and
				// tall, a press at (50, 300) has x below 100, so the popup closes.
				if (x < location[0] || x > location[0] + root.getWidth() || y < location[1] || y > location[1] + root.getHeight()) {
					window.dismiss();
					return true;
				}
				// Returning false leaves the touch to the content's own handling.
				return false;
			}
		});
		return window;
	}
}
