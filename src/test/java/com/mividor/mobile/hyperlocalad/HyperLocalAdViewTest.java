/*
 * Drives the hyperlocal ad classes against a LocalServer with AdRoutes installed, so every ad and
 * tracking request is answered by AdRoutes. requestAd leaves an ad on screen before each test and
 * stopServer shuts the server after it. The tests check what reached the server, the banner's
 * rotation, a click's path into HyperLocalAdActivity, and how SingleAdMIPView and SearchResponse
 * read bodies.
 */
package com.mividor.mobile.hyperlocalad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brirorix.cam.R;
import com.brirorix.cam.adapter.BottomAdDelegate;
import com.brirorix.cam.server.AdRoutes;
import com.brirorix.cam.server.AppHost;
import com.brirorix.cam.server.LocalServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A HyperLocalAdView made as BaseActivity makes it (the single view of old devices, in a layout of
 * the screen) asks the local ad server for an ad near the home zip and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class HyperLocalAdViewTest {

	private LocalServer server;
	private AdRoutes ads;
	private Activity activity;
	private HyperLocalAdView view;

	@Before
	public void requestAd() throws Exception {
		// Routes go in before the view is made or resumed, so no request it sends can miss them.
		server = LocalServer.start();
		ads = AdRoutes.install(server);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BottomAdDelegate delegate = new BottomAdDelegate(activity, activity.getString(R.string.site_id),
				activity.getString(R.string.partner_id));
		view = new HyperLocalAdView(activity, delegate);
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		layout.addView(view);
		// 94903 is Terra Linda Bakery's zip in AdRoutes, so loc resolves to that store's own
		// coordinates and it lists first, at distance 0.
		delegate.setZipCode("94903");
		view.getManager().resume();
		assertTrue(AppHost.runUntil(() -> texts(view).contains("Terra Linda Bakery")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Depth-first text of every TextView under v, visible or not, so a match shows the text is in
	 * the view tree, not that it is on screen.
	 */
	private static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	@Test
	public void showsTheListingsNearTheZipInTurn() {
		// The first recorded request is the ad request; apikey must be the site id given to
		// BottomAdDelegate.
		LocalServer.Request request = server.requests().get(0);
		assertEquals("94903", request.param("loc"));
		assertEquals(activity.getString(R.string.site_id), request.param("apikey"));

		// the banner shows the next listing every 10 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Marin Pizza Co., about 2.3 miles from the bakery, is the next nearest; Loop Deli in
		// Chicago lies beyond the 25-mile radius, so AdRoutes never lists it.
		String shown = texts(view);
		assertTrue(shown, shown.contains("Marin Pizza Co."));
		assertFalse(shown.contains("Loop Deli"));
	}

	@Test
	public void clickOpensFullScreenAdAndReportsTheClick() throws Exception {
		((ViewFlipper) view.getChildAt(0)).getCurrentView().performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HyperLocalAdActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(HyperLocalAdActivity.class, intent).setup();
		// 3102 is Terra Linda Bakery's listing id; tl is not in the click URL AdRoutes sends, so
		// the code under test adds it.
		assertTrue(AppHost.runUntil(() -> ads.tracked().stream()
				.anyMatch(r -> r.path.equals("/c/3102") && "1461".equals(r.param("tl")))));
	}

	@Test
	public void fullScreenSingleAdWithoutItsHelperFinishes() {
		// Only ad_type 4 is given; setup must leave the activity finishing.
		Intent intent = new Intent(activity, HyperLocalAdActivity.class).putExtra("ad_type", 4);
		assertTrue(Robolectric.buildActivity(HyperLocalAdActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void singleAdPageTakesTheResponseJsonOnTheLastLine() {
		SingleAdMIPView page = new SingleAdMIPView(activity);
		// searchLat and searchLon from the last line's JSON must end the URL as written, in that
		// order.
		page.loadAd("VISITOR1", "var _global_adUnitType = \"SAU\";\n"
				+ "var _global_pubAPIResponse = {\"metaProperties\":{\"searchLat\":\"41.88\",\"searchLon\":\"-87.62\",\"category\":\"Deli\"}}\n", 0);
		assertTrue(page.currentUrl, page.currentUrl.endsWith("&searchLat=41.88&searchLon=-87.62"));
	}

	@Test
	public void listingWithBlankClickUrlIsKept() throws Exception {
		SearchResponse response = new SearchResponse("{\"metaProperties\":{\"inputParams\":{},\"trackingRequestURL\":\"http://h/imp?a=1\"},"
				+ "\"searchListings\":[{\"listingId\":\"1\",\"businessName\":\"Loop Deli\",\"moreInfoURL\":\"\",\"baseClickURL\":\" \"}]}",
				activity, null, "");
		assertEquals(1, response.getListingCount());
	}
}
