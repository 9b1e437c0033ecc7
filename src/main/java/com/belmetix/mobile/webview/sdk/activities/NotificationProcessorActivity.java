/*
 * Runs when the user opens a promotion notification. It reads packageName, displayedoffers, oid
 * and appurl from the launching intent's extras and sends a "clksdk" stats event built by
 * buildClickUrl. It then registers a PackageAddedReceiver for package installs and opens appurl in
 * a browsable view. The receiver stays registered for the life of this activity and is
 * unregistered in onDestroy. buildClickUrl takes the event type as an argument and is not private,
 * so one URL format serves both the click and the install event.
 */
package com.belmetix.mobile.webview.sdk.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belmetix.mobile.webview.util.SessionInfo;
import com.belmetix.mobile.webview.cpi.Environment;
import com.belmetix.mobile.webview.cpi.ReferrerProcessor;
import com.belmetix.mobile.webview.sdk.SdkProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationProcessorActivity extends Activity {

	private List packageNames;
	/** Listens for the promoted app's install until that install is seen; null once it stopped. */
	BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	packageNames = new ArrayList();
    	//User clicks on the notification
    	//send stats 
    	//redirect user to market page of this app
    	
    	String packageName =  this.getIntent().getExtras().getString("packageName");
    	packageNames.add(packageName);
    	String displayedOffers = this.getIntent().getExtras().getString("displayedoffers");
    	String pflxOid = this.getIntent().getExtras().getString("oid");
    	
    	ReferrerProcessor referrerProcessor = new ReferrerProcessor();    	
    	String statsUrl = buildClickUrl(packageName, displayedOffers, pflxOid, "clksdk", referrerProcessor);
    	Map headers = referrerProcessor.buildHeaders(this.getApplicationContext());
    	
    	// statsUrl is null when building the JSON failed.
    	if (statsUrl !=null && headers != null) {
			referrerProcessor.sendStats(statsUrl, headers);
		}
    	
    	packageName =  this.getIntent().getExtras().getString("packageName");
    	packageNames.add(packageName);
    	displayedOffers = this.getIntent().getExtras().getString("displayedoffers");
    	pflxOid = this.getIntent().getExtras().getString("oid");
    	
    	// ACTION_PACKAGE_ADDED arrives with a "package:" data URI, so the filter needs this data
    	// scheme or no broadcast matches.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The receiver gets this activity together with the click's package, oid and offers data.
        receiver = new PackageAddedReceiver(this, packageName, pflxOid, displayedOffers);
        registerReceiver(receiver, filter);
        
        
        String appurl = this.getIntent().getExtras().getString("appurl");
        // An empty appurl only skips the launch; the install receiver registered above stays
        // active.
        if (appurl !=null && !"".equals(appurl)) {
			
			//Launch market app
			final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(appurl));
            this.startActivity(intent);
		}else {
			Log.i("Belmetix SDK", "Not able to launch market page for app as appurl is empty");
		}
	}
	
	@Override
	protected void onDestroy() {
		// The null check covers a receiver already cleared to null after it stopped listening.
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/** The stats URL of a notification event (clksdk on the click, ins on the install). */
	String buildClickUrl(String packageName,
			String displayedOffers, String pflxOid, String eventType, ReferrerProcessor referrerProcessor) {
		
		String statsUrl = null;
		
		try {
			
			// The base URL is always the production one here.
			statsUrl = referrerProcessor.getStatsUrl(Environment.ProductionEnvironment);
			
			// ssid and pid come from the current SdkProvider session rather than from the intent.
			SdkProvider provider = SdkProvider.getInstance(getApplication());		
			

			SessionInfo sessionInfo = provider.getSessionInfo();
			JSONObject json = new JSONObject();
			json.put("etype", eventType);
			json.put("srctype", "notification");
			json.put("appid", packageName);
			json.put("eparent", "install");
			json.put("ssid", sessionInfo.getSsid());
			json.put("pid", sessionInfo.getPid());
						
			// A displayedOffers string that is not a JSON array throws JSONException, which is
			// caught below and yields null.
			JSONArray displayedOffersJson = new JSONArray(displayedOffers);
			
			JSONArray oids = new JSONArray();
			oids.put(pflxOid);
			JSONObject jsonCompound = new JSONObject();
			jsonCompound.put("oids", oids);
			
			// Uses the same three-segment layout as the install event in ReferrerProcessor, with
			// the event type in the path, e.g. base + "/event/clksdk/...".
			statsUrl = statsUrl + "/event/" + eventType + "/" + referrerProcessor.urlEncode(json.toString()) + "/" + referrerProcessor.urlEncode(displayedOffersJson.toString()) + "/" + referrerProcessor.urlEncode(jsonCompound.toString());			
			
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Not able to create json url for " + eventType + " " + e.getMessage());
			statsUrl = null;
		}
		
		return statsUrl;
	}
}
