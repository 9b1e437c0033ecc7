/*
 * Holds one process-wide table of BitmapDrawables decoded from PNG resources on the class path,
 * keyed by short names. loadBitmaps must run before getDrawable, because until then the table is
 * null and getDrawable would throw a NullPointerException. Loading happens only once: later calls
 * find a non-null table and return at once.
 */
package com.mividor.mobile.hyperlocalad;

import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.util.Hashtable;

class ImageCache {
	/**
	 * Stays null until loadBitmaps creates it, so a non-null value means loading has already
	 * started.
	 */
	private static Hashtable bitmapCache = null;

	/**
	 * Each pair maps the lookup key passed to getDrawable to a resource path that is resolved
	 * through the class loader.
	 */
	private static KeyValuePair[]	imageResources	= {

			new KeyValuePair("bannerBg",				"com/mividor/mobile/hyperlocalad/ui/banner_bg_alt.png"),
			new KeyValuePair("button", "com/mividor/mobile/hyperlocalad/ui/button.png"),
			new KeyValuePair("callNowBtn",				"com/mividor/mobile/hyperlocalad/ui/call_now_btn.png"),
			new KeyValuePair("callNowBtnAltDark",		"com/mividor/mobile/hyperlocalad/ui/call_now_btn_alt_dark.png"),
			new KeyValuePair("callNowBtnAltLight",		"com/mividor/mobile/hyperlocalad/ui/call_now_btn_alt_light.png"),
			new KeyValuePair("couponIcon",				"com/mividor/mobile/hyperlocalad/ui/coupon_icon.png"),
			new KeyValuePair("couponIconDark",			"com/mividor/mobile/hyperlocalad/ui/coupon_icon_alt_dark.png"),
			new KeyValuePair("couponIconLight",			"com/mividor/mobile/hyperlocalad/ui/coupon_icon_alt_light.png"),
			new KeyValuePair("distanceBg",				"com/mividor/mobile/hyperlocalad/ui/distance_bg.png"),
			new KeyValuePair("logo",					"com/mividor/mobile/hyperlocalad/ui/logo.png"),
			new KeyValuePair("logoHead",				"com/mividor/mobile/hyperlocalad/ui/logo_head.png"),
			new KeyValuePair("mbuttonDisable",			"com/mividor/mobile/hyperlocalad/ui/mbutton_disable.png"),
			new KeyValuePair("mbuttonNormal",			"com/mividor/mobile/hyperlocalad/ui/mbutton_normal.png"),
			new KeyValuePair("mbuttonPressed",			"com/mividor/mobile/hyperlocalad/ui/mbutton_pressed.png"),
			new KeyValuePair("rating0",					"com/mividor/mobile/hyperlocalad/ui/star0.png"),
			new KeyValuePair("rating1",					"com/mividor/mobile/hyperlocalad/ui/star1.png"),
			new KeyValuePair("rating2",					"com/mividor/mobile/hyperlocalad/ui/star2.png"),
			new KeyValuePair("rating3",					"com/mividor/mobile/hyperlocalad/ui/star3.png"),
			new KeyValuePair("rating4",					"com/mividor/mobile/hyperlocalad/ui/star4.png"),
			new KeyValuePair("rating5",					"com/mividor/mobile/hyperlocalad/ui/star5.png"),
			new KeyValuePair("ratingAlt3",				"com/mividor/mobile/hyperlocalad/ui/star3_alt.png"),
			new KeyValuePair("ratingAlt4",				"com/mividor/mobile/hyperlocalad/ui/star4_alt.png"),
			new KeyValuePair("ratingAlt5",				"com/mividor/mobile/hyperlocalad/ui/star5_alt.png")
	};

	/**
	 * Returns null for a key that is not in the table, including an entry whose resource failed to
	 * load before it was stored.
	 */
	public static BitmapDrawable getDrawable(String key) {
		return (BitmapDrawable) ImageCache.bitmapCache.get(key);
	}

	/**
	 * Being synchronized, concurrent first calls decode the images only once, since the second
	 * caller then sees the non-null table.
	 */
	public static synchronized void loadBitmaps() {
		if (ImageCache.bitmapCache == null) {
			ClassLoader	classLoader		= ImageCache.class.getClassLoader();

			ImageCache.bitmapCache	= new Hashtable();

			for (int i = 0; i < ImageCache.imageResources.length; i++) {
				// Each entry has its own try, so an exception while loading one image is printed
				// and the loop goes on to the next entry, leaving the failed key absent.
				try {
					KeyValuePair	pair	= imageResources[i];
					InputStream		is		= classLoader.getResourceAsStream(pair.value);
					BitmapDrawable	bd		= new BitmapDrawable(is);

					bitmapCache.put(pair.key, bd);
					// The stream is closed only after the drawable has been built from it.
					is.close();
				}catch (Exception ex) {ex.printStackTrace();}
			}
		}
	}
}
