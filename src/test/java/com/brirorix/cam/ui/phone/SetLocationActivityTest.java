/*
 * Exercises SetLocationActivity: editing the home zip from the settings menu, passing a typed zip
 * on to observers of AppSettings, and turning the radius slider into AppSettings.searchRadius.
 * Each test builds its own controller, which close then destroys. close also resets the static
 * searchRadius to 15, because it outlives the test and later tests expect the default.
 */
package com.brirorix.cam.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirorix.cam.R;
import com.brirorix.cam.server.AppHost;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.ProgressDialogManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetLocationActivityTest {
	private LocalServer server;
	private Application app;
	/**
	 * Each test must assign it; close dereferences it unconditionally.
	 */
	private ActivityController<SetLocationActivity> controller;

	@Before
	public void boot() throws Exception {
		server = AppHost.boot();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void close() {
		ProgressDialogManager.dismissProgress();
		controller.pause().stop().destroy();
		// Puts the static radius back to 15 so a radius changed by one test does not leak into the
		// next.
		AppSettings.searchRadius = 15;
		server.stop();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE);
	}

	/** A user signed up on the server, as registration leaves it. */
	private String signUp(String zip) throws Exception {
		// The cam.server system property holds the booted server's base URL; the zip is posted
		// form-encoded.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("cam.server") + "/coupons-n/rest/user/add").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("zip=" + zip).getBytes(StandardCharsets.UTF_8));
		}
		// Returns the secretId field of the JSON response, which the test stores as the user's
		// secret.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("secretId");
	}

	@Test
	public void newHomeZipReachesTheServer() throws Exception {
		// Stores the secret from sign-up together with the home zip, as registration would.
		prefs().edit().putString("secret_id", signUp("94903")).putString("home_zip_code", "94903").commit();
		controller = Robolectric.buildActivity(SetLocationActivity.class).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.menu_setting);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText zip = dialog.findViewById(R.id.homeZipcodeEditText);
		// The settings dialog opens pre-filled with the saved home zip.
		assertEquals("94903", zip.getText().toString());
		zip.setText("94941");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The preference changes asynchronously after the update, so the test waits for it.
		assertTrue(AppHost.runUntil(() -> "94941".equals(prefs().getString("home_zip_code", ""))));
		// The server must have seen a PUT carrying the new zip.
		assertTrue(server.requests().stream().anyMatch(r -> r.method.equals("PUT") && "94941".equals(r.param("zip"))));
		assertEquals(app.getString(R.string.toast_profile_updated_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typedZipIsTheUserZipPassedOn() throws Exception {
		List<Object> passed = new ArrayList<>();
		// Collects every object passed to AppSettings observers during the click.
		Observer observer = (observable, data) -> passed.add(data);
		AppSettings.getInstance().addObserver(observer);
		try {
			controller = Robolectric.buildActivity(SetLocationActivity.class).setup();
			((EditText) controller.get().findViewById(R.id.EditTextUserEnteredLocation)).setText("94103");
			controller.get().findViewById(R.id.ButtonUseThisLocation).performClick();
		} finally {
			// Removed in finally because AppSettings is a singleton and would keep the observer
			// across tests.
			AppSettings.getInstance().deleteObserver(observer);
		}
		// The first notification is a Bundle holding the typed zip under setLocationUserZip.
		assertEquals("94103", ((Bundle) passed.get(0)).getString("setLocationUserZip"));
	}

	@Test
	public void radiusSliderKeepsTheRadiusItShows() throws Exception {
		controller = Robolectric.buildActivity(SetLocationActivity.class).setup();
		SeekBar bar = controller.get().findViewById(R.id.SeekBarDistance);
		TextView label = controller.get().findViewById(R.id.TextViewDistanceSelected);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// The label starts at the default radius of 15.
		assertEquals("15 miles", label.getText().toString());
		// touched and released without a move
		listener.onStartTrackingTouch(bar);
		listener.onStopTrackingTouch(bar);
		// A touch released without a move leaves the radius at 15.
		assertEquals(15, AppSettings.searchRadius);
		// setProgress does not fire the tracking callbacks, so onStopTrackingTouch is called by
		// hand; progress 4 then shows and stores 5 miles.
		bar.setProgress(4);
		listener.onStopTrackingTouch(bar);
		assertEquals("5 miles", label.getText().toString());
		assertEquals(5, AppSettings.searchRadius);
	}
}
