/*
 * Stand-in for the Belmetix SDK core (an outside registration and offers service, not in the tree):
 * its process-wide object, known by this readable name and, to the app, as the obfuscated sdk.g
 * that sdk.f.b(Application) hands out. It keeps the country of the seed the app gives as the
 * settings' country, and the user's first name, last name and e-mail that RegistrationActivity
 * keeps in the in-tree ResourceDataStore. No network.
 */
package com.belmetix.mobile.webview.sdk;

import android.app.Application;
import android.content.Intent;

import com.belmetix.mobile.webview.resource.ResourceDataStore;
import com.belmetix.mobile.webview.util.SessionInfo;

import java.util.Map;

public class SdkProvider extends g {
	private static SdkProvider instance = null;

	private final Application application;
	private final Settings settings = new Settings();
	private final SessionInfo sessionInfo;

	public static class Settings {
		private String country;

		public String getCountry() {
			return country;
		}
	}

	private SdkProvider(Application application) {
		this.application = application;
		sessionInfo = new SessionInfo(application.getPackageName());
	}

	public static synchronized SdkProvider getInstance(Application application) {
		// one per Application, as in a process (Robolectric makes a new Application for each test)
		if (instance == null || instance.application != application)
			instance = new SdkProvider(application);
		return instance;
	}

	public Settings getSettings() {
		return settings;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	/** Whether the user's first name, last name and e-mail are kept. */
	@Override
	public boolean g() {
		return a("first_name") != null && a("last_name") != null && a("email") != null;
	}

	/** Opens the registration screen again. */
	@Override
	public void h() {
		openRegistration();
	}

	/** The seed's "country" becomes the settings' country. */
	@Override
	public void a(Map<String, String> seed) {
		settings.country = seed.get("country");
	}

	@Override
	public h l() {
		return new h();
	}

	@Override
	public void a(h action) {
		if (action.type == a.RegistrationAdHoc)
			openRegistration();
	}

	@Override
	public String a(String key) {
		return new ResourceDataStore(application).get(key);
	}

	private void openRegistration() {
		Intent intent = new Intent(application, RegistrationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
