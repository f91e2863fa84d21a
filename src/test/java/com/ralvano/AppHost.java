package com.ralvano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalmetro.R;
import com.ralvano.activity.ImagePlayer;
import com.ralvano.activity.RankShow;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import stubs.server.ImageServer;

/**
 * Plays the host's part under Robolectric: the device's id, the image server from stubs/, starting
 * the activities that the app starts, and the tab frame's current tab inside it.
 */
public class AppHost {
	/**
	 * The system property holding the server URI that the build gives the app; only its port is
	 * used here.
	 */
	public static final String SERVER_PROPERTY = "o2mm.server";
	private static ImageServer server;

	/** A fresh image server, with no users, favourites or grades, where the build points the app. */
	public static void startServer() throws IOException {
		startServer(new File("stubs/server/images"));
	}

	public static void startServer(File images) throws IOException {
		// Any earlier server is stopped first, so a test can start a new one on the same port.
		stopServer();
		server = ImageServer.start(URI.create(System.getProperty(SERVER_PROPERTY)).getPort(), images);
	}

	public static void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** Runs the steps while the image server holds back its replies, as a slow network does. */
	public static <T> T whileServerWaits(Supplier<T> steps) {
		// This needs a started server; with none, synchronizing on null throws
		// NullPointerException.
		synchronized (server) {
			return steps.get();
		}
	}

	/** Pauses and resumes the activity, as leaving it and coming back does. */
	public static void pauseAndResume(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	public static void setDeviceId(String id) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(id);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// The parent is set before setup, so the activity already has it in onCreate.
		if (parent != null)
			shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/** Starts the activity that the intent names. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent, Activity parent) {
		try {
			// The intent names its class only as a string; an unknown class fails the test.
			return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent, parent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that from started last, as the system would. */
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity takes the intent off the queue. If nothing was started, the null
		// intent fails with NullPointerException.
		return start(shadowOf(from).getNextStartedActivity(), null);
	}

	/** The credentials IdentityCheck remembers after a registration. */
	public static SharedPreferences credentials() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				com.ralvano.activity.IdentityCheck.class.getName(), Context.MODE_PRIVATE);
	}

	/** Remembered credentials, which let the start go in checked without a server. */
	public static void remember(String uid) {
		// The password is the uid as well.
		credentials().edit().putString("uid", uid).putString("psw", uid).commit();
	}

	/** The launcher, followed to the screen it hands on to once it has decided. */
	public static <T extends Activity> T launch() {
		// IdentityCheck starts with no intent and no parent, as the launcher does.
		return follow(waitForNext(start(com.ralvano.activity.IdentityCheck.class, null, null)));
	}

	/** Waits until the activity has started another one, as the launcher does after its check. */
	public static Activity waitForNext(Activity from) {
		// This peeks without taking the intent, so follow can still consume it afterwards.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return from;
	}

	/** The tab frame's tab host (Robolectric's TabActivity keeps its own). */
	public static TabHost tabHost(Activity tabFrame) {
		return ((TabActivity) tabFrame).getTabHost();
	}

	/** The class of the activity that the tab with this tag starts, or null. */
	public static String tabActivity(Activity tabFrame, String tag) {
		TabHost.TabSpec spec = shadowOf(tabHost(tabFrame)).getSpecByTag(tag);
		return spec == null ? null : shadowOf(spec).getContentAsIntent().getComponent().getClassName();
	}

	/** Starts the tab frame's current tab inside it, as Android's LocalActivityManager does. */
	public static <T extends Activity> T currentTab(Activity tabFrame) {
		// The tab frame is the parent, as for an activity that runs inside it.
		return start(shadowOf(shadowOf(tabHost(tabFrame)).getCurrentTabSpec()).getContentAsIntent(), tabFrame);
	}

	/** Taps a tab's radio button and starts that tab. */
	public static <T extends Activity> T showTab(Activity tabFrame, int radioButton) {
		((RadioButton) tabFrame.findViewById(radioButton)).setChecked(true);
		return currentTab(tabFrame);
	}

	/** Taps a category on the home grid, once it shows, and starts the player that it opens. */
	public static ImagePlayer playCategory(Activity home, int position) {
		final GridView grid = (GridView) home.findViewById(R.id.main_gridview);
		waitUntil(() -> grid.getVisibility() == View.VISIBLE);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		return follow(home);
	}

	/** Flings the rank on to its next image, as a swipe to the left does. */
	public static void flingToNext(RankShow rank) {
		// Down at x 300, up at x 50: 250 of travel to the left at velocity -1000.
		rank.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 200, 0), -1000, 0);
	}

	/** A finger's tap on the view as it shows on the activity's screen. */
	public static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The tap lands on the centre of the view, in window coordinates.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the tap posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The drawable resource that the image view with this id shows. */
	public static int drawable(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads finish. */
	public static void waitUntil(BooleanSupplier condition) {
		// 15 seconds before the test fails. The 20 ms sleeps let the app's worker threads run in
		// between.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// This idles before each check, so results posted by workers reach the views before
			// the condition reads them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
