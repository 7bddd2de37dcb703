package com.caldetec.android.sportshappy.utils;

import android.content.Context;
import android.content.SharedPreferences;

// the login (part of the larger program) stores uid, role and qrCode here
public class UserPrefs {

	static SharedPreferences get(Context context) {
		// Private file "user"; RoleUtils reads role from it and the tests write uid, role and
		// qrCode under these keys.
		return context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static String getUid(Context context) {
		// Empty string when no uid is stored.
		return get(context).getString("uid", "");
	}

	public static void setUid(Context context, String uid) {
		get(context).edit().putString("uid", uid).apply();
	}

	// what the user's QR card encodes
	public static String getQrCodeContent(Context context) {
		return get(context).getString("qrCode", "");
	}
}
