package com.caldetec.android.sportshappy;

import android.os.Bundle;

/**
 * The caller learns of the visit through RESULT_OK set in onCreate.
 */
public class NotifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// opening the list marks the notifications as seen
		setResult(RESULT_OK);
	}
}
