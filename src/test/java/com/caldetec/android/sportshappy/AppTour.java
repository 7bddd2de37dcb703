package com.caldetec.android.sportshappy;

import static com.caldetec.android.sportshappy.AppTestBase.login;
import static com.caldetec.android.sportshappy.AppTestBase.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against a running API stand-in (see README) and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

	@Test
	public void tour() {
		login("1001", 2);
		ManagerLauncherActivity manager = Robolectric.buildActivity(ManagerLauncherActivity.class).setup().get();
		waitFor(() -> manager.nameView.getText().length() > 0);
		print("Manager home", manager.nameView, manager.sportsView, manager.descView, manager.redDotView);

		login("2001", 1);
		StudentLauncherActivity student = Robolectric.buildActivity(StudentLauncherActivity.class).setup().get();
		waitFor(() -> student.nameView.getText().length() > 0 && student.changeuserView.getVisibility() == View.VISIBLE);
		print("Student home", student.nameView, student.sportsView, student.descView, student.redDotView);
		System.out.println("  bound accounts switch shown");

		HashMap<String, Object> post = new HashMap<>();
		post.put("id", "501");
		post.put("uid", "2001");
		post.put("name", student.nameView.getText().toString());
		post.put("avatar", "http://www.app-server.example/img/avatar2.png");
		post.put("time", String.valueOf(System.currentTimeMillis()));
		post.put("message", "今天练了两个小时");
		post.put("isLike", "false");
		post.put("is_students", "1");
		post.put("points", "0");
		post.put("imgs", new ArrayList<>());
		post.put("videos", new ArrayList<>());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post", post);
		PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
		ListView comments = details.findViewById(R.id.post_data_details_commentListView);
		waitFor(() -> comments.getAdapter().getCount() > 0);
		print("Post details", details.findViewById(R.id.post_data_details_nickNameView),
				details.findViewById(R.id.post_data_details_timeView), details.findViewById(R.id.post_data_details_messageView));
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			View row = comments.getAdapter().getView(i, null, comments);
			print("  comment", row.findViewById(R.id.item_post_comment_nameView), row.findViewById(R.id.item_post_comment_messageView),
					row.findViewById(R.id.item_post_comment_timeView));
		}
	}

	private static void print(String screen, View... views) {
		StringBuilder line = new StringBuilder(screen).append(':');
		for (View view : views) {
			if (view.getVisibility() == View.VISIBLE) {
				line.append(" [").append(((TextView) view).getText()).append(']');
			}
		}
		System.out.println(line);
	}
}
