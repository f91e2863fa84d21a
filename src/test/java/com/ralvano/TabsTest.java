package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmetro.R;
import com.ralvano.activity.FavoratePhotoWall;
import com.ralvano.activity.ImagePlayer;
import com.ralvano.activity.MainGridList;
import com.ralvano.activity.More;
import com.ralvano.activity.Versionshow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tab frame's tabs: home grid, More and its about screen, and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private Activity tabFrame;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.remember("860000000000021");
		tabFrame = AppHost.launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void homeGridShowsTheTenCategoriesAndATapOpensThePlayer() {
		MainGridList home = AppHost.currentTab(tabFrame);
		final GridView grid = (GridView) home.findViewById(R.id.main_gridview);
		AppHost.waitUntil(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(10, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("城市", ((TextView) first.findViewById(R.id.image_description)).getText().toString());
		assertEquals("7", ((TextView) first.findViewById(R.id.view_count)).getText().toString());
		assertEquals("0分钟前", ((TextView) first.findViewById(R.id.time)).getText().toString());

		grid.performItemClick(first, 0, 0);
		final ImagePlayer player = AppHost.follow(home);
		final TextView index = (TextView) player.findViewById(R.id.view_index);
		AppHost.waitUntil(() -> "1/7".equals(index.getText().toString()));
	}

	@Test
	public void homeGridMenuOpensAboutFeedbackAndTheUpdateCheckAndBackAsksToQuit() {
		MainGridList home = AppHost.currentTab(tabFrame);
		assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST));
		assertTrue(AppHost.follow(home) instanceof Versionshow);
		assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST + 1));
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST + 2));
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(R.string.NoUpdate), ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aboutScreenShowsThePackageVersion() {
		More more = AppHost.showTab(tabFrame, R.id.radio_button3);
		more.findViewById(R.id.about).performClick();
		Versionshow about = AppHost.follow(more);
		assertEquals("版本: 0.1.1", AppHost.text(about, R.id.version_desciption));
		about.findViewById(R.id.titlebar_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void updateCheckShowsProgressThenTheNoUpdateToast() {
		More more = AppHost.showTab(tabFrame, R.id.radio_button3);
		View progress = more.findViewById(R.id.image_progress);
		more.findViewById(R.id.new_version_detect).performClick();
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(more.getString(R.string.NoUpdate), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void confirmingQuitFinishesEveryRegisteredActivity() {
		Activity home = AppHost.currentTab(tabFrame);
		Activity wall = AppHost.showTab(tabFrame, R.id.radio_button1);
		assertTrue(wall instanceof FavoratePhotoWall);
		tabFrame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		tabFrame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(wall.isFinishing());
	}
}
