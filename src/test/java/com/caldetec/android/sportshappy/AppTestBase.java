/*
 * Base for Robolectric tests that talk to the stub ApiServer: before each test it starts one
 * serving the "stubs" folder and points the HTTPS proxy at it, and after each test it stops it.
 * Its static helpers write the login preferences, pump the main looper until a condition holds,
 * and check toasts, started activities and image drawables.
 */
package com.caldetec.android.sportshappy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Starts the API stand-in for each test and routes the app's HTTPS to it through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer server;

	@Before
	public void startServer() {
		server = ApiServer.start(0, new File("stubs"));
		System.setProperty("https.proxyHost", "127.0.0.1");
		// The proxy port is read back from server.port() rather than taken from the 0 passed to
		// start.
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the login stores. */
	static void login(String uid, int role) {
		// Same "user" file and keys that UserPrefs and RoleUtils read; commit() finishes the write
		// before the next activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("uid", uid).putInt("role", role).putString("qrCode", "member:" + uid).commit();
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	static void waitFor(BooleanSupplier done) {
		// Fifteen seconds of wall-clock time; fail then throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling the main looper runs posted results such as onPostExecute, and the real sleep
			// gives background threads time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent; getNextStartedActivity consumes
		// each intent it returns.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static boolean shows(ImageView view, int drawableId) {
		Drawable expected = RuntimeEnvironment.getApplication().getDrawable(drawableId);
		// Drawables loaded from one resource share a ConstantState, so this matches a resource
		// image but not a bitmap set with setImageBitmap.
		return view.getDrawable() != null && view.getDrawable().getConstantState() == expected.getConstantState();
	}
}
