package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ralvano.activity.FavoratePhotoWall;
import com.ralvano.activity.FuncTab;
import com.ralvano.activity.IdentityCheck;
import com.ralvano.activity.MainGridList;
import com.ralvano.activity.More;
import com.ralvano.activity.NoNetAlart;
import com.ralvano.activity.RankShow;
import com.ralvano.data.GlobalInfo;
import com.ralvano.util.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (IdentityCheck) handing on to the tab frame, checked or not. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private GlobalInfo gi;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.setDeviceId("860000000000011");
		gi = (GlobalInfo) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void rememberedCredentialsGoInCheckedToFourTabs() {
		AppHost.credentials().edit()
				.putString("uid", "u1").putString("psw", "p1").putString("token", "").commit();
		AppHost.stopServer(); // remembered credentials need no server
		Activity tabFrame = AppHost.launch();
		assertTrue(tabFrame instanceof FuncTab);
		assertTrue(gi.isChecked);
		assertEquals("u1", gi.UserID);
		assertEquals(MainGridList.class.getName(), AppHost.tabActivity(tabFrame, FuncTab.TAB_HOME));
		assertEquals(FavoratePhotoWall.class.getName(), AppHost.tabActivity(tabFrame, FuncTab.TAB_Collect));
		assertEquals(RankShow.class.getName(), AppHost.tabActivity(tabFrame, FuncTab.TAB_Rank));
		assertEquals(More.class.getName(), AppHost.tabActivity(tabFrame, FuncTab.TAB_More));
		assertTrue(AppHost.currentTab(tabFrame) instanceof MainGridList);
	}

	@Test
	public void noNetworkGoesInUncheckedToTheOfflineTab() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity tabFrame = AppHost.launch();
		assertTrue(tabFrame instanceof FuncTab);
		assertTrue(!gi.isChecked);
		assertEquals(NoNetAlart.class.getName(), AppHost.tabActivity(tabFrame, FuncTab.TAB_HOME));
		assertNull(AppHost.tabActivity(tabFrame, FuncTab.TAB_Rank));
	}

	@Test
	public void failedRegistrationGoesInUncheckedWithTheFirstUseFlagsOff() {
		AppHost.stopServer();
		Activity check = AppHost.start(IdentityCheck.class, null, null);
		// The registration's retries run off the UI thread, so the launcher is up before it decides.
		assertNull(shadowOf(check).peekNextStartedActivity());
		Activity tabFrame = AppHost.follow(AppHost.waitForNext(check));
		assertTrue(!gi.isChecked);
		assertTrue(!gi.firstUse_ImageView);
		assertEquals("860000000000011", gi.UserID);
		assertEquals(NoNetAlart.class.getName(), AppHost.tabActivity(tabFrame, FuncTab.TAB_HOME));
		assertNull(AppHost.credentials().getString("uid", null));
	}

	@Test
	public void newDeviceIsRegisteredSavedAndMarkedFirstUse() {
		Activity tabFrame = AppHost.launch();
		assertTrue(gi.isChecked);
		assertTrue(gi.firstUse_ImageView && gi.firstUse_Rank);
		assertEquals("860000000000011", AppHost.credentials().getString("uid", null));
		String psw = AppHost.credentials().getString("psw", null);
		assertTrue(psw.length() > 0 && !psw.equals("860000000000011") && psw.equals(gi.Password));
		assertNotNull(AppHost.tabActivity(tabFrame, FuncTab.TAB_Rank));
	}

	@Test
	public void aDeviceTheServerKnowsGoesInChecked() {
		assertEquals(1, HttpApi.RegisterToServer("860000000000011", "860000000000011"));
		AppHost.launch();
		assertTrue(gi.isChecked);
		assertEquals("860000000000011", gi.UserID);
	}
}
