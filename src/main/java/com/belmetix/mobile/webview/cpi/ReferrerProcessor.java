/*
 * Turns an install referrer string into an "ins" stats event and sends it. processReferrer
 * URL-decodes the referrer, splits it into name=value pairs, and parses the utm_source value as
 * JSON. It goes on only when that JSON's "ref" equals "belmetix", ignoring case. It then builds an
 * event packet, a displayed-offers array and an oids object, URL-encodes each as one path segment
 * after getStatsUrl's base URL, and posts the result through sendStats with headers from
 * buildHeaders. NotificationProcessorActivity uses the same static helpers for click events.
 */
package com.belmetix.mobile.webview.cpi;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.belmetix.mobile.webview.util.RequestHeaders;
import com.belmetix.mobile.webview.util.StatsPostTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReferrerProcessor {
		
	/**
	 * Returns null when the key is absent, after logging the miss, so callers can test for absence
	 * with a null check instead of catching.
	 */
	private static Object getJsonValue(JSONObject json, String key)	{
		Object value = null;
		
		try {
			value = json.get(key);
		} catch (JSONException e) {			
			Log.e("Belmetix SDK", "Not able to found key in json object. Key : " + key);
		}
		
		return value;		
	}
	
	/**
	 * A fresh EndpointConfig is made on each call, so no endpoint choice is shared between calls.
	 */
	public static String getStatsUrl(final Environment env) {
		EndpointConfig config = new EndpointConfig();
		config.setEnvironment(env);
		return config.getUrl();
	}
	
	/**
	 * If the encoding exception occurs, the input is returned undecoded.
	 */
	private static String urlDecode(String v){
		if (v == null){
			return null;
		}else {
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Belmetix SDK", "UTF-8 encoding not supported on device");
			}
			
			return v;
		}
	}
	
	/**
	 * The result is used as a single path segment, e.g. {"a":1} becomes %7B%22a%22%3A1%7D. If the
	 * encoding exception occurs, the input is returned unencoded.
	 */
	public static String urlEncode(String v){
		if (v == null){
			return null;
		}else {
			try {
				v = URLEncoder.encode(v, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Belmetix SDK", "UTF-8 encoding not supported on device");
			}
			return v;
		}
	}
	
	
	/**
	 * A throwaway WebView is created only to read the platform's default user agent string, so
	 * this must run with a context and thread on which a WebView can be constructed.
	 */
	public static Map buildHeaders(Context context) {		
				
		Map<String, String> headers = new HashMap<String, String>();
		
		RequestHeaders requestHeaders = RequestHeaders.getInstance(context);
		
		headers.put("X-Pflex-Referer", requestHeaders.getReferer(context));		
		headers.put("X-Pflex-Agent", requestHeaders.getAgent(context));
		
		//user agent
		WebView webView = new WebView(context);
		String webViewuserAgent = webView.getSettings().getUserAgentString();
		
		headers.put("User-Agent", webViewuserAgent);
		
		return headers;
	}
	
	/**
	 * A rejected execution is logged and the event is dropped. Nothing is retried.
	 */
	public static void sendStats(String url, Map headers) {			

		try {					
			new StatsPostTask(null).execute(url, true, headers);
		} catch (RejectedExecutionException e) {			
			Log.e("Belmetix SDK", "Not able to send stats, task rejected: " + url);
		}
	}
	
	public void processReferrer(String referrer, Context context, Environment env) throws JSONException	{
				
		//url decode referer string
		referrer = urlDecode(referrer);
				
		Map<String, String> params = new HashMap<String, String>();		
		String[] nameValuePairs = referrer.split("&");
		for (String entry : nameValuePairs){
			
			// The limit of 2 keeps any later "=" in the value, e.g. "a=b=c" maps a to "b=c", while
			// a bare "flag" maps to null. For duplicate names the last pair wins.
			String[] nameValue = entry.split("=", 2);
					
			if(nameValue.length > 1){
				params.put(nameValue[0], nameValue[1]);	
			}else if (nameValue.length == 1){				
				params.put(nameValue[0], null);	
			} 
		}
		
		String utm_source = params.get("utm_source");
		// If utm_source is not valid JSON or has no "ref", the JSONException propagates to the
		// caller. A non-string ref throws ClassCastException.
		if (utm_source != null && !"".equals(utm_source)) {
			
			//parse referer string
			JSONObject utm_source_json = new JSONObject(utm_source);
			
			String ref = (String)utm_source_json.get("ref");
			
			if ("belmetix".equalsIgnoreCase(ref)) {
									

				String statsUrl = getStatsUrl(env);						
				
				//get values 
				String srcid = (String)getJsonValue(utm_source_json, "srcid");
				String srcType = (String)getJsonValue(utm_source_json, "srctype");								
				String ssid = (String)getJsonValue(utm_source_json, "ssid");								
				
				//json statspacket
				JSONObject json = new JSONObject();
				json.put("etype", "ins");
				json.put("srctype", srcType);
				json.put("appid", context.getPackageName());
				json.put("eparent", "install");
				if (ssid !=null) {
					json.put("ssid", ssid);
				}
				
				// message for publisher
				if (!"appymail".equalsIgnoreCase(srcType)) {
					String pid = (String)getJsonValue(utm_source_json, "pid");
					if (pid != null) {
						json.put("pid", pid);
					}
				}
				
				// displayed offers section
				JSONArray displayedOffersJson = new JSONArray();
				JSONObject displayedoffer = new JSONObject();
				displayedoffer.put("oid", srcid);
				displayedOffersJson.put(displayedoffer);
				
				if (!"appymail".equalsIgnoreCase(srcType)) {
					if ( getJsonValue(utm_source_json, "displayedoffers") != null) {
						displayedOffersJson = (JSONArray)getJsonValue(utm_source_json, "displayedoffers");
					}
				}
				
				//oid section
				JSONArray oids = new JSONArray();
				oids.put(srcid);
				if (!"appymail".equalsIgnoreCase(srcType)) {
					if ( getJsonValue(utm_source_json, "oid") != null) {	
						oids = new JSONArray();
						oids.put(getJsonValue(utm_source_json, "oid"));
					}
					
				}
																
				JSONObject jsonCompound = new JSONObject();
				jsonCompound.put("oids", oids);
				
				// Layout: base + "/event/ins/" + encoded packet + "/" + encoded offers array + "/"
				// + encoded {"oids":[...]}.
				String url = statsUrl + "/event/ins/" + urlEncode(json.toString()) + "/" + urlEncode(displayedOffersJson.toString()) + "/" + urlEncode(jsonCompound.toString());
				Map headers = buildHeaders(context);
				sendStats(url, headers);
			}
		}else {
			Log.i("Belmetix SDK", "utm_source string is empty");
		}	
		
		return;		
	}	
}
