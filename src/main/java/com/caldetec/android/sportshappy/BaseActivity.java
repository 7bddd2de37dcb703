/*
 * Base for the app's activities: it holds one main-thread Handler, gives the action bar an up
 * arrow that finishes the screen plus an optional custom view from a subclass, and shows a loading
 * dialog whose cancellation stops the ApiRequester requests filed under the caller's tag.
 */
package com.caldetec.android.sportshappy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.caldetec.android.sportshappy.utils.ApiRequester;
import com.caldetec.android.sportshappy.utils.ToastUtils;

public class BaseActivity extends Activity {

	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
	 * posts it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Handler getHandler() {
		return handler;
	}

	// a custom title bar view for the action bar; null keeps the plain title
	public View getTitleBarView() {
		return null;
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	/**
	 * Nothing here calls this, so a subclass must call it itself; it reads getTitleBarView once,
	 * and an override must have its view ready by then.
	 */
	public void initTitleBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		View titleBarView = getTitleBarView();
		if (titleBarView != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(titleBarView);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public Dialog showLoadingDialog(final String tag, boolean cancelable, boolean cancelOnTouchOutside) {
		// Cancelling with back or an outside touch fires onCancel and so ApiRequester.cancel(tag);
		// closing it with dismiss() does not, and the tagged requests keep running.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				ApiRequester.cancel(tag);
			}
		});
		dialog.show();
		return dialog;
	}

	public void showToast(String msg) {
		ToastUtils.show(this, msg);
	}

	public View getRootView() {
		return findViewById(android.R.id.content);
	}
}
