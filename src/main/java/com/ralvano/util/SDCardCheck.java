/*
 * Checks whether external storage is mounted and creates or removes directories on it by path.
 */
package com.ralvano.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SDCardCheck {
	
	/**
	 * Only the fully mounted state counts; a read-only mount reports a different state and yields
	 * false.
	 */
	public static boolean existSDcard()
	{
	    if ( Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED) )
	    {  
	        return true;
	    } 
	    else 
	    {
	        return false;
	    }
	}
	
	public static void buildDir(String path) // 创建文件夹 
    {
    	Log.v("buildDir", path);
        File dir = new File(path);
        try 
        {
        	
        	// Creates any missing parent folders as well; an already existing folder raises no
        	// exception.
        	dir.mkdirs();
		} 
        catch (Exception e) 
		{
			Log.v("Exception", e.getMessage());
		}
    }
	
	// 删除文件夹 
	private static void deleteDIR(String directoryPath) // 删除目录
	{
		try 
		{
        
			// Runs a separate rm -r process and then sleeps half a second rather than waiting for
			// that process, so the removal may still be in progress when this returns.
			Runtime.getRuntime().exec(new String[] { "rm", "-r", directoryPath });
			
			try 
			{
				Thread.sleep(500);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
        
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
	}

}
