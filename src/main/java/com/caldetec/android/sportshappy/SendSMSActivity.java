/*
 * Launches this activity with the numbers text placed under the "numbers" extra; beyond that the
 * class adds nothing to BaseActivity.
 */
package com.caldetec.android.sportshappy;

import android.content.Context;
import android.content.Intent;

public class SendSMSActivity extends BaseActivity {

	public static void start(Context context, String numbers) {
		Intent intent = new Intent(context, SendSMSActivity.class);
		intent.putExtra("numbers", numbers);
		context.startActivity(intent);
	}
}
