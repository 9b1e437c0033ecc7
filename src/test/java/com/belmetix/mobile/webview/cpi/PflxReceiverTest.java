/*
 * Checks that an install referrer broadcast sends an install event to a local stats server only
 * when its utm_source JSON names belmetix, and that the event carries that JSON's ids. The test
 * starts the server and installs the stats routes before broadcasting, then waits for the recorded
 * events; the server is stopped after every test.
 */
package com.belmetix.mobile.webview.cpi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.server.StatsRoutes;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PflxReceiverTest {
	private LocalServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Targets the app's own package and URL-encodes the JSON, so its quotes, braces and equals
	 * signs arrive as one utm_source value.
	 */
	private static Intent referrer(Application app, String utmSource) throws Exception {
		return new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=" + URLEncoder.encode(utmSource, "UTF-8") + "&utm_medium=cpi");
	}

	/**
	 * Polls every 50 ms for at most 200 rounds, about ten seconds, and returns quietly on timeout
	 * so that the count assertion after it reports the failure.
	 */
	private static void waitForEvents(StatsRoutes stats, int count) throws InterruptedException {
		for (int i = 0; i < 200 && stats.events().size() < count; i++)
			Thread.sleep(50);
	}

	@Test
	public void onlyBelmetixReferrerSendsInstallEventWithItsIds() throws Exception {
		server = LocalServer.start();
		StatsRoutes stats = StatsRoutes.install(server);
		Application app = RuntimeEnvironment.getApplication();

		// events go out one after the other, so one sent for the first referrer would come first;
		// the second's offer id holds an equals sign, which stays in the value
		app.sendBroadcast(referrer(app, "{\"ref\":\"other\",\"srcid\":\"o1\",\"srctype\":\"banner\"}"));
		app.sendBroadcast(referrer(app, "{\"ref\":\"belmetix\",\"srcid\":\"o=7\",\"srctype\":\"banner\",\"ssid\":\"s9\",\"pid\":\"p3\"}"));
		// Runs the queued main-thread work so that both broadcasts reach their receivers before
		// the wait on the server begins.
		shadowOf(Looper.getMainLooper()).idle();
		waitForEvents(stats, 1);

		assertEquals(1, stats.events().size());
		StatsRoutes.Event install = stats.events().get(0);
		assertEquals("ins", install.type);
		JSONObject event = new JSONObject(install.event);
		assertEquals("s9", event.getString("ssid"));
		assertEquals("p3", event.getString("pid"));
		assertEquals(app.getPackageName(), event.getString("appid"));
		assertEquals("o=7", new JSONArray(install.displayedOffers).getJSONObject(0).getString("oid"));
		assertEquals("o=7", new JSONObject(install.compound).getJSONArray("oids").getString(0));
		assertEquals(app.getPackageName(), install.request.header("X-Pflex-Referer"));
	}
}
