/*
 * Opens the post details screen for one fixed post and checks media, comment paging with retry,
 * liking, commenting, points and sharing. Every test goes through open(), which logs in and builds
 * the activity from postIntent(), so all tests work on post 501 and differ only in the uid and
 * role. comments() reads the comment list's adapter count, which tests hand to waitFor because
 * comments arrive in later replies. pullUp imitates the pull gesture. findList and find reach a
 * list inside a dialog that has no id the test knows.
 */
package com.caldetec.android.sportshappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PostDetailsTest extends AppTestBase {

	/**
	 * Longer than 60 characters, so the share test can see the text cut short.
	 */
	private static final String MESSAGE = "今天的训练课上大家都很认真，热身、跑步、拉伸、对抗练习一个都不落下，教练说下周的比赛我们一定能拿出最好的状态，大家继续加油，争取拿到冠军！";

	/**
	 * Role 1 is a student and role 2 a manager, as in the launcher tests.
	 */
	private PostDetailsActivity open(String uid, int role) {
		login(uid, role);
		return Robolectric.buildActivity(PostDetailsActivity.class, postIntent()).setup().get();
	}

	/** Post 501 of the stand-in's data, with two pictures and a video, as the post list hands it on. */
	static Intent postIntent() {
		// Every scalar value is a string, including the flags, the points and the time, which is
		// epoch milliseconds.
		HashMap<String, Object> post = new HashMap<>();
		post.put("id", "501");
		// The author matters for points: postaddpoints.php refuses any stuid other than the author
		// stored for the post.
		post.put("uid", "2001");
		post.put("name", "李明");
		post.put("avatar", "https://www.app-server.example/img/avatar2.png");
		post.put("time", "1717243200000");
		post.put("message", MESSAGE);
		post.put("isLike", "false");
		post.put("is_students", "1");
		post.put("points", "0");
		post.put("category_id", "");
		// Two pictures and one video; the media layout checks in showsPostAndOpensTappedPicture
		// depend on these counts.
		ArrayList<Map<String, Object>> imgs = new ArrayList<>();
		imgs.add(new HashMap<>(Collections.singletonMap("original", "img/avatar1.png")));
		imgs.add(new HashMap<>(Collections.singletonMap("original", "img/avatar3.png")));
		post.put("imgs", imgs);
		post.put("videos", new ArrayList<>(Collections.singletonList(new HashMap<>(Collections.singletonMap("video", "video/v1.mp4")))));
		return new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post", post);
	}

	private static View view(PostDetailsActivity activity, int id) {
		return activity.findViewById(id);
	}

	private static int comments(PostDetailsActivity activity) {
		// Counts the adapter's rows, not the visible children, so rows not yet laid out are
		// included.
		return ((ListView) view(activity, R.id.post_data_details_commentListView)).getAdapter().getCount();
	}

	@Test
	public void showsPostAndOpensTappedPicture() {
		PostDetailsActivity activity = open("2001", 1);
		assertEquals(MESSAGE, ((TextView) view(activity, R.id.post_data_details_messageView)).getText().toString());
		assertEquals("李明", ((TextView) view(activity, R.id.post_data_details_nickNameView)).getText().toString());
		// Only the date prefix is compared, so the test does not depend on the clock part of the
		// formatted time.
		assertTrue(((TextView) view(activity, R.id.post_data_details_timeView)).getText().toString().startsWith("2024-06-01"));
		assertEquals(View.VISIBLE, view(activity, R.id.post_data_details_mediaLayout).getVisibility());
		assertEquals(View.VISIBLE, view(activity, R.id.item_summary_icon_3_2).getVisibility());
		assertEquals(View.GONE, view(activity, R.id.item_summary_icon_3_1).getVisibility());

		view(activity, R.id.item_summary_img_3_1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaShowActvity.class.getName(), started.getComponent().getClassName());
		// The first picture opens the viewer at page 1, not 0.
		assertEquals(1, started.getIntExtra("page", -1));

		view(activity, R.id.post_data_details_backBtn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void commentsLoadPageByPageAndRetryAfterFailure() {
		// With the server stopped before the screen opens, the first comment request fails and the
		// failure view appears.
		server.stop();
		PostDetailsActivity activity = open("2001", 1);
		View failed = view(activity, R.id.post_data_details_commentFailedView);
		waitFor(() -> failed.getVisibility() == View.VISIBLE);

		startServer();
		// Clicking the failure view retries. 15 is one full page, the size getPostComments.php
		// uses when no size is sent.
		failed.performClick();
		waitFor(() -> comments(activity) == 15);
		assertEquals(View.VISIBLE, view(activity, R.id.post_data_details_commentContentView).getVisibility());
		PullToRefreshBase<?> scrollView = (PullToRefreshBase<?>) view(activity, R.id.post_data_details_scrollView);
		// PULL_FROM_END shows that the list offers loading more from its end after a full page.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, scrollView.getMode());

		pullUp(scrollView);
		// Page 2 of size 15 covers indexes 15 up to min(17, 30) in getPostComments.php. The reply
		// holds the last 2 comments, so the count grows from 15 to 17.
		waitFor(() -> comments(activity) == 17);
	}

	/** A finger's pull up from the end of the list. */
	private static void pullUp(PullToRefreshBase<?> scrollView) {
		// 1 << 20 is 1,048,576 pixels, far past any content height; it moves the inner view to its
		// end so that the pull starts from there.
		scrollView.getRefreshableView().scrollTo(0, 1 << 20);
		// Every event reuses t as both its down time and its event time.
		long t = SystemClock.uptimeMillis();
		float x = scrollView.getWidth() / 2f;
		int bottom = scrollView.getHeight() - 1;
		scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
		// The finger moves up in 20-pixel steps. With a 400-pixel-high view it goes down at 399,
		// then moves through 379, 359, … 19 (19 moves), and lifts at 0.
		for (int y = bottom - 20; y >= 0; y -= 20) {
			scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
	}

	@Test
	public void likeMarksPostLiked() {
		PostDetailsActivity activity = open("2003", 1);
		view(activity, R.id.post_data_details_likeBtn).performClick();
		ImageView icon = (ImageView) view(activity, R.id.post_data_details_likeIconView);
		// The icon changes only after the reply. In ApiServer, a like is stored only by
		// sendPostComment.php when the message is empty.
		waitFor(() -> shows(icon, R.drawable.icon_liked));
	}

	@Test
	public void writtenCommentIsSentAndShownOnTop() {
		PostDetailsActivity activity = open("2003", 1);
		// The first page must be loaded first, so the later count of 16 is one more than a full
		// page.
		waitFor(() -> comments(activity) == 15);
		view(activity, R.id.post_data_details_writeCommentBtn).performClick();
		// The write box is a PopupWindow, not a dialog, so it is found through the application
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View send = popup.getContentView().findViewById(R.id.write_post_comment_sendBtn);
		// Sending with the field still empty must give the fill-in toast instead of posting.
		send.performClick();
		waitForToast("请填写评论内容之后再提交.");

		((EditText) popup.getContentView().findViewById(R.id.write_post_comment_editView)).setText("明天见");
		send.performClick();
		waitFor(() -> comments(activity) == 16);
		ListView list = (ListView) view(activity, R.id.post_data_details_commentListView);
		// getView(0) builds the first row straight from the adapter. The new comment is expected
		// there, with 2003's name as its sender.
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("明天见", ((TextView) top.findViewById(R.id.item_post_comment_messageView)).getText().toString());
		assertEquals("李小雨", ((TextView) top.findViewById(R.id.item_post_comment_nameView)).getText().toString());
		// The popup is expected to close once the comment is sent.
		assertFalse(popup.isShowing());
	}

	@Test
	public void managerAddsAndTakesBackPointsStudentIsRefused() {
		PostDetailsActivity activity = open("1001", 2);
		TextView points = (TextView) view(activity, R.id.post_data_details_pointNumView);
		view(activity, R.id.post_data_details_pointLayout).performClick();
		// The rule list sits in a dialog without an id the test knows, so it is found by searching
		// the dialog's view tree.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && findList(ShadowDialog.getLatestDialog()) != null);
		ListView rules = findList(ShadowDialog.getLatestDialog());
		// Item 0 is the first rule's display text, its name followed by its points.
		assertEquals("表现优秀+5", rules.getAdapter().getItem(0));
		rules.performItemClick(null, 0, 0);
		waitFor(() -> "5".equals(points.getText().toString()));
		assertTrue(shows((ImageView) view(activity, R.id.post_data_details_pointView), R.drawable.icon_points_hl));

		// A second tap on a post that already has points opens a confirmation. Its positive button
		// takes the points back, and the count view returns to a non-numeric label.
		view(activity, R.id.post_data_details_pointLayout).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "积分".equals(points.getText().toString()));

		PostDetailsActivity student = open("2001", 1);
		view(student, R.id.post_data_details_pointLayout).performClick();
		// A student's tap is refused with a toast.
		waitForToast("只有管理端才可以加减积分");
	}

	private static ListView findList(Dialog dialog) {
		// Searching from the decor view reaches every view in the dialog's window.
		View root = dialog.getWindow().getDecorView();
		return find(root);
	}

	/**
	 * Depth-first with the parent checked before its children: the first ListView met is returned
	 * without searching inside it, and null comes back when the tree has none.
	 */
	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void shareSendsCutTextAndLink() {
		PostDetailsActivity activity = open("2001", 1);
		view(activity, R.id.post_data_details_shareBtn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The share click starts a chooser, and the actual share intent travels inside it under
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the message's first 60 characters, then an ellipsis and a link built from
		// the post id 501.
		assertEquals(MESSAGE.substring(0, 60) + "... http://www.app-server.example/touch/viewthread.php?tid=501",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
