package com.ralvano;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvano.activity.FuncTab;
import com.ralvano.activity.MainGridList;
import com.ralvano.activity.RankShow;
import com.ralvano.data.GlobalInfo;
import com.jalmetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: runs the launcher under Robolectric, as a user starts the app, and prints
 * the screen it reaches. Not one of the tests (run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		AppHost.setDeviceId(System.getProperty("o2mm.device", "860000000000001"));
		System.out.println("server: " + System.getProperty(AppHost.SERVER_PROPERTY));
		Activity tabFrame = AppHost.launch();
		GlobalInfo gi = (GlobalInfo) RuntimeEnvironment.getApplication();
		System.out.println("screen: " + tabFrame.getClass().getSimpleName()
				+ (gi.isChecked ? " (checked, user " + gi.UserID + ")" : " (unchecked)"));
		for (String tag : new String[] { FuncTab.TAB_HOME, FuncTab.TAB_Collect, FuncTab.TAB_Rank, FuncTab.TAB_More }) {
			String activity = AppHost.tabActivity(tabFrame, tag);
			if (activity != null)
				System.out.println("tab " + tag + ": " + activity);
		}
		System.out.println("texts: " + texts(tabFrame.getWindow().getDecorView()));
		final Activity tab = AppHost.currentTab(tabFrame);
		System.out.println("current tab: " + tab.getClass().getSimpleName());
		if (tab instanceof MainGridList) {
			final GridView grid = (GridView) tab.findViewById(R.id.main_gridview);
			AppHost.waitUntil(() -> grid.getVisibility() == View.VISIBLE);
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				System.out.println("  item " + i + ": " + texts(grid.getAdapter().getView(i, null, grid)));
		} else {
			System.out.println("  texts: " + texts(tab.getWindow().getDecorView()));
		}
		if (gi.isChecked)
			showRank(tabFrame);
	}

	/** The rank tab, flung through once: the server's images in rank order. */
	private static void showRank(Activity tabFrame) {
		final RankShow rank = AppHost.showTab(tabFrame, R.id.radio_button2);
		AppHost.waitUntil(() -> rank.findViewById(R.id.image_progress).getVisibility() == View.GONE
				|| rank.findViewById(R.id.warning_icon) != null);
		System.out.println("rank tab: " + texts(rank.getWindow().getDecorView()));
		for (int i = 0; i < 10 && rank.findViewById(R.id.rank_count) != null; i++) {
			AppHost.flingToNext(rank);
			if ("1".equals(AppHost.text(rank, R.id.rank_count)))
				break;
			System.out.println("  fling: " + texts(rank.findViewById(R.id.bottomarea)));
		}
	}

	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "] ";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
