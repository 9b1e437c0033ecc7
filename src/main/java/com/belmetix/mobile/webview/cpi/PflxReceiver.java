/*
 * Handles a broadcast carrying a "referrer" extra. A non-empty referrer goes to ReferrerProcessor
 * with the production environment. Then every BroadcastReceiver class named in this receiver's
 * manifest meta-data is created and gets onReceive with the same context and intent. Processing
 * failures are only logged and never stop the forwarding step.
 */
package com.belmetix.mobile.webview.cpi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;

public class PflxReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String referrer = extras.getString("referrer");
		if (referrer != null && !"".equals(referrer)) {
			Log.i("Belmetix SDK", "Referer string processed is : " + referrer);
			
			ReferrerProcessor referrerProcessor = new ReferrerProcessor();
			// Both catches only log, so a malformed referrer still lets the forwarding below run.
			try {
				referrerProcessor.processReferrer(referrer, context, Environment.ProductionEnvironment);
			} catch (JSONException e) {
				Log.e("Belmetix SDK", "Not able to process referer ", e);
			}catch (Exception e) {
				Log.e("Belmetix SDK", "Not able to process referer ", e);
			}
			
			//pass the referrer on to the receivers listed in this receiver's meta-data
			ComponentName comp = new ComponentName(context, "com.belmetix.mobile.webview.cpi.PflxReceiver");
			PackageManager pm = context.getPackageManager();
			try {
				// Each meta-data value must be the fully qualified name of a BroadcastReceiver
				// subclass with a no-argument constructor. Any failure, including a missing
				// meta-data bundle, jumps to the catch below, so receivers listed after a failing
				// one are not called.
				ActivityInfo receiverInfo = pm.getReceiverInfo(comp, PackageManager.GET_META_DATA);
				Bundle metaData = receiverInfo.metaData;
				for (Iterator iterator = metaData.keySet().iterator(); iterator.hasNext(); ){ //check if there is other handler
					String name = (String) iterator.next();
					String value = metaData.getString(name);
					BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(value).newInstance();
					receiver.onReceive(context, intent);
					Log.i("Belmetix SDK", "Pass referer to " + value);
				}
				
	        } catch (Exception e) {
	        	Log.i("Belmetix SDK", "Not able to pass referer " + e.getMessage());
	        	
	        }
			
		}else {
			Log.i("Belmetix SDK", "Referrer string is empty");
		}
		
	}
}
