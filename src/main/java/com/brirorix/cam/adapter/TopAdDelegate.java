/*
 * Serves as the ad request callback for the top banner. It returns the stored ad key and publisher
 * id and builds a random parameter table on each request. onRefresh swaps the secondary ad view of
 * the shared AdLocationManager into the AdWhirlLayout, and onError asks the layout to roll over.
 */
package com.brirorix.cam.adapter;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.brirorix.cam.util.AdLocationManager;

import java.util.Hashtable;
import java.util.Random;

public final class TopAdDelegate implements com.mividor.mobile.hyperlocalad.AdCallback {
	
	private Context context;
	private Location location = null;
	private Random random;
	private String adKey;
	private String publisherId;
	private AdLocationManager adManager;
	private String zipCode;
	private AdWhirlLayout adWhirlLayout = null;

	/**
	 * Delegate class for providing ads
	 * 
	 * @param c
	 * @param publisherId
	 * @param url
	 * @param layout
	 */
	public TopAdDelegate(Context c,String publisherId,String url, AdWhirlLayout layout) {
		this.context = c;
		this.publisherId = publisherId;
		this.adKey = url;
		random = new Random();
		adWhirlLayout = layout;
		// onRefresh reads secondaryAdView from this shared instance.
		adManager = AdLocationManager.getInstance(context);
	}

	@Override
	public final void onShow() {
        Log.d("AdDelegateTop","Fullscreen Activated");
    }

	/**
	 * Sets location of the user
	 * 
	 * @param loc
	 */
	public final void setLocation(Location loc) {
		this.location = loc;
	}
	
	/**
	 * Sets zip code of the user
	 * 
	 * @param text
	 */
	public final void setZipCode(String text) {
		zipCode = text;
	}
	
	@Override
	public final void onHide() {
		Log.d("AdDelegateTop","Fullscreen Closed");
	}

	@Override
	public final String getAdUrl() {
		// Returns the constructor's url argument, kept in adKey.
		return adKey;
	}

	@Override
	public final String getAdId() {
		return publisherId;
	}

	@Override
	public final void onRefresh() {
		Log.d("AdDelegateTop", "got ATT top getAdSucceeded");
		if(adWhirlLayout == null)
			return;
		// The steps run in order: clear, push the secondary ad view, reset rollover, then schedule
		// rotation. An exception at any step ends the sequence silently.
		try {
		adWhirlLayout.removeAllViews();
		adWhirlLayout.pushSubView(adManager.secondaryAdView);
		adWhirlLayout.adWhirlManager.resetRollover();
		adWhirlLayout.rotateThreadedDelayed();
		
		} catch (Exception e) {
		}
	}

	@Override
	public final void onError() {
		Log.d("AdDelegateTop", "ATT top getAdFailed");
		if(adWhirlLayout == null)
			return;
		try {
			Log.d("AdDelegateTop", "Display ATT ads rollover");
			adWhirlLayout.rollover();
		} catch (Exception e) {
		}
		
	}

	/**
	 * Method to add parameters to the ads
	 */
	@Override
	public final Hashtable getParams() {
		// Each demographic key is included only when nextInt(2) returns 1, so about half of the
		// keys appear per call. The values are random.
		int limit = 2;
		Hashtable params = new Hashtable();
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(120);
			// new Integer(i).toString() gives the same decimal string as
			// Integer.valueOf(i).toString(); for example, 42 gives "42".
			params.put("age", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			// 100 + nextInt(900) gives a three-digit value, 100..999.
			int i = random.nextInt(900) + 100;
			params.put("area", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(900) + 100;
			params.put("dma", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			// The value falls in 1000000..20099999: 0 gives 1000000, and 19099999 gives 20099999.
			int i = random.nextInt(19100000) + 1000000;
			params.put("dob", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(4);
			params.put("edu", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(5);
			params.put("eth", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(2);
			params.put("gender", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(120);
			params.put("income", new Integer(i).toString());
		}
		if (random.nextInt(limit) > 0) {
			int i = random.nextInt(2);
			params.put("marital", new Integer(i).toString());
		}
		// Added as a Location object, not as text.
		if (location != null) {
			params.put("location", location);
		}
		
		try {
			// A SecurityException from getDeviceId is swallowed, so the visitorid key is then
			// absent. Null or empty ids are skipped because Hashtable rejects null values.
			String visitorId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if ((visitorId != null) && (visitorId.length() > 0)) {
			    params.put("visitorid", visitorId);
			}
		} catch (SecurityException e) {
		}
		
		// The zip key is sent only after setZipCode has supplied a non-empty value.
		if (zipCode != null && zipCode.length() > 0) {
			params.put("zip", zipCode);
		}
		return params;
	}
}
