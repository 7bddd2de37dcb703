/*
 * Shows a two-button confirm dialog and forwards the choice to the matching View listener, with
 * the clicked Button as the view.
 */
package com.caldetec.android.sportshappy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class ConfirmUtils {

	public static void showConfirm(Activity activity, String message, final View.OnClickListener ok, final View.OnClickListener cancel) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons share this listener; BUTTON_POSITIVE picks ok and anything else
				// picks cancel. Closing with back calls neither.
				View.OnClickListener target = which == DialogInterface.BUTTON_POSITIVE ? ok : cancel;
				if (target != null) {
					target.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		};
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", listener)
				.show();
	}
}
