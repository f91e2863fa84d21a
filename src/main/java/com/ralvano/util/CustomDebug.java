/*
 * Two verbose-level log wrappers that put their method name in front of each message.
 */
package com.ralvano.util;

import android.util.Log;

public class CustomDebug {
	public static void CustomLogLow(String tag, String msg)
	{
		Log.v(tag, "CustomLogLow::" + msg);
	}
	
	public static void CustomLogHigh(String tag, String msg)
	{
		Log.v(tag, "CustomLogHigh::" + msg);
	}
}
