/*
 * Drives the manager and student launcher screens under Robolectric and checks several behaviours:
 * profile loading, the unread badge, account switching, the QR card, the CRM gate and every menu
 * entry. The helpers manager() and student() log in with role 2 or 1, build the activity through
 * setup() and give waitFor a check on the name view. Each test therefore starts from a screen
 * whose profile reply has already arrived. Tests that need a second user log in again and build a
 * fresh activity instead of reusing the first. assertStarts leaves the intent it checked in
 * lastIntent, so a test can read that intent's extras after the call.
 */
package com.caldetec.android.sportshappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.caldetec.android.sportshappy.utils.UserPrefs;

public class LauncherTest extends AppTestBase {

	/**
	 * Role 2 is the manager login. The activity is handed back only once its name view has text,
	 * because the profile arrives in a reply that comes after setup().
	 */
	private ManagerLauncherActivity manager(String uid) {
		login(uid, 2);
		ManagerLauncherActivity activity = Robolectric.buildActivity(ManagerLauncherActivity.class).setup().get();
		waitFor(() -> activity.nameView.getText().length() > 0);
		return activity;
	}

	/**
	 * Same as manager() but with role 1 and the student launcher.
	 */
	private StudentLauncherActivity student(String uid) {
		login(uid, 1);
		StudentLauncherActivity activity = Robolectric.buildActivity(StudentLauncherActivity.class).setup().get();
		waitFor(() -> activity.nameView.getText().length() > 0);
		return activity;
	}

	@Test
	public void managerProfileLoadsAtStart() {
		// The expected texts are user 1001's profile values as the server's getUserInfo.php reply
		// carries them.
		ManagerLauncherActivity activity = manager("1001");
		assertEquals("王建国", activity.nameView.getText().toString());
		assertEquals("坚持就是胜利", activity.descView.getText().toString());
		assertEquals("篮球、游泳", activity.sportsView.getText().toString());
	}

	@Test
	public void studentProfileShowsGenderAndSwitchOnlyWhenBound() {
		StudentLauncherActivity bound = student("2002");
		assertEquals("游泳、瑜伽", bound.sportsView.getText().toString());
		assertTrue(shows(bound.genderView, R.drawable.icon_femal));
		// 2002 is in a bound group, so the switch view is expected to become visible. It is waited
		// for separately from the name because it depends on a different reply.
		waitFor(() -> bound.changeUserView.getVisibility() == View.VISIBLE);

		StudentLauncherActivity alone = student("2004");
		assertTrue(shows(alone.genderView, R.drawable.icon_male));
		// Forcing the switch visible first means the later GONE check can only pass if the reload
		// hides it. That reload follows the edit screen, and getMappedUserInfos.php returns an
		// empty array for 2004, who is in no group.
		alone.changeUserView.setVisibility(View.VISIBLE);
		alone.avatarView.performClick();
		// The intent taken here is the one the avatar click started, which opens UInfoEditActivity
		// as everyMenuEntryStartsItsScreen shows. Answering it with RESULT_OK is what the test
		// expects to reload the profile.
		shadowOf(alone).receiveResult(shadowOf(alone).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> alone.changeUserView.getVisibility() == View.GONE);
	}

	@Test
	public void badgeShowsUnreadCountAndClearsWhenNotificationsSeen() {
		ManagerLauncherActivity activity = manager("1001");
		waitFor(() -> activity.redDotView.getVisibility() == View.VISIBLE);
		// The count is the news value that checkNews.php returns for 1001.
		assertEquals("2", activity.redDotView.getText().toString());

		activity.alertLayout.performClick();
		// The alert entry must start NotifyActivity for a result; otherwise
		// getNextStartedActivityForResult would not hold it and receiveResult below would have no
		// request to match.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NotifyActivity.class.getName(), intent.getComponent().getClassName());
		// NotifyActivity is built from that same intent, so its own result code, not one chosen by
		// the test, is passed back to the launcher.
		Activity notify = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
		shadowOf(activity).receiveResult(intent, shadowOf(notify).getResultCode(), null);
		// This is asserted at once, without waitFor, because the badge is expected to hide while
		// the result is being handled.
		assertEquals(View.GONE, activity.redDotView.getVisibility());

		login("2002", 1);
		ActivityController<StudentLauncherActivity> controller = Robolectric.buildActivity(StudentLauncherActivity.class).setup();
		StudentLauncherActivity student = controller.get();
		waitFor(() -> student.nameView.getText().length() > 0);
		// The dot is shown by hand so that only the news refresh on pause and resume can hide it
		// again.
		student.redDotView.setVisibility(View.VISIBLE);
		// pause().resume() runs onPause and onResume on the same instance, so the views checked
		// afterwards are still the ones held in student.
		controller.pause().resume();
		waitFor(() -> student.redDotView.getVisibility() == View.GONE);
	}

