/*
 * Sends text and url joined by one space as a plain-text share through the system chooser.
 */
package com.caldetec.android.sportshappy.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ShareUtils {

	public static void share(Activity activity, String text, String url, View anchor) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
