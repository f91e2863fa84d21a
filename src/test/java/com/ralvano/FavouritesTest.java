/*
 * Drives the app through AppHost against a fresh stub image server for each test, launching to the
 * tab frame under a fixed device id. playRank and playCategory open the player from the rank tab
 * or the home grid, and loaded waits for the image and dismisses the first-use help.
 * tapAndWaitForToast clicks a view and checks the newest toast, because the app reports
 * favourites, grades and failures only by toasts. After acting in the player, the tests check the
 * local DataHelper store and the server's lists through HttpApi, so both sides must agree.
 */
package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmetro.R;
import com.ralvano.activity.FavoratePhotoWall;
import com.ralvano.activity.ImagePlayer;
import com.ralvano.activity.RankShow;
import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.database.DataHelper;
import com.ralvano.util.HttpApi;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favourites, grades and the wallpaper, from the player, with the image server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * The same id serves the launch and the HttpApi lookups, so the favourites and grades the app
	 * sends are found under it on the server.
	 */
	private static final String DEVICE = "860000000000041";
	private Activity tabFrame;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.setDeviceId(DEVICE);
		// Tests that relaunch replace tabFrame, so later showTab calls act on the new frame.
		tabFrame = AppHost.launch();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	/** Opens the player on the rank's image at this place (1 is the best). */
	private ImagePlayer playRank(int place) {
		// The rank tab is the one behind radio_button2.
		final RankShow rank = AppHost.showTab(tabFrame, R.id.radio_button2);
		// The help and the flings are only used once the rank's first image has finished loading.
		AppHost.waitUntil(() -> rank.findViewById(R.id.image_progress).getVisibility() == View.GONE);
		rank.findViewById(R.id.user_help).performClick();
		// There are place minus one flings, so place 3 flings twice.
		for (int i = 1; i < place; i++)
			AppHost.flingToNext(rank);
		rank.findViewById(R.id.myImageView).performClick(); // swallowed after the help or a fling
		// The second click is the one the rank answers, by starting the player that follow then
		// starts.
		rank.findViewById(R.id.myImageView).performClick();
		return loaded(AppHost.follow(rank));
	}

	private static ImagePlayer loaded(final ImagePlayer player) {
		AppHost.waitUntil(() -> player.findViewById(R.id.image_progress).getVisibility() == View.GONE);
		// The help shows only on first use, so it is dismissed only when visible.
		if (player.findViewById(R.id.user_help).getVisibility() == View.VISIBLE)
			player.findViewById(R.id.user_help).performClick();
		return player;
	}

	private static void tapAndWaitForToast(Activity activity, int view, int toast) {
		// Resetting first keeps a toast from an earlier step from satisfying the wait.
		ShadowToast.reset();
		activity.findViewById(view).performClick();
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private static Bitmap shown(ImagePlayer player) {
		return ((BitmapDrawable) ((ImageView) player.findViewById(R.id.myImageView)).getDrawable()).getBitmap();
	}

	@Test
	public void favouritesAddedInThePlayerShowOnTheWallAndCanBeRemoved() {
		ImagePlayer player = playRank(1); // 3f2a9c1e-0001, 240x400
		tapAndWaitForToast(player, R.id.myButtonFav, R.string.AddFavSuccess);
		assertEquals(R.drawable.ico_detail_fav_pressed,
				shadowOf(player.findViewById(R.id.myButtonFav).getBackground()).getCreatedFromResId());
		// Back leaves the player, so playRank can show the rank tab again for the second
		// favourite.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapAndWaitForToast(playRank(2), R.id.myButtonFav, R.string.AddFavSuccess); // 3f2a9c1e-0002

		final FavoratePhotoWall wall = AppHost.showTab(tabFrame, R.id.radio_button1);
		final LinearLayout column1 = (LinearLayout) wall.findViewById(R.id.content_board1);
		// With two favourites, the wall puts one in column 0 and one in column 1 and leaves column
		// 2 empty.
		AppHost.waitUntil(() -> column1.getChildCount() == 1);
		assertEquals(1, ((LinearLayout) wall.findViewById(R.id.content_board0)).getChildCount());
		assertEquals(0, ((LinearLayout) wall.findViewById(R.id.content_board2)).getChildCount());
		column1.getChildAt(0).performClick(); // the first favourite, laid out second
		ImagePlayer fav = loaded(AppHost.follow(wall));
		// "2/2" shows that the player opened on the tapped favourite, second in its own list of
		// two, and the width of 240 matches rank 1's 240x400 image.
		assertEquals("2/2", AppHost.text(fav, R.id.view_index));
		assertEquals(240, shown(fav).getWidth());

		// Removing it in the player must remove it from the local store and from the server,
		// leaving only 0002 in each.
		tapAndWaitForToast(fav, R.id.myButtonFav, R.string.RmFavSuccess);
		ArrayList<ImageStyle> local = new ArrayList<ImageStyle>();
		DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
		dh.GetImageFavList(local);
		dh.Close();
		assertEquals(1, local.size());
		assertEquals("3f2a9c1e-0002", local.get(0).Image);
		ArrayList<ImageStyle> remote = new ArrayList<ImageStyle>();
		HttpApi.fetchFavorateList(remote, DEVICE);
		assertEquals(1, remote.size());
		assertEquals("3f2a9c1e-0002", remote.get(0).Image);
	}

	@Test
	public void favouritesFetchedFromTheServerOpenTheTappedImage() {
		// The favourites exist only on the server before the launch, in the order the comments
		// give.
		HttpApi.AddFav(DEVICE, "3f2a9c1e-0003", new ImageStyle()); // 200x320, first
		HttpApi.AddFav(DEVICE, "3f2a9c1e-0004", new ImageStyle()); // 400x240, newest
		tabFrame = AppHost.launch(); // the local store has none
		FavoratePhotoWall wall = AppHost.showTab(tabFrame, R.id.radio_button1);
		final LinearLayout column0 = (LinearLayout) wall.findViewById(R.id.content_board0);
		// The wait covers both the thumbnail view and its downloaded drawable, which arrives
		// later.
		AppHost.waitUntil(() -> column0.getChildCount() == 1
				&& ((ImageView) column0.getChildAt(0).findViewById(R.id.myImageView)).getDrawable() != null);
		ImageView thumb = (ImageView) column0.getChildAt(0).findViewById(R.id.myImageView);
		int thumbWidth = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth();
		column0.getChildAt(0).performClick();
		ImagePlayer fav = loaded(AppHost.follow(wall));
		assertEquals("1/2", AppHost.text(fav, R.id.view_index));
		// The player shows the same image as the tapped thumbnail, so their widths match and the
		// index is the first of two.
		assertEquals(thumbWidth, shown(fav).getWidth());
	}

	@Test
	public void aFavouriteTheServerRefusesShowsTheTimeOutWithTheZoomOff() {
		// The favourite is saved straight into the local store, so the wall lists it although the
		// server has no such image.
		ImageStyle gone = new ImageStyle(2, "3f2a9c1e-0404");
		gone.width = gone.height = 100;
		DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
		dh.SaveImageFav(gone);
		dh.SaveImageFavThumb(gone);
		dh.Close();
		FavoratePhotoWall wall = AppHost.showTab(tabFrame, R.id.radio_button1);
		final LinearLayout column0 = (LinearLayout) wall.findViewById(R.id.content_board0);
		AppHost.waitUntil(() -> column0.getChildCount() == 1);
		column0.getChildAt(0).performClick();
		ImagePlayer player = loaded(AppHost.follow(wall));
		// Loading the missing image ends in the NetTimeout toast.
		assertEquals(player.getString(R.string.NetTimeout), ShadowToast.getTextOfLatestToast());
		// With no image, zooming in has nothing to act on and the player stays on its only image.
		AppHost.tap(player, player.findViewById(R.id.myButton2)); // zoom in: nothing to zoom
		assertEquals("1/1", AppHost.text(player, R.id.view_index));
	}

	@Test
	public void aGradeShowsTheNewAverageAndASecondOneReplacesIt() {
		// Another user's grade of 5 comes first, so the app's grade makes the second grader.
		HttpApi.RegisterToServer("g1", "g1");
		HttpApi.GradeImage("g1", "3f2a9c1e-0001", 5, new ImageStyle());
		ImagePlayer player = playRank(1);
		// star3 gives a grade of 4, so the average is (5 + 4) / 2 = 4.5 over 2 graders.
		tapAndWaitForToast(player, R.id.star3, R.string.GradeSuccess);
		assertEquals("4.5", AppHost.text(player, R.id.all_score));
		assertEquals("/2" + player.getString(R.string.people), AppHost.text(player, R.id.all_grader));
		assertEquals(player.getString(R.string.YourGrade) + 4, AppHost.text(player, R.id.my_score));

		// star1 gives 2 and replaces the earlier 4 instead of adding a grader: (5 + 2) / 2 = 3.5,
		// still over 2.
		tapAndWaitForToast(player, R.id.star1, R.string.GradeSuccess);
		assertEquals("3.5", AppHost.text(player, R.id.all_score));
		assertEquals("/2" + player.getString(R.string.people), AppHost.text(player, R.id.all_grader));
		assertEquals(player.getString(R.string.YourGrade) + 2, AppHost.text(player, R.id.my_score));
		ArrayList<ImageGrade> grades = new ArrayList<ImageGrade>();
		DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
		dh.GetImageGradeList(grades);
		dh.Close();
		// Both stores hold one grade for the image, the latest one.
		assertEquals(1, grades.size());
		assertEquals(2, grades.get(0).ImageGrade);
		grades.clear();
		assertEquals(1, HttpApi.fetchGradeList(grades, DEVICE));
		assertEquals(1, grades.size());
		assertEquals("3f2a9c1e-0001 2", grades.get(0).ImageID + " " + grades.get(0).ImageGrade);
	}

	private ImagePlayer playCategory(int position) {
		// The home grid is behind radio_button0.
		return loaded(AppHost.playCategory(AppHost.showTab(tabFrame, R.id.radio_button0), position));
	}

	@Test
	public void theServerRefusesAGradeOrFavouriteOfALocalImage() {
		// Category images are local resources, which the server refuses to grade or favourite.
		ImagePlayer player = playCategory(0);
		tapAndWaitForToast(player, R.id.star4, R.string.OperateFail);
		tapAndWaitForToast(player, R.id.myButtonFav, R.string.OperateFail);
	}

	@Test
	public void aLocalOrAServerImageIsSetAsWallpaper() {
		WallpaperManager wm = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		ImagePlayer local = playCategory(1);
		ShadowToast.reset();
		local.findViewById(R.id.myButtonShare).performClick();
		// The wait is for that exact toast text after the share button.
		AppHost.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The home category image is set at its own 240x400 size.
		assertEquals(400, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
		assertEquals(240, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		// The server image arrives through the download path and gives a 300-wide wallpaper.
		ImagePlayer server = playRank(2); // 3f2a9c1e-0002, 300x300
		ShadowToast.reset();
		server.findViewById(R.id.myButtonShare).performClick();
		AppHost.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(300, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
	}

	@Test
	public void theWallPausedAndResumedWhileItLoadsShowsTheFavourites() {
		HttpApi.AddFav(DEVICE, "3f2a9c1e-0003", new ImageStyle());
		// While the server holds its replies, the wall is shown, paused and resumed mid-load; once
		// the replies go out, the one favourite must still appear.
		FavoratePhotoWall wall = AppHost.whileServerWaits(() -> {
			FavoratePhotoWall loading = AppHost.showTab(tabFrame, R.id.radio_button1);
			AppHost.pauseAndResume(loading);
			return loading;
		});
		final LinearLayout column0 = (LinearLayout) wall.findViewById(R.id.content_board0);
		AppHost.waitUntil(() -> column0.getChildCount() == 1);
	}

	@Test
	public void theWallWarnsOfNoFavouritesAndOfNoServer() {
		FavoratePhotoWall wall = AppHost.showTab(tabFrame, R.id.radio_button1);
		// The warning icon appears only once the wall knows it has nothing to show.
		AppHost.waitUntil(() -> wall.findViewById(R.id.warning_icon) != null);
		assertEquals(R.drawable.ico_nofav, AppHost.drawable(wall, R.id.warning_icon));

		// With the server stopped, remembered credentials let the relaunch reach the tabs, and the
		// wall then shows the crash icon.
		AppHost.stopServer();
		AppHost.remember("unknown");
		tabFrame = AppHost.launch();
		FavoratePhotoWall offline = AppHost.showTab(tabFrame, R.id.radio_button1);
		AppHost.waitUntil(() -> offline.findViewById(R.id.warning_icon) != null);
		assertEquals(R.drawable.ico_crash, AppHost.drawable(offline, R.id.warning_icon));
	}
}
