/*
 * Thin wrappers over the activity's own start calls; the request code comes back in that
 * activity's onActivityResult.
 */
package com.caldetec.android.sportshappy.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

	public static void startForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
