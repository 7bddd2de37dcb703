/*
 * Checks how failed, unreachable, malformed and cancelled replies reach the user and the
 * ApiRequester callbacks. Recorder writes each callback's name into heard. When its activity is
 * set, onStart also opens a cancellable loading dialog, which is how the cancel test gets hold of
 * the request it cancels.
 */
package com.caldetec.android.sportshappy;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.caldetec.android.sportshappy.entry.MapUserInfo;
import com.caldetec.android.sportshappy.utils.ApiRequester;

public class RepliesTest extends AppTestBase {

	private static final String MAPPED = "https://www.appserver.example/clientapi/getMappedUserInfos.php";

	/** Writes down what a request's callback hears. */
	static class Recorder implements ApiRequester.ApiCallback<MapUserInfo> {
		/**
		 * Filled in callback order; the tests expect start and finish around each outcome.
		 */
		final List<String> heard = new ArrayList<>();
		Dialog dialog;
		BaseActivity activity;

		public void onStart() {
			heard.add("start");
			if (activity != null) {
				// Opened under the same tag string given to request, and kept in dialog so the
				// test can cancel it.
				dialog = activity.showLoadingDialog("tag", true, true);
			}
		}

		public void onSuccess(MapUserInfo bean) {
			heard.add("success " + bean.isOK());
		}

		public void onError(String msg) {
			heard.add("error");
		}

		public void onCancel() {
			heard.add("cancel");
		}

		public void onFinish() {
			heard.add("finish");
		}
	}

	@Test
	public void failedReplyShowsItsMessage() {
		// 9999 is not among the server's users, so user() there fails with its does-not-exist
		// text, which the launcher shows as a toast.
		login("9999", 2);
		Robolectric.buildActivity(ManagerLauncherActivity.class).setup();
		waitForToast("用户不存在");

		StudentLauncherActivity student = Robolectric.buildActivity(StudentLauncherActivity.class).setup().get();
		student.changeUserView.performClick();
		// The switch request hits the same unknown uid and shows the same message.
		waitForToast("用户不存在");
	}

	@Test
	public void unreachableOrMalformedRepliesFailCleanly() {
		login("1001", 2);
		ManagerLauncherActivity manager = Robolectric.buildActivity(ManagerLauncherActivity.class).setup().get();
		waitFor(() -> manager.nameView.getText().length() > 0);
		// Stopping the server after the profile has loaded makes the next requests fail at the
		// network; each screen shows its own failure text.
		server.stop();
		manager.crmLayout.performClick();
		waitForToast("crm开通权限检查失败，请检查网络后重试");
		Robolectric.buildActivity(StudentLauncherActivity.class).setup();
		waitForToast("获取用户信息失败...");

		startServer();
		Recorder notJson = new Recorder();
		// An image URL answers 200 with PNG bytes that cannot become a MapUserInfo. An unknown
		// endpoint answers 404 because api() returns null for it. Both are expected to end in
		// start, error, finish.
		ApiRequester.request(manager, 1, "https://www.appserver.example/img/avatar1.png", "tag", MapUserInfo.class,
				new String[]{"uid"}, new String[]{"1001"}, notJson);
		Recorder missing = new Recorder();
		ApiRequester.request(manager, 1, "https://www.appserver.example/clientapi/none.php", "tag", MapUserInfo.class,
				new String[]{"uid"}, new String[]{"1001"}, missing);
		waitFor(() -> missing.heard.size() == 3);
		assertEquals(Arrays.asList("start", "error", "finish"), notJson.heard);
		assertEquals(Arrays.asList("start", "error", "finish"), missing.heard);
	}

	@Test
	public void cancellingLoadingDialogCancelsItsRequest() {
		login("2001", 1);
		Recorder cancelled = new Recorder();
		cancelled.activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ApiRequester.request(cancelled.activity, 1, MAPPED, "tag", MapUserInfo.class,
				new String[]{"uid"}, new String[]{"2001"}, cancelled);
		// Cancelled right after request returns, while the reply is still pending, so the callback
		// hears cancel instead of success.
		cancelled.dialog.cancel();

		Recorder later = new Recorder();
		// This request has its own tag and no activity, so it opens no dialog and is expected to
		// complete normally.
		ApiRequester.request(cancelled.activity, 1, MAPPED, "other", MapUserInfo.class,
				new String[]{"uid"}, new String[]{"2001"}, later);
		waitFor(() -> later.heard.size() == 3);
		assertEquals(Arrays.asList("start", "success true", "finish"), later.heard);
		assertEquals(Arrays.asList("start", "cancel", "finish"), cancelled.heard);
	}
}
