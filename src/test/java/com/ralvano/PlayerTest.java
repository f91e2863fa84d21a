/*
 * Opens the player on the home grid's first category of seven images, either with remembered
 * credentials or as a newly registered device on a stub server. The helpers build flings, taps and
 * keys and call the player directly, and the tests read the "n/7" index and the visibility of the
 * controls, the help and the progress bar. Timed behaviour is checked in real time, because
 * waitUntil and Thread.sleep run the main looper against the wall clock.
 */
package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalmetro.R;
import com.ralvano.activity.ImagePlayer;
import com.ralvano.data.GlobalInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The player on the home grid's first category (seven local images), as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private ImagePlayer player;
	private TextView index;

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/** With remembered credentials, or (a device id) as a new registration with the stub server. */
	private void open(String newDevice) throws Exception {
		// A new device id registers with the stub server and gets the first-use help; without one,
		// remembered credentials skip both the server and the help.
		if (newDevice != null) {
			AppHost.startServer();
			AppHost.setDeviceId(newDevice);
		} else {
			AppHost.remember("u1");
		}
		// The launch's current tab is the home grid, and category 0 is tapped from it.
		player = AppHost.playCategory(AppHost.currentTab(AppHost.launch()), 0);
		index = (TextView) player.findViewById(R.id.view_index);
		// The tests start only once the first of the seven images is in place and loaded.
		AppHost.waitUntil(() -> "1/7".equals(index.getText().toString())
				&& player.findViewById(R.id.image_progress).getVisibility() == View.GONE);
	}

	private void fling(float fromX, float toX, float velocityX) {
		long t = SystemClock.uptimeMillis();
		// The player decides from the start and end x and the x velocity.
		player.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0), velocityX, 0);
	}

	private void touch() {
		long t = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 160, 200, 0));
	}

	private boolean key(int code, int repeat) {
		return player.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
	}

	private String text() {
		return index.getText().toString();
	}

	private int visibility(int id) {
		return player.findViewById(id).getVisibility();
	}

	@Test
	public void flingsMoveBetweenImagesAndWrapAtBothEnds() throws Exception {
		open(null);
		fling(100, 250, -800); // right: previous, wrapping to the last
		assertEquals("7/7", text());
		fling(250, 100, -800); // left at the image's right edge: next, wrapping to the first
		assertEquals("1/7", text());
		// Leftward travel with a positive velocity still goes to the next image, so the direction
		// comes from the travel and not from the sign of the velocity.
		fling(250, 100, 800);
		assertEquals("2/7", text());
		fling(200, 100, -800); // travel 100 is not more than 100
		fling(100, 200, 800);
		fling(250, 100, 200); // speed 200 is not more than 200
		fling(100, 250, -200);
		// None of the four short or slow flings moved the player.
		assertEquals("2/7", text());
	}

	@Test
	public void zoomButtonsStopAtTheirLimitsAndReenableEachOther() throws Exception {
		open(null);
		View out = player.findViewById(R.id.myButton1), in = player.findViewById(R.id.myButton2);
		out.performClick(); // 0.8
		assertTrue(out.isEnabled());
		out.performClick(); // 0.64: one more step would be under half the screen
		assertFalse(out.isEnabled());
		in.performClick(); // 0.8
		assertTrue(out.isEnabled());
		for (int i = 0; i < 4; i++) { // 1, 1.25, 1.5625, 1.953
			in.performClick();
			assertTrue(in.isEnabled());
		}
		in.performClick(); // 2.44: one more step would pass three times the bitmap
		assertFalse(in.isEnabled());
		// A step out re-enables zoom in, and one step in disables it again at the same limit.
		out.performClick();
		assertTrue(in.isEnabled());
		in.performClick();
		assertFalse(in.isEnabled());
		fling(250, 100, -800); // the zoomed image is wider than the screen and not scrolled to its right edge
		assertEquals("1/7", text());
		fling(100, 250, -800); // at its left edge: a new image, unzoomed
		assertEquals("7/7", text());
		assertTrue(out.isEnabled() && in.isEnabled());
	}

	@Test
	public void playButtonAdvancesEveryThreeSecondsUntilATouchOrAKey() throws Exception {
		open(null);
		View play = player.findViewById(R.id.myButtonPlay);
		play.performClick();
		assertEquals(player.getString(R.string.AutoPlayStart), ShadowToast.getTextOfLatestToast());
		// The 2500 ms bound leaves slack below the three-second interval for the looper's 20 ms
		// polling.
		long start = System.currentTimeMillis();
		AppHost.waitUntil(() -> "2/7".equals(text()));
		assertTrue(System.currentTimeMillis() - start >= 2500);
		// A touch anywhere stops auto play and shows the stop toast.
		touch();
		assertEquals(player.getString(R.string.AutoPlayStop), ShadowToast.getTextOfLatestToast());
		// A real tap on the play button starts play again instead of acting as the touch that
		// stops it.
		AppHost.tap(player, play);
		assertEquals(player.getString(R.string.AutoPlayStart), ShadowToast.getTextOfLatestToast());
		AppHost.tap(player, play); // the play button pauses it too
		assertEquals(player.getString(R.string.AutoPlayStop), ShadowToast.getTextOfLatestToast());
		play.performClick();
		assertEquals(player.getString(R.string.AutoPlayStart), ShadowToast.getTextOfLatestToast());
		key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
		assertEquals(player.getString(R.string.AutoPlayStop), ShadowToast.getTextOfLatestToast());
		// Every stop came before a further three seconds had passed, so the index stays where the
		// first advance left it.
		assertEquals("2/7", text());
	}

	@Test
	public void autoPlayEndsWithThePlayer() throws Exception {
		open(null);
		player.findViewById(R.id.myButtonPlay).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(player); // as the system destroys it
		// 3500 ms is past the three-second interval, so an advance would have happened by now if
		// play had outlived the player.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/7", text());
	}

	@Test
	public void controlAreaHidesFiveSecondsAfterTheLastTouch() throws Exception {
		open(null);
		assertEquals(View.VISIBLE, visibility(R.id.controlarea));
		// The touch comes 1.5 s after opening, so hiding at least 4.5 s after it shows that the
		// touch restarted the five seconds.
		Thread.sleep(1500);
		touch(); // restarts the countdown
		long touched = System.currentTimeMillis();
		AppHost.waitUntil(() -> visibility(R.id.controlarea) == View.GONE);
		assertTrue(System.currentTimeMillis() - touched >= 4500);
	}

	@Test
	public void keysToggleTheControlsAndBackFinishes() throws Exception {
		open(null);
		// onKeyDown returns true for the menu key, showing the player handled it.
		assertTrue(key(KeyEvent.KEYCODE_MENU, 0));
		assertEquals(View.GONE, visibility(R.id.controlarea));
		key(KeyEvent.KEYCODE_MENU, 0);
		assertEquals(View.VISIBLE, visibility(R.id.controlarea));
		key(KeyEvent.KEYCODE_BACK, 1); // a held back key only toggles
		assertFalse(player.isFinishing());
		assertEquals(View.GONE, visibility(R.id.controlarea));
		key(KeyEvent.KEYCODE_BACK, 0);
		assertTrue(player.isFinishing());
	}

	@Test
	public void firstUseHelpIsDismissedByATapOrByAKey() throws Exception {
		open("860000000000051");
		// The application object is GlobalInfo, which holds the first-use flag that dismissing the
		// help clears.
		GlobalInfo gi = (GlobalInfo) RuntimeEnvironment.getApplication();
		assertEquals(View.VISIBLE, visibility(R.id.user_help));
		player.findViewById(R.id.user_help).performClick();
		assertEquals(View.GONE, visibility(R.id.user_help));
		assertFalse(gi.firstUse_ImageView);

		// Clearing the credentials makes the second open register again as a new device, so the
		// help shows again.
		AppHost.credentials().edit().clear().commit();
		open("860000000000052");
		assertEquals(View.VISIBLE, visibility(R.id.user_help));
		// The controls show together with the help, so back must dismiss the help and not toggle
		// the controls.
		assertEquals(View.VISIBLE, visibility(R.id.controlarea));
		key(KeyEvent.KEYCODE_BACK, 0); // only dismisses the help
		assertEquals(View.GONE, visibility(R.id.user_help));
		assertFalse(player.isFinishing());
		assertFalse(gi.firstUse_ImageView);
	}
}
