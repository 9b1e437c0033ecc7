/*
 * Common base for the app's fragment activities. It forwards menu, key and post-create events to
 * ActionBarHelper and drives the ad slots held in AdLocationManager. setupAds builds or reuses the
 * AdWhirl layouts and HyperLocalAdView managers, or on API level 4 and below an MMAdView, and then
 * rotates any layout already scheduled. Banner requests go through SkeletonRequestManager with
 * this activity as listener; onRequestResult matches each reply to the top or bottom slot and
 * posts a show or rollover task to the handler. onCreate must run before any banner request, since
 * it creates the request manager and the handler.
 */
package com.brirorix.cam.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.mividor.mobile.hyperlocalad.HyperLocalAdView;
import com.millennialmedia.android.MMAdView;
import com.brirorix.cam.R;
import com.brirorix.cam.adapter.BottomAdDelegate;
import com.brirorix.cam.adapter.TopAdDelegate;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.util.ActionBarHelper;
import com.brirorix.cam.util.AdLocationManager;

import java.util.Hashtable;

/**
 * Represents a generic activity which every other Activity 
 * can extend to get the common behaviours like supporting 
 * action bar for all the platform api 
 *
 */
public abstract class BaseActivity extends FragmentActivity  implements AdWhirlInterface, RequestListener {

