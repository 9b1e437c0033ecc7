package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Layout;
import android.util.Log;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

/**
 * Class that contains helper utilities for this library
 *
 */
final class AdUtils 
{
	/**
	 * Cached for the whole process after the first call; contexts passed later are ignored.
	 */
	private static SharedPreferences prefs;
	
	/**
	 * Always one decimal place, e.g. 3 gives "3.0" and 2.46 gives "2.5". DecimalFormat is not
	 * synchronized, so this shared instance needs outside locking under concurrent use.
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
	
	/**
	 * With the default Log.WARN (5), logDebug prints nothing; it prints only when logLevel is 1 or
	 * less.
	 */
	static int logLevel = Log.WARN;
	
	/**
	 * Returns the number of ellipsized characters on the last line of the layout
	 * of the given TextView, or -1 if there is no view, no layout or no line.
	 * 
	 * @param textView The TextView to check
	 * @return The ellipsis count of the last line, or -1
	 */
	public static int getEllipsisCount(TextView textView)
	{
		if (null == textView) return -1;
		Layout layout = textView.getLayout();
		if (null == layout) return -1;
		int lines = layout.getLineCount();
		if (lines <= 0) return -1;
		// Yields 0 when the last line is not ellipsized.
		return layout.getEllipsisCount(lines - 1);
	}
	
	public static String getLocalIpAddress() 
	{
		String ipAddress = null;
	    try
	    {
	        // Keeps the last non-loopback address found across all interfaces, IPv4 or IPv6;
	        // returns null if there is none or on SocketException.
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) 
	                {
	                	ipAddress = inetAddress.getHostAddress().toString();
	                }
	            }
	        }
	    } 
	    catch (SocketException ex) 
	    {
	    	AdUtils.logDebug(null, ex.toString());
	    }
	    return ipAddress;
	}
	
	public static String formatDecimal(double num)
	{
		return decimalFormat.format(num);
	}
	
	public static void initPreferences(Context context)
	{
		if(prefs == null)
		{
			// Uses the application context so the cached object holds no activity.
			prefs = context.getApplicationContext()
					.getSharedPreferences("com.mividor.mobile.hyperlocalad", Context.MODE_PRIVATE);
		}
	}
		
	public static void logDebug(String tag, String msg)
	{
		if (logLevel <= 1) {
			Log.d("HyperLocalAd", msg);
		}
	}
	
	public static SharedPreferences getPreferences(Context context)
	{
		initPreferences(context);
		return prefs;
	}
	
	/**
	   * Returns true if there is an active, connected network
	   *
	   * @param context The context for retrieving the system service
	   * @return true if the active network is connected and false otherwise
	   */
	  public static boolean isNetworkConnected(Context context)
	  {	
	    ConnectivityManager cm =
	      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no default network.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo!=null && netInfo.isConnected();
	  }
	
}
