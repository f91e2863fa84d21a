/*
 * Checks the offline screen's retry and the NetCheck receiver and availability check by setting
 * the shadow ConnectivityManager's active network and sending broadcasts. network sets an active
 * Wi-Fi network with the given flags, and a null active network makes the launch land on the
 * offline screen in the current tab. The receiver test reads NetCheck's log lines, one for each
 * broadcast, in the order sent.
 */
package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalmetro.R;
import com.ralvano.activity.IdentityCheck;
import com.ralvano.activity.NoNetAlart;
import com.ralvano.util.NetCheck;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The offline screen's retry icon, and the NetCheck receiver and check. */
@RunWith(RobolectricTestRunner.class)
public class OfflineAndNetCheckTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	/**
	 * ShadowNetworkInfo.newInstance takes isAvailable before isConnected, so the arguments are
	 * passed in that order.
	 */
	private void network(boolean connected, boolean available) {
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, available, connected));
	}

	@Test
	public void offlineIconRetriesTheStartOnlyOnceTheNetworkIsBack() {
		// With no active network, the launcher's current tab is the offline screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		NoNetAlart offline = AppHost.currentTab(AppHost.launch());
		// A tap while still offline starts nothing and keeps the screen open.
		offline.findViewById(R.id.warning_icon).performClick();
		assertNull(shadowOf(offline).getNextStartedActivity());
		assertFalse(offline.isFinishing());

		network(true, true);
		offline.findViewById(R.id.warning_icon).performClick();
		// Once the network is back, the tap restarts the launcher and finishes the offline screen.
		Intent started = shadowOf(offline).getNextStartedActivity();
		assertEquals(IdentityCheck.class.getName(), started.getComponent().getClassName());
		assertTrue(offline.isFinishing());
	}

	@Test
	public void receiverLogsConnectivityChangesAndBoot() {
		// EXTRA_NO_CONNECTIVITY set to true marks this broadcast as a lost connection.
		Intent lost = new Intent(NetCheck.netACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		for (Intent intent : new Intent[] { new Intent(NetCheck.netACTION), lost, new Intent(NetCheck.bootACTION) })
			app.sendBroadcast(intent.setPackage(app.getPackageName())); // delivered through the manifest's receiver
		// Idling the main looper delivers the broadcasts before the logs are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetCheck"))
			logs.add(item.msg);
		assertEquals(3, logs.size());
		assertTrue(logs.get(0).startsWith("net connected"));
		assertTrue(logs.get(1).startsWith("net unconnected"));
		assertTrue(logs.get(2).startsWith("NetCheck boot"));
	}

	@Test
	public void networkIsAvailableOnlyWithAnActiveAvailableNetwork() {
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetCheck.CheckNetAvailable(app));
		// A network that is neither available nor connected counts as no network at all.
		network(false, false);
		assertFalse(NetCheck.CheckNetAvailable(app));
		network(true, true);
		assertTrue(NetCheck.CheckNetAvailable(app));
	}
}
