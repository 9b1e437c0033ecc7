/*
 * A receiver registered on the given NotificationProcessorActivity that looks at each package
 * broadcast until the watched package shows up. For that package it asks the activity for a click
 * URL with event type "ins", a new ReferrerProcessor and the stored offer data, and sends it with
 * the app's request headers. It then unregisters itself and clears the activity's receiver field.
 */
package com.belmetix.mobile.webview.sdk.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmetix.mobile.webview.cpi.ReferrerProcessor;

/**
 * Waits for the install of the app a notification promoted, reports it as an install event of
 * that notification's offer, and then stops listening.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	private final NotificationProcessorActivity activity;
	private final String packageName;
	private final String oid;
	private final String displayedOffers;

	public PackageAddedReceiver(NotificationProcessorActivity activity, String packageName, String oid, String displayedOffers) {
		this.activity = activity;
		this.packageName = packageName;
		this.oid = oid;
		this.displayedOffers = displayedOffers;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// A package broadcast carries a URI of the form package:<name>, so the scheme-specific
		// part is the package name; broadcasts without data or for other packages return early and
		// leave the receiver registered.
		if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
			return;
		}
		String url = activity.buildClickUrl(packageName, displayedOffers, oid, "ins", new ReferrerProcessor());
		// When no URL can be built, nothing is sent, but the receiver still unregisters below.
		if (url != null) {
			ReferrerProcessor.sendStats(url, ReferrerProcessor.buildHeaders(activity.getApplicationContext()));
		}
		// Unregistering after the first match makes the install report go out at most once per
		// receiver.
		activity.unregisterReceiver(this);
		activity.receiver = null;
	}
}
