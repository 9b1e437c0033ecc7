/*
 * Serves as the ad request callback for the bottom banner. It hands back the ad key and publisher
 * id given to the constructor and builds a fresh parameter table on each getParams call. After a
 * successful fetch, onRefresh puts the primary ad view of the shared AdLocationManager into the
 * AdWhirlLayout and restarts rotation. On failure, onError asks the layout to roll over. Location
 * and zip code are read only when getParams runs, so setLocation and setZipCode must be called
 * before then for those values to be sent.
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

public final class BottomAdDelegate implements com.mividor.mobile.hyperlocalad.AdCallback {
    private String zipCode;
    private Location location = null;
    private Context context;
    private String publisherId;
    private String adKey;
    private Random random;
    private AdLocationManager adManager;
    private AdWhirlLayout adWhirlLayout = null;
    
    /**
     * Delegate class to bind advertisements
     * 
     * @param c
     * @param publisherId
     * @param adKey
     * @param layout
     */
    public BottomAdDelegate(Context c, String publisherId, String adKey, AdWhirlLayout layout) {
        this.context = c;
        this.publisherId = publisherId;
        this.adKey = adKey;
        this.random = new Random();
        this.adWhirlLayout = layout;
        // Only this constructor sets adManager, and onRefresh reads primaryAdView from it.
        adManager = AdLocationManager.getInstance(context);
    }

    /**
     * Leaves adWhirlLayout and adManager null; onRefresh() and onError() then return at the
     * null-layout check, so adManager is never read.
     */
    public BottomAdDelegate(Context c, String publisherId, String adKey) {
        this.context = c;
        this.publisherId = publisherId;
        this.adKey = adKey;
        this.random = new Random();
    }

    @Override
    public final void onShow() {
        Log.d("AdDelegate", "Fullscreen Activated");
    }

    /**
     * Sets the location of the user
     * 
     * @param loc
     */
    public final void setLocation(Location loc) {
        this.location = loc;
    }

    /**
     * Sets the zip code of the user
     * 
     * @param text
     */
    public final void setZipCode(String text) {
        zipCode = text;
    }

    @Override
    public final void onHide() {
        Log.d("AdDelegate", "Fullscreen Closed");
    }

    @Override
    public final String getAdUrl() {
        // Returns the constructor's adKey, so getAdUrl and getAdId give back the two strings in
        // the opposite order from the constructor arguments.
        return adKey;
    }

    @Override
    public final String getAdId() {
        return publisherId;
    }

    @Override
    public final void onRefresh() {
        Log.d("AdDelegate", "got ATT bottom getAdSucceeded");
        if (adWhirlLayout == null)
            return;
        // The steps run in this order: clear the layout, push the primary ad view, reset rollover,
        // then schedule the next rotation. Any exception ends the sequence at that step and is
        // dropped.
        try {
            adWhirlLayout.removeAllViews();
            adWhirlLayout.pushSubView(adManager.primaryAdView);
            adWhirlLayout.adWhirlManager.resetRollover();
            adWhirlLayout.rotateThreadedDelayed();

        } catch (Exception e) {
        }
    }

    @Override
    public final void onError() {
        Log.d("AdDelegate", "ATT bottom ads getAdFailed");
        if (adWhirlLayout == null)
            return;
        try {
            Log.d("AdDelegate", "Display ATT ads bottom rollover");
            adWhirlLayout.rollover();
        } catch (Exception e) {
        }

    }

    @Override
    public final Hashtable getParams() {
        // Each of the nine demographic keys is added with one-in-two odds, because nextInt(2) > 0
        // only when it returns 1. Their values are random numbers, not data about the user.
        int limit = 2;
        Hashtable params = new Hashtable();
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(120);
            params.put("age", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            // nextInt(900) yields 0..899, so the value is always three digits, 100..999. For
            // example, 0 gives "100" and 899 gives "999".
            int i = random.nextInt(900) + 100;
            params.put("area", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(900) + 100;
            params.put("dma", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            // nextInt(19100000) yields 0..19099999, so after adding 1000000 the value falls in
            // 1000000..20099999.
            int i = random.nextInt(19100000) + 1000000;
            params.put("dob", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(4);
            params.put("edu", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(5);
            params.put("eth", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(2);
            params.put("gender", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(120);
            params.put("income", Integer.valueOf(i).toString());
        }
        if (random.nextInt(limit) > 0) {
            int i = random.nextInt(2);
            params.put("marital", Integer.valueOf(i).toString());
        }
        // Location is stored as the Location object itself, while every other entry is a String.
        if (location != null) {
            params.put("location", location);
        }

        try {
            // getDeviceId can throw SecurityException when the app lacks the permission for it;
            // the key is then left out. Hashtable rejects null values, so a null or empty id is
            // skipped.
            String visitorId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if ((visitorId != null) && (visitorId.length() > 0)) {
                params.put("visitorid", visitorId);
            }
        } catch (SecurityException e) {
        }

        // The zip key is added only when setZipCode was given a non-empty string.
        if (zipCode != null && zipCode.length() > 0) {
            params.put("zip", zipCode);
        }
        return params;
    }
}
