/*
 * Static helpers with no state; the tablet checks and unbindDrawables need no instance.
 */
package com.brirorix.cam.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Device checks and view clean-up.
 */
public final class DeviceUtil {

	public static boolean canResolve(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that accept a plain startActivity, so true
		// means such a launch has a target.
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * The view should be attached to a window; its window token names the window whose keyboard
	 * closes.
	 */
	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Amazon (Kindle) devices have no telephony, Google Maps or GPS. */
	public static boolean isAmazonDevice() {
		// Compares the manufacturer case-insensitively, so "amazon" also matches.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isTablet(Context context) {
		// The masked size is 1 small, 2 normal, 3 large, 4 xlarge; e.g. large gives 3 >= 3, so
		// true.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTablet() {
		// Reads the system resources, with no app context; the size class is worked out as in the
		// method above.
		return (Resources.getSystem().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Drops the backgrounds and callbacks of a view tree (a null view is ignored). */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		// AdapterView refuses removeAllViews with an UnsupportedOperationException, so
		// adapter-backed lists keep their children.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			// Children are visited before removeAllViews detaches them, so the whole tree is
			// cleared.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			((ViewGroup) view).removeAllViews();
		}
	}
}
