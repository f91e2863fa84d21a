// Stand-in for the analytics/update SDK, which no registry serves. It records no analytics, and
// its update check always answers "no update".
package com.mobclick.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent {
	public static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * The app sets its listener right after this call, so the answer is posted to the main
	 * thread and reaches the listener set by then.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (updateListener != null)
					updateListener.onUpdateReturned(1);
			}
		});
	}

	public static void showUpdateDialog(Context context) {
		new AlertDialog.Builder(context).setMessage("发现新版本")
				.setPositiveButton("确认", null).show();
	}
}
