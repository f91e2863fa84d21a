// Stand-in for the analytics/update SDK's listener interface, which no registry serves; only the
// member the app calls.
package com.mobclick.android;

public interface UmengUpdateListener {
	/**
	 * 0 has update, 1 has no update, 2 no wifi, 3 time out.
	 */
	void onUpdateReturned(int arg);
}