	/**
	 * Internal helper to deliver lifecycle methods.
	 */
	protected final ActionBarHelper actionBarHelper = ActionBarHelper.create(this);
	protected final ActionBarHelper getActionBarHelper() {
		return actionBarHelper;
	}
	

/* (non-Javadoc)
 * @see android.support.v4.app.FragmentActivity#onPostCreate(android.os.Bundle)
 */
@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		actionBarHelper.postCreate();
	}
	
	
    /**
     * Created during field initialization, before onCreate runs. setupAds fills its layouts,
     * delegates, managers and web view, creating each one only while its field is null.
     */
    AdLocationManager adManager = AdLocationManager.getInstance(this);

	private SkeletonRequestManager requestManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = SkeletonRequestManager.getInstance(this);
		// Created on the main thread in onCreate, so tasks that onRequestResult posts through it
		// run on the UI thread, where the ad views can be changed.
		this.handler = new Handler();
	}
	
	private Handler handler;

	private Hashtable adParams;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The helper gets the first chance; the default menu handling runs only if the helper
		// returns false.
		return actionBarHelper.createOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// As with the menu, the superclass handles the item only when the helper does not.
		return actionBarHelper.selectOptionsItem(item) || super.onOptionsItemSelected(item);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The static helper looks only at the key code; the default handling runs when it returns
		// false.
		return ActionBarHelper.handleKeyDown(keyCode) || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * -1 means no ad request is outstanding. Each slot keeps its own id, the bottom's and the top's,
	 * so both can rotate together.
	 */
	private int pendingRequestId = -1;
	private int pendingTopRequestId = -1;
	public void displayXADAdsBottom() {
		requestManager.addListener(this);
		// The listener is registered before the request is made, and the returned id is kept so
		// that onRequestResult can pick this reply out from the others.
		pendingRequestId =requestManager.requestBottomBanner(1, "", (byte)-1, "bottom");
		
	}

	public void displayXADAds() {
		requestManager.addListener(this);
		// The top slot follows the same steps, but keeps its id separately so that both requests
		// can be outstanding at once.
		pendingTopRequestId =requestManager.requestTopBanner(1, "", (byte)-1, "top");
		
	}
	
	private final String TAG = "BaseActivity";
	
	/**
	 * Each runnable is built once, tied to its slot by the byte value, 1 for top and 2 for bottom,
	 * and reused for every reply to that slot.
	 */
	private final Runnable onTopAdsLoaded = new ShowBannerTask(this, (byte) 1);
	private final Runnable onTopAdsFailed = new RolloverTask(this, (byte) 1);
	private final Runnable onBottomAdsLoaded = new ShowBannerTask(this, (byte) 2);
	private final Runnable onBottomAdsFailed = new RolloverTask(this, (byte) 2);

	/**
	 * Shows the loaded banner in the bottom AdWhirl layout, or rolls over to the next network.
	 */
	static void showBottomBanner(BaseActivity activity) {
		// The banner is shown only while categoryState is 1, its initial value and the value set
		// by a successful category refresh; a 2 sends the slot straight to rollover.
		if (AppState.categoryState == 1) {
			try {
				activity.adManager.adWhirlBottom.removeAllViews();
				// The bottom slot reuses the single web view made in setupAds and loads adKeyword
				// into it as HTML.
				activity.adManager.webView.loadData(activity.adManager.adKeyword, "text/html", "utf-8");
				activity.adManager.adWhirlBottom.pushSubView(activity.adManager.webView);
				// Once the view is pushed, the rollover state is reset and a delayed rotation of
				// the layout is scheduled.
				activity.adManager.adWhirlBottom.adWhirlManager.resetRollover();
				activity.adManager.adWhirlBottom.rotateThreadedDelayed();
			} catch (Exception e) {
				// Any failure while showing, such as a layout or web view not yet made, falls back
				// to rollover; an exception thrown by the rollover as well is ignored.
				try {
					activity.adManager.adWhirlBottom.rollover();
				} catch (Exception ignored) {}
			}
		} else {
			try {
				activity.adManager.adWhirlBottom.rollover();
			} catch (Exception ignored) {}
		}
	}

	/**
	 * Shows the loaded banner in the top AdWhirl layout, or rolls over to the next network.
	 */
	static void showTopBanner(BaseActivity activity) {
		if (AppState.categoryState == 1) {
			try {
				activity.adManager.adWhirlTop.removeAllViews();
				// Unlike the bottom slot, the top slot builds a new web view with JavaScript
				// enabled for each banner.
				WebView view = new WebView(activity);
				view.getSettings().setJavaScriptEnabled(true);
				view.loadData(activity.adManager.adKeyword, "text/html", "utf-8");
				activity.adManager.adWhirlTop.pushSubView(view);
				activity.adManager.adWhirlTop.adWhirlManager.resetRollover();
				activity.adManager.adWhirlTop.rotateThreadedDelayed();
			} catch (Exception e) {
				try {
					activity.adManager.adWhirlTop.rollover();
				} catch (Exception ignored) {}
			}
		} else {
			try {
				activity.adManager.adWhirlTop.rollover();
			} catch (Exception ignored) {}
		}
	}
	
	@Override
	public void onRequestResult(int requestId, int resultCode, final Bundle data) {
		
		
		// Only the outstanding ad requests are handled, each for its own slot; the id is reset
		// first so a repeated delivery is ignored.
		final boolean top = requestId == pendingTopRequestId;
		if(top || requestId == pendingRequestId) {
			if(top)
				pendingTopRequestId = -1;
			else
				pendingRequestId = -1;
			// The listener is removed only when neither slot is still waiting for a reply, so a
			// pending top request keeps it registered after the bottom one returns.
			if(pendingRequestId == -1 && pendingTopRequestId == -1)
				requestManager.removeListener(this);
			// Any code other than -1 counts as loaded; WorkerService sends 0 on success.
			if(resultCode != -1) {
				handler.post(top ? onTopAdsLoaded : onBottomAdsLoaded);
			} else {
    			// report failure by looking at error
    			if(data != null) {
    				// Error 2 is what sendError stores after an unchecked exception in the worker;
    				// any other value, or no bundle at all, is logged as no network.
    				final int error = data.getInt("com.brirorix.cam.extras.error", -1);
    				if(error == 2) {
    					Log.e(TAG, "onRequestFinished() : getXadBannerAdsTop: Invalid data");
    				} else {
    					Log.e(TAG, "onRequestFinished(): getXadBannerAdsTop: Network not available");
    				}
    			} else {
    				Log.e(TAG, "onRequestFinished(): getXadBannerAdsTop: Network not available");
    			}
    			// The failure task is posted, not run here, so the rollover takes place on the
    			// handler's thread.
    			handler.post(top ? onTopAdsFailed : onBottomAdsFailed);
      		}
		}
			
	}

	/**
	 * Required by AdWhirlInterface, and there is nothing to do for generic callbacks.
	 */
	@Override
	public void adWhirlGeneric() {

	}
	
	protected final void setupAds(boolean isStdSearch) {
        // An SDK_INT above 4 means API level 5 or later.
        if(Build.VERSION.SDK_INT > 4) {
        	// update native location
    		adManager.loadLocation(this);
    		// A latitude or longitude of exactly 0 is treated as having no usable location.
    		if(adManager.location != null && adManager.location.getLatitude() != 0 && adManager.location.getLongitude() != 0)
    			AdWhirlManager.setLocation(adManager.location);
    		
    		// adwhirl options
    		AdWhirlManager.setConfigExpireTimeout(60 * 1000);
    		AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.FEMALE);
    		
    		// update native zipcode
    		adManager.loadHomeZipCode();
    		AdWhirlTargeting.setPostalCode(adManager.homeZipCode);
    		
    		// configure main ad network 
    		if(adManager.adWhirlBottom == null) {
    			adManager.adWhirlBottom = new AdWhirlLayout(this, getResources().getString(R.string.adwhirl_key_custom_ads_bottom));
    		}
    		adManager.adWhirlBottom.setAdWhirlInterface(this);
    		final DisplayMetrics metrics = getResources().getDisplayMetrics();
        	final float density = metrics.density;
        	// Takes the largest banner size that fits the screen width in pixels: widths up to 468
        	// give 320x82, up to 728 give 468x90, and anything wider gives 728x120.
        	int w = 320, h = 82;
        	if(metrics.widthPixels > 468) {
        		w = 468;
        		h = 90;
        		if(metrics.widthPixels > 728) {
        			w = 728;
        			h = 120;
        		}
        	}
        	// The compound assignment multiplies by density and truncates to int. For example, a
        	// 480-pixel-wide screen at density 1.5 picks 468x90 and ends with 702x135.
        	w *= density;
        	h *= density;
        	adManager.adWhirlBottom.setMaxWidth(w);
        	adManager.adWhirlBottom.setMaxHeight(h);
    		
    		// configure top
        	if(!isStdSearch) {
	    		// The top layout is made only when the search is not the standard one, so
	    		// adWhirlTop stays null on a standard search unless an earlier call made it.
	    		if(adManager.adWhirlTop == null) {
	    			adManager.adWhirlTop = new AdWhirlLayout(this, getResources().getString(R.string.adwhirl_key_custom_ads));
	    		}
	    		adManager.adWhirlTop.setAdWhirlInterface(this);
	    		adManager.adWhirlTop.setMaxWidth(w);
	        	adManager.adWhirlTop.setMaxHeight(h);
        	}       	
            // Each object below is created once and then reused on later calls, because every
            // creation is guarded by a null check.
            if(adManager.bottomAdDelegate == null) {
    			adManager.bottomAdDelegate = new BottomAdDelegate(this, 
    					this.getString(R.string.site_id), 
    					this.getString(R.string.partner_id),adManager.adWhirlBottom);    				
    		}
    		
    		if(adManager.primaryAdView == null) {
    			adManager.primaryAdView = new HyperLocalAdView(this, adManager.bottomAdDelegate);
    			adManager.bottomAdManager = adManager.primaryAdView.getManager();			
    			// New managers start paused, and displayATTAdsBottom and displayATTAds resume
    			// them.
    			adManager.bottomAdManager.pause();
    		}
    		
    		if(adManager.webView == null) {			
    			adManager.webView = new WebView(this);
    			adManager.webView.getSettings().setJavaScriptEnabled(true);
    		}
    			
    		if(adManager.topAdDelegate == null) {
    			adManager.topAdDelegate = new TopAdDelegate(this, 
    					this.getString(R.string.site_id), 
    					this.getString(R.string.partner_id),
    					adManager.adWhirlTop);    		
    		}
    		
    		if(adManager.secondaryAdView == null) {
    			adManager.secondaryAdView = new HyperLocalAdView(this, adManager.topAdDelegate);
    			adManager.topAdManager = adManager.secondaryAdView.getManager();
    			adManager.topAdManager.pause();
    		}
        } else { // API level 4 and below
        	if(adManager.mmAdView == null) {
        		adManager.mmAdView = new MMAdView(this, getResources().getString(R.string.millennial_key), "MMBannerAdBottom", 60);
        	}
        	adManager.mmAdView.setId(1897808289);
    		adManager.loadHomeZipCode();
    		// The table is reused across calls and cleared first, so only the current gender and
    		// zip code are sent.
    		if(adParams == null)
    			adParams = new Hashtable();
    		adParams.clear();
    		adParams.put("gender", "female");
    		adParams.put("zip", adManager.homeZipCode);
    		adManager.mmAdView.setMetaValues(adParams);
    		
        	if(adManager.location != null && adManager.location.getLatitude() != 0 && adManager.location.getLongitude() != 0)
        		adManager.mmAdView.updateUserLocation(adManager.location);
        			// This call runs whether or not the location update above did, because only
        			// that update is under the if.
        			adManager.mmAdView.callForAd();
            	
        	if(!isStdSearch) {
	        	// On this path the delegate gets no layout, and its manager is resumed right away
	        	// instead of being left paused.
	        	if(adManager.bottomAdDelegate == null) {
	    			adManager.bottomAdDelegate = new BottomAdDelegate(this, 
	    					this.getString(R.string.site_id), 
	    					this.getString(R.string.partner_id));    				
	    		}
	    		if(adManager.hyperLocalAdView == null) {
	    			adManager.hyperLocalAdView = new HyperLocalAdView(this, adManager.bottomAdDelegate);
	    			adManager.bottomAdManager = adManager.hyperLocalAdView.getManager();			
	    			
	    		}
	    		adManager.loadLocation(this);
	    		// The device location is used when there is a usable one; otherwise the home zip
	    		// code is the fallback.
	    		if(adManager.location!=null && adManager.location.getLatitude()!=0 && adManager.location.getLongitude()!=0)
	    			adManager.bottomAdDelegate.setLocation(adManager.location);
	    		else{
	    			adManager.loadHomeZipCode();
					adManager.bottomAdDelegate.setZipCode(adManager.homeZipCode);
            	}
	    		adManager.bottomAdManager.resume();
	    				
	    		
	    		
        	}	
        }
        // rotate the AdWhirl layouts that are already scheduled
    	if(adManager.adWhirlTop != null && adManager.adWhirlTop.scheduler != null)
			adManager.adWhirlTop.rotateThreadedNow();
    	// Only layouts that already have a scheduler are rotated now.
    	if(adManager.adWhirlBottom != null && adManager.adWhirlBottom.scheduler != null)
			adManager.adWhirlBottom.rotateThreadedNow();
	}
	
	public final void clearAdViews() {
		// Null checks are needed because either layout may not exist, which is always the case on
		// API level 4 and below in this class.
		if(adManager.adWhirlTop != null)
			adManager.adWhirlTop.removeAllViews();
		if(adManager.adWhirlBottom != null)
			adManager.adWhirlBottom.removeAllViews();
	}
	
	/**
	 * Needs setupAds on API level 5 or higher first; topAdDelegate and topAdManager are set only
	 * there in this class.
	 */
	public void displayATTAds(){
		// The location is tried first, and the home zip code is the fallback when there is no
		// location or it sits at 0 latitude or longitude.
		adManager.loadLocation(this);
		if(adManager.location!=null && adManager.location.getLatitude()!=0 && adManager.location.getLongitude()!=0)
			adManager.topAdDelegate.setLocation(adManager.location);
		else{
			adManager.loadHomeZipCode();
			adManager.topAdDelegate.setZipCode(adManager.homeZipCode);
    	}
		
		adManager.topAdManager.resume();
	}
	
	/**
	 * Needs bottomAdDelegate and bottomAdManager from setupAds; on API level 4 and below they exist
	 * only after a non-standard search.
	 */
	public void displayATTAdsBottom() {
		// Same steps as displayATTAds, applied to the bottom delegate and manager.
		adManager.loadLocation(this);
		if(adManager.location!=null && adManager.location.getLatitude()!=0 && adManager.location.getLongitude()!=0){
			adManager.bottomAdDelegate.setLocation(adManager.location);
		}
		else{
			adManager.loadHomeZipCode();
			adManager.bottomAdDelegate.setZipCode(adManager.homeZipCode);
    	}
		adManager.bottomAdManager.resume();
	}
}
