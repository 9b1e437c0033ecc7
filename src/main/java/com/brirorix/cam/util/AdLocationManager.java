package com.brirorix.cam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.webkit.WebView;

import com.adwhirl.AdWhirlLayout;
import com.mividor.mobile.hyperlocalad.HyperLocalAdView;
import com.millennialmedia.android.MMAdView;
import com.brirorix.cam.R;
import com.brirorix.cam.location.LocationTracker;
import com.brirorix.cam.adapter.BottomAdDelegate;
import com.brirorix.cam.adapter.TopAdDelegate;

/**
 * Singleton class for location ad manager.
 */
public final class AdLocationManager {

	/** The app context. */
	private static Context appContext;

	/** The instance. */
	private static AdLocationManager instance = null;

	/** The home zip code. */
	public String homeZipCode;

	/** Top ad delegate. */
	public TopAdDelegate topAdDelegate;

	/** Bottom ad delegate. */
	public BottomAdDelegate bottomAdDelegate;

	/** The ad whirl top. */
	public AdWhirlLayout adWhirlTop = null;
	
	/** The ad whirl bottom. */
	public AdWhirlLayout adWhirlBottom = null;

	/** The mm ad view. */
	public MMAdView mmAdView = null;

	/** The hyper local ad view. */
	public HyperLocalAdView hyperLocalAdView = null;

	/** The ad keyword. */
	public String adKeyword = null;

	/** The ad manager of the view that the bottom ad delegate feeds. */
	public com.mividor.mobile.hyperlocalad.HyperLocalAdManager bottomAdManager;

	/** The location. */
	public Location location;

	/** Bottom ads. */
	public HyperLocalAdView primaryAdView;

	/** Top ads. */
	public HyperLocalAdView secondaryAdView;

	/** The ad manager of the view that the top ad delegate feeds. */
	public com.mividor.mobile.hyperlocalad.HyperLocalAdManager topAdManager;

	/** The web view. */
	public WebView webView;

	private int refreshCount = 1;

	protected AdLocationManager() {
	}

	/**
	 * Gets the single instance of AdLocationManager.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of AdLocationManager
	 */
	public static AdLocationManager getInstance(Context context) {
		// Only the first caller's context is stored; later calls ignore their context argument.
		if (instance != null) {
			return instance;
		}

		instance = new AdLocationManager();
		appContext = context;
		return instance;
	}

	/**
	 * Loads home zip code from shared preference.
	 */
	public void loadHomeZipCode() {
		// Needs appContext set by getInstance or loadLocation first, otherwise this throws a
		// NullPointerException.
		SharedPreferences pref = appContext.getSharedPreferences(appContext.getResources().getString(
				R.string.preferences_name), Context.MODE_PRIVATE);
		// default zip currently
		homeZipCode = pref.getString("home_zip_code", "94903");
	}

	/**
	 * Load last location.
	 * 
	 * @param context
	 *            the context
	 */
	public void loadLocation(Context context) {
		// Replaces the static context shared by every user of the singleton. A null context leaves
		// location unchanged but also clears appContext for loadHomeZipCode.
		this.appContext = context;
		if (appContext != null)
			location = LocationTracker.getStoredLocation(appContext, true);
	}
}
