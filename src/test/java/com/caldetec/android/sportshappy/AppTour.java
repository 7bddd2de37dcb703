/*
 * Walks three screens in one Robolectric test and prints their visible texts: it logs in as uid
 * 1001 with role 2 and opens ManagerLauncherActivity, then as uid 2001 with role 1 and opens
 * StudentLauncherActivity, then opens PostDetailsActivity with PostDetailsTest's intent and prints
 * each comment row. It borrows AppTestBase's static helpers without extending it, so no server is
 * started here.
 */
package com.caldetec.android.sportshappy;

import static com.caldetec.android.sportshappy.AppTestBase.login;
import static com.caldetec.android.sportshappy.AppTestBase.waitFor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app against a running API stand-in (see README) and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

	@Test
	public void tour() {
		login("1001", 2);
		ManagerLauncherActivity manager = Robolectric.buildActivity(ManagerLauncherActivity.class).setup().get();
		// Each wait pumps the main looper until its condition holds or 15 seconds pass.
		waitFor(() -> manager.nameView.getText().length() > 0);
		print("Manager home", manager.nameView, manager.sportsView, manager.descView, manager.redDotView);

		// This overwrites the same preferences, so the student screen reads uid 2001 and role 1.
		login("2001", 1);
		StudentLauncherActivity student = Robolectric.buildActivity(StudentLauncherActivity.class).setup().get();
		waitFor(() -> student.nameView.getText().length() > 0 && student.changeUserView.getVisibility() == View.VISIBLE);
		print("Student home", student.nameView, student.sportsView, student.descView, student.redDotView);
		System.out.println("  bound accounts switch shown");

		PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, PostDetailsTest.postIntent()).setup().get();
		ListView comments = details.findViewById(R.id.post_data_details_commentListView);
		waitFor(() -> comments.getAdapter().getCount() > 0);
		print("Post details", details.findViewById(R.id.post_data_details_nickNameView),
				details.findViewById(R.id.post_data_details_timeView), details.findViewById(R.id.post_data_details_messageView));
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = comments.getAdapter().getView(i, null, comments);
			print("  comment", row.findViewById(R.id.item_post_comment_nameView), row.findViewById(R.id.item_post_comment_messageView),
					row.findViewById(R.id.item_post_comment_timeView));
		}
	}

	private static void print(String screen, View... views) {
		StringBuilder line = new StringBuilder(screen).append(':');
		for (View view : views) {
			// Only visible views are printed, and each one must then be a TextView or the cast
			// fails.
			if (view.getVisibility() == View.VISIBLE) {
				line.append(" [").append(((TextView) view).getText()).append(']');
			}
		}
		System.out.println(line);
	}
}
