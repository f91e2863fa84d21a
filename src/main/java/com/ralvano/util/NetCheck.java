/*
 * Receives connectivity-change and boot-completed broadcasts and only logs them. Two static
 * helpers sit alongside: one asks the connectivity service whether an active network is available,
 * the other shows a short toast with the timeout message.
 */
package com.ralvano.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.jalmetro.R;

public class NetCheck extends BroadcastReceiver {
	/**
	 * These strings equal ConnectivityManager.CONNECTIVITY_ACTION and
	 * Intent.ACTION_BOOT_COMPLETED, so the receiver reacts to those system broadcasts.
	 */
	public final static String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	public final static String bootACTION = "android.intent.action.BOOT_COMPLETED";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals(netACTION))
		{
			// The extra defaults to false when absent, so a change broadcast without it is logged
			// as connected.
			boolean noConnect = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			
			
			if(noConnect)
			{	
				Log.v("NetCheck", "net unconnected!!AAAAAAAAAAAAAAAAAAAAAAAA");
			}
			else
			{
				Log.v("NetCheck", "net connected!!AAAABBBBBBBBBBBBBBBB");
			}
			
		}
		else if(intent.getAction().equals(bootACTION))
		{
			Log.v("NetCheck", "NetCheck boot!");
		}
	}
	
    public static boolean CheckNetAvailable(Context context)
    {
    	boolean ret = true;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives a null info object, which is treated the same as a network that
		// is present but unavailable.
		if(networkinfo == null || !networkinfo.isAvailable())
		{
			ret = false;
		}
    	return ret;
    }
    
    public static void NetErrorWarning(Context context)
    {
    	// Takes the message from a string resource and must run on a thread that can show a toast.
    	Toast.makeText(context, R.string.NetTimeout, Toast.LENGTH_SHORT).show();
    }
}
