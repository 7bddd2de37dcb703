/*
 * Reads the role that login stored in the user preferences, or 0 when none is stored.
 */
package com.caldetec.android.sportshappy.utils;

import android.content.Context;

public class RoleUtils {

	// 1 = student, 2 = manager
	public static int getRole(Context context) {
		return UserPrefs.get(context).getInt("role", 0);
	}
}
