package com.ralvano.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the activities that registered themselves, so the exit dialogs can finish them all.
 */
public class ActivityManagement {
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Registering the same activity twice keeps one entry, so finishAll finishes it once.
	 */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity))
			activityList.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activityList)
			activity.finish();
		activityList.clear();
	}
}
