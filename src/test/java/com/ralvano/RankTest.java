package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jalmetro.R;
import com.ralvano.activity.ImagePlayer;
import com.ralvano.activity.RankShow;
import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.database.DataHelper;
import com.ralvano.util.AsyncImageLoader;
import com.ralvano.util.HttpApi;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rank tab, fed by the image server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
	private static final String DEVICE = "860000000000031";

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private static RankShow openRank() {
		AppHost.setDeviceId(DEVICE);
		return AppHost.showTab(AppHost.launch(), R.id.radio_button2);
	}

	@Test
	public void rankShowsTheBestFileFirstWithItsGradesAndOpensThePlayer() throws Exception {
		AppHost.startServer();
		HttpApi.RegisterToServer("g1", "g1");
		HttpApi.RegisterToServer("g2", "g2");
		HttpApi.GradeImage("g1", "3f2a9c1e-0003", 5, new ImageStyle());
		HttpApi.GradeImage("g2", "3f2a9c1e-0003", 4, new ImageStyle());
		HttpApi.GradeImage("g1", "3f2a9c1e-0001", 3, new ImageStyle());
		DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
		dh.SaveImageGrade(new ImageGrade("3f2a9c1e-0003", 4));
		dh.Close();

		final RankShow rank = openRank();
		AppHost.waitUntil(() -> rank.findViewById(R.id.image_progress).getVisibility() == View.GONE);
		// A new registration shows the help first; a touch hides it.
		assertEquals(View.VISIBLE, rank.findViewById(R.id.user_help).getVisibility());
		rank.findViewById(R.id.user_help).performClick();
		assertEquals(View.GONE, rank.findViewById(R.id.user_help).getVisibility());

		assertEquals("1", AppHost.text(rank, R.id.rank_count));
		assertEquals("4.5", AppHost.text(rank, R.id.all_score));
		assertEquals("2" + rank.getString(R.string.peopleplay), AppHost.text(rank, R.id.all_grader));
		assertEquals(rank.getString(R.string.YourGrade) + 4, AppHost.text(rank, R.id.my_score));
		assertEquals(R.drawable.star_yellow, AppHost.drawable(rank, R.id.star3));
		assertEquals(R.drawable.star_0_5, AppHost.drawable(rank, R.id.star4));
		ImageView image = (ImageView) rank.findViewById(R.id.myImageView);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);

		AppHost.flingToNext(rank);
		assertEquals("2", AppHost.text(rank, R.id.rank_count));
		assertEquals("3.0", AppHost.text(rank, R.id.all_score));
		assertEquals(rank.getString(R.string.NoGrade), AppHost.text(rank, R.id.my_score));
		assertEquals(R.drawable.star_grey, AppHost.drawable(rank, R.id.star3));

		image.performClick(); // the click that ends a fling is swallowed
		image.performClick();
		final ImagePlayer player = AppHost.follow(rank);
		AppHost.waitUntil(() -> player.findViewById(R.id.image_progress).getVisibility() == View.GONE);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) player.findViewById(R.id.myImageView)).getDrawable();
		assertEquals(240, shown.getBitmap().getWidth());
		assertEquals(400, shown.getBitmap().getHeight());
		assertTrue(new File(AsyncImageLoader.generateCacheFileName("3f2a9c1e-0001")).exists());
		assertEquals("1/1", AppHost.text(player, R.id.view_index));
	}

	@Test
	public void anEmptyRankListShowsTheNoListWarning() throws Exception {
		File empty = Files.createTempDirectory("no-images").toFile();
		AppHost.startServer(empty);
		RankShow rank = openRank();
		AppHost.waitUntil(() -> rank.findViewById(R.id.warning_icon) != null);
		assertEquals(R.drawable.ico_nolist, AppHost.drawable(rank, R.id.warning_icon));
		assertEquals(R.drawable.text_nolist, AppHost.drawable(rank, R.id.warning_tips));
		AppHost.flingToNext(rank); // nothing to fling through
		assertEquals(R.drawable.ico_nolist, AppHost.drawable(rank, R.id.warning_icon));
	}

	@Test
	public void theRankFlungPausedAndResumedWhileItLoadsListsEachImageOnce() throws Exception {
		AppHost.startServer();
		AppHost.setDeviceId(DEVICE);
		final Activity tabFrame = AppHost.launch();
		final RankShow rank = AppHost.whileServerWaits(() -> {
			RankShow loading = AppHost.showTab(tabFrame, R.id.radio_button2);
			AppHost.flingToNext(loading); // nothing to fling through yet
			AppHost.pauseAndResume(loading);
			return loading;
		});
		AppHost.waitUntil(() -> rank.findViewById(R.id.image_progress).getVisibility() == View.GONE);
		for (int i = 0; i < 5; i++) // the server's five images, once each
			AppHost.flingToNext(rank);
		assertEquals("1", AppHost.text(rank, R.id.rank_count));
	}

	@Test
	public void noServerShowsTheTimeOutWarning() {
		AppHost.remember(DEVICE);
		RankShow rank = openRank();
		AppHost.waitUntil(() -> rank.findViewById(R.id.warning_icon) != null);
		assertEquals(R.drawable.ico_crash, AppHost.drawable(rank, R.id.warning_icon));
		assertEquals(R.drawable.text_timeout, AppHost.drawable(rank, R.id.warning_tips));
		assertEquals(rank.getString(R.string.Rank), AppHost.text(rank, R.id.titlebar_name));
	}
}
