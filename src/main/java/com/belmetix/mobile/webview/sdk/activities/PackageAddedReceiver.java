package com.belmetix.mobile.webview.sdk.activities;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belmetix.mobile.webview.cpi.Environment2;
import com.belmetix.mobile.webview.cpi.ReferrerProcessor;
import com.belmetix.mobile.webview.sdk.SdkProvider;
import com.belmetix.mobile.webview.util.SessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waits for the install of the app a notification promoted, reports it as an install event of
 * that notification's offer, and then stops listening.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	private final Context context;
	private final String packageName;
	private final String oid;
	private final String displayedOffers;

	public PackageAddedReceiver(Context context, String packageName, String oid, String displayedOffers) {
		this.context = context;
		this.packageName = packageName;
		this.oid = oid;
		this.displayedOffers = displayedOffers;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
			return;
		}
		try {
			SessionInfo sessionInfo = SdkProvider.getInstance((Application) context.getApplicationContext()).getSessionInfo();
			JSONObject json = new JSONObject();
			json.put("etype", "ins");
			json.put("srctype", "notification");
			json.put("appid", packageName);
			json.put("eparent", "install");
			json.put("ssid", sessionInfo.getSsid());
			json.put("pid", sessionInfo.getPid());

			JSONArray oids = new JSONArray();
			oids.put(oid);
			JSONObject jsonCompound = new JSONObject();
			jsonCompound.put("oids", oids);

			String url = ReferrerProcessor.getStatsUrl(Environment2.ProductionEnvironment) + "/event/ins/" + ReferrerProcessor.urlEncode(json.toString()) + "/" + ReferrerProcessor.urlEncode(new JSONArray(displayedOffers).toString()) + "/" + ReferrerProcessor.urlEncode(jsonCompound.toString());
			ReferrerProcessor.sendStats(url, ReferrerProcessor.buildHeaders(context.getApplicationContext()));
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Not able to create json url for ins " + e.getMessage());
		}
		context.unregisterReceiver(this);
	}
}
