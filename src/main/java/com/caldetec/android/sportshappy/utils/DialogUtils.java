/*
 * Shows a titleless dialog holding a plain list of the given strings and returns it.
 */
package com.caldetec.android.sportshappy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class DialogUtils {

	// a shown dialog listing the items; clicks go to the listener
	public static Dialog showChoice(Activity activity, String[] items, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		// The listener does not close the dialog, so the caller must dismiss the returned one when
		// it is done.
		listView.setOnItemClickListener(listener);
		Dialog dialog = new Dialog(activity);
		// Must come before setContentView; once content is set, requesting a window feature
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(listView);
		dialog.show();
		return dialog;
	}
}
