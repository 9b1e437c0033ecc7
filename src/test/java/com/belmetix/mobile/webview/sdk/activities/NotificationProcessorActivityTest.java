/*
 * Checks that opening NotificationProcessorActivity with a promoted package, its displayed offers,
 * an offer id and an app URL sends a click event to a local stats server and starts a view of that
 * URL. It also checks that a later package-added broadcast for the same package sends an install
 * event tied to the same offer. The ssid and pid expected in the click come from the SDK's session
 * info.
 */
package com.belmetix.mobile.webview.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belmetix.mobile.webview.sdk.SdkProvider;
import com.belmetix.mobile.webview.util.SessionInfo;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.server.StatsRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationProcessorActivityTest {
	private LocalServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Same polling as the referrer test: up to 200 waits of 50 ms, returning quietly when time
	 * runs out so the next assertion reports it.
	 */
	private static void waitForEvents(StatsRoutes stats, int count) throws InterruptedException {
		for (int i = 0; i < 200 && stats.events().size() < count; i++)
			Thread.sleep(50);
	}

	@Test
	public void clickSendsClickEventOpensAppUrlAndReportsTheInstall() throws Exception {
		server = LocalServer.start();
		StatsRoutes stats = StatsRoutes.install(server);
		Application app = RuntimeEnvironment.getApplication();
		String appurl = "market://details?id=com.example.promoted";
		Intent intent = new Intent(app, NotificationProcessorActivity.class)
				.putExtra("packageName", "com.example.promoted")
				.putExtra("displayedoffers", "[{\"oid\":\"o5\"},{\"oid\":\"o6\"}]")
				.putExtra("oid", "o5")
				.putExtra("appurl", appurl);

		// setup takes the activity through its create, start and resume steps, so everything it
		// does on opening has happened by the next line.
		NotificationProcessorActivity activity = Robolectric.buildActivity(NotificationProcessorActivity.class, intent).setup().get();

		// This is the first activity the tested activity started, and it must be the view of
		// appurl.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(appurl, market.getDataString());
		waitForEvents(stats, 1);
		assertEquals(1, stats.events().size());
		StatsRoutes.Event click = stats.events().get(0);
		assertEquals("clksdk", click.type);
		JSONObject event = new JSONObject(click.event);
		SessionInfo session = SdkProvider.getInstance(app).getSessionInfo();
		assertEquals(session.getSsid(), event.getString("ssid"));
		assertEquals(session.getPid(), event.getString("pid"));
		assertEquals("com.example.promoted", event.getString("appid"));
		// The offers are compared as a raw string, so they must reach the server exactly as given
		// in the extra, with the same spacing and order.
		assertEquals("[{\"oid\":\"o5\"},{\"oid\":\"o6\"}]", click.displayedOffers);
		assertEquals("o5", new JSONObject(click.compound).getJSONArray("oids").getString(0));

		// the promoted app's install is reported
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
		shadowOf(Looper.getMainLooper()).idle();
		waitForEvents(stats, 2);
		assertEquals(2, stats.events().size());
		// The install is at index 1 because the click was recorded first.
		StatsRoutes.Event install = stats.events().get(1);
		assertEquals("ins", install.type);
		// The source type marks this install as coming from a notification rather than a referrer.
		assertEquals("notification", new JSONObject(install.event).getString("srctype"));
		assertEquals("o5", new JSONObject(install.compound).getJSONArray("oids").getString(0));
	}
}
