package com.caldetec.android.sportshappy.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	// with no view at hand there is no window token, so this asks the input method to hide without one
	public static void hide(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
		imm.hideSoftInputFromWindow(null, 0);
	}
}
