/*
 * Shared constants for server access, retry and timeout settings, log level and the local photo
 * folder.
 */
package com.ralvano.util;

import android.os.Environment;

public class ConstantUtil {

	public static final String SERVER_URL = "http://203.0.113.10:8081/o2mm-1.0";
	
	public static final String VERSION = "LOCAL_IMAGE";
	
	public static final int LOG_LEVEL = 0; //定义LOG等级

	public static final int RETRY_TIME = 3;	
	public static final int RETRY_INTERVAL = 300;
	public static final int REQUEST_TIMEOUT = 2000;		// 请求Server超时
	public static final int SO_TIMEOUT = 2000;			// 读Server的数据超时
	
	
	/**
	 * Computed once when the class loads, by appending the folder name to the external storage
	 * root.
	 */
	public static final String PHOTO_DIR= Environment.getExternalStorageDirectory() + "/o2mm";
	
	
}
