package com.brirorix.cam.config;

import android.os.Build;

/**
 * 
 * This class stores the headers required to make server requests
 *
 */
public final class RequestHeaders{

	/**
	 * Built once when the class loads, e.g. "Android 10" on API level 10.
	 */
	private static String osVersion = "Android " + Build.VERSION.SDK_INT;
	
	public static String secretIdHeader = "secretId";
	public static String platformIdHeader = "Platform-Id";
	public static String appVerHeader = "App-Ver";
	public static String versionHeader = "version";
	public static String appCodeHeader = "app-code";
	
}