	@Test
	public void switchesToAnotherBoundAccount() {
		StudentLauncherActivity activity = student("2001");
		activity.changeUserView.performClick();
		// Both the dialog and its grid are part of the condition, so the lookups below never see
		// null.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.map_user_info_show_grdiView) != null);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.map_user_info_show_grdiView);
		// getMappedUserInfos.php returns one brief entry per id in 2001's group, 2001 included, so
		// the grid shows the whole group of three.
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is the group's second member, 2002, as the uid check below confirms. The null
		// view and id 1 are only what performItemClick passes on to the listener.
		grid.performItemClick(null, 1, 1);
		waitForToast("切换账号成功");
		assertEquals("2002", UserPrefs.getUid(activity));
		// After a switch the stored uid changes, the launcher restarts itself for the new account,
		// and the old instance finishes.
		assertEquals(StudentLauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		StudentLauncherActivity alone = student("2004");
		alone.changeUserView.performClick();
		// 2004 has no other accounts, so the click yields a toast instead of a dialog.
		waitForToast("您没有绑定其他账号");
	}

	@Test
	public void qrCardShowsCodeAndLongPressSavesPicture() {
		StudentLauncherActivity activity = student("2003");
		activity.qrView.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("李小雨", ((TextView) dialog.findViewById(R.id.qr_code_dialog_nameView)).getText().toString());
		ImageView qr = dialog.findViewById(R.id.qr_code_dialog_arView);
		// The code bitmap is expected to be exactly 500 pixels wide.
		assertEquals(500, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

		// The long press is sent only after layout has given the image a nonzero width.
		waitFor(() -> qr.getWidth() > 0);
		qr.performLongClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast.startsWith("已存储到手机："));
		// The toast is a fixed prefix followed by the saved file's path, so cutting off the prefix
		// leaves the file to check.
		File saved = new File(toast.substring("已存储到手机：".length()));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void crmOpensOnlyForClubThatBoughtProfessionalVersion() {
		ManagerLauncherActivity activity = manager("1001");
		// 1001's club is not yet in the server's pro set, so postiscangetcrm.php fails with the
		// free-version text. The app shows that text as a toast and starts nothing.
		activity.crmLayout.performClick();
		waitForToast("免费版暂未开通该模块");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// markProBought adds c1 to the set that postiscangetcrm.php checks; a freshly built
		// launcher is then clicked.
		server.markProBought("c1");
		ManagerLauncherActivity bought = manager("1001");
		bought.crmLayout.performClick();
		// waitForStarted is used because the CRM screen starts only after the permission reply
		// arrives.
		assertEquals(CRMManageActivity.class.getName(), waitForStarted(bought).getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyMenuEntryStartsItsScreen() {
		ManagerLauncherActivity manager = manager("1001");
		assertStarts(manager, manager.avatarView, UInfoEditActivity.class);
		// lastIntent still holds the avatar intent here; the profile travels in it as a
		// serializable map under info.
		assertEquals("王建国", ((Map<String, Object>) lastIntent.getSerializableExtra("info")).get("name"));
		assertStarts(manager, manager.scheduleLayout, ScheduleActivity.class);
		assertStarts(manager, manager.classLayout, ClassActivity.class);
		assertStarts(manager, manager.dynamicLayout, PostActivity.class);
		assertStarts(manager, manager.smsLayout, SendSMSActivity.class);
		assertStarts(manager, manager.scoreLayout, ManagerScoreManageActivity.class);
		assertStarts(manager, manager.videoLayout, SmallVideoActivity.class);
		assertStarts(manager, manager.announcementLayout, ClassAnnouncementActivity.class);
		assertStarts(manager, manager.moreLayout, MoreActivity.class);

		StudentLauncherActivity student = student("2001");
		assertStarts(student, student.avatarView, UInfoEditActivity.class);
		assertStarts(student, student.scheduleLayout, ScheduleActivity.class);
		assertStarts(student, student.classLayout, ClassActivity.class);
		assertStarts(student, student.dynamicLayout, PostActivity.class);
		assertStarts(student, student.commentLayout, CommentAndSummaryActivity.class);
		assertStarts(student, student.vipLayout, VIPCardActivity.class);
		assertStarts(student, student.scoreLayout, StudentScoreManageActivity.class);
		assertStarts(student, student.videoLayout, SmallVideoActivity.class);
		assertStarts(student, student.announcementLayout, ClassAnnouncementActivity.class);
		assertStarts(student, student.moreLayout, StudentMoreActivity.class);

		// Both "more" screens are built while 2001 is still logged in as a student from the
		// student() call above.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("更多", more.getTitle().toString());
		assertStarts(more, more.statistic, StaticsActivity.class);
		assertStarts(more, more.sign, SignManageActivity.class);
		assertStarts(more, more.upgrade, ExamInfoActivity.class);
		assertStarts(more, more.setting, SettingActivity.class);

		StudentMoreActivity studentMore = Robolectric.buildActivity(StudentMoreActivity.class).setup().get();
		assertEquals("更多", studentMore.getTitle().toString());
		assertStarts(studentMore, studentMore.settingLayout, SettingActivity.class);
		assertStarts(studentMore, studentMore.levelLayout, MyExamActivity.class);
		// android.R.id.home is the action bar's up item; the student screen is expected to finish
		// when it is clicked.
		shadowOf(studentMore).clickMenuItem(android.R.id.home);
		assertTrue(studentMore.isFinishing());
	}

	/**
	 * Written only by assertStarts and read right after a call to it.
	 */
	private Intent lastIntent;

	/** Clicks the entry and opens the screen it starts. */
	private void assertStarts(Activity from, View entry, Class<? extends Activity> screen) {
		entry.performClick();
		// peek leaves the intent queued, so its class can be checked before getNextStartedActivity
		// below consumes it. Without that consume, the next peek would see this same intent again.
		lastIntent = shadowOf(from).peekNextStartedActivity();
		assertEquals(screen.getName(), lastIntent.getComponent().getClassName());
		shadowOf(from).getNextStartedActivity();
		// Building the target from the very intent the entry sent shows that the screen can start
		// with those extras. The non-empty title shows that it set one.
		Activity opened = Robolectric.buildActivity(screen, lastIntent).setup().get();
		assertFalse(opened.getTitle().toString().isEmpty());
	}
}
