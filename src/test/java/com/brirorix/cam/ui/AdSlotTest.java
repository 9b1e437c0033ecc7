/*
 * Starts a screen that sets up ads, waits until its ad slots have a child and checks which view
 * filled each slot and which server paths were hit. The ad location manager and request manager
 * singletons are reset before each test so the screen builds fresh ones. The screen is taken down
 * before the server it talks to is stopped.
 */
package com.brirorix.cam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.server.AdRoutes;
import com.brirorix.cam.server.AppHost;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.ui.phone.LocalStoreActivity;
import com.brirorix.cam.util.AdLocationManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad slots of a screen that sets up ads: the AdWhirl layouts' rotation runs the app's banner in
 * each slot, and a banner that fails rolls the slot over to the hyperlocal ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

	private LocalServer server;
	private ActivityController<? extends BaseActivity> screen;

	@Before
	public void freshSingletons() throws Exception {
		// Both singletons are cleared through their private static field.
		for (Class<?> singleton : new Class<?>[] {AdLocationManager.class, SkeletonRequestManager.class}) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void tearDown() {
		// The screen runs through pause, stop and destroy before the server is stopped.
		screen.pause().stop().destroy();
		server.stop();
	}

	private AdLocationManager startScreen(Class<? extends BaseActivity> type) {
		// Every screen type started here gets the same search_url extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("search_url", "http://www.deals.example/offer");
		screen = Robolectric.buildActivity(type, intent).setup();
		// The manager is fetched with the started activity as context.
		return AdLocationManager.getInstance(screen.get());
	}

	@Test
	public void bothSlotsRotatingTogetherShowTheAppsBanner() throws Exception {
		// boot starts the server with all the app's routes.
		server = AppHost.boot();
		// the store list sets up both slots
		AdLocationManager ads = startScreen(LocalStoreActivity.class);

		// Fails if the two slots never both get a child.
		assertTrue(AppHost.runUntil(() -> ads.adWhirlBottom.getChildCount() > 0 && ads.adWhirlTop.getChildCount() > 0));
		assertSame(ads.webView, ads.adWhirlBottom.getChildAt(0));
		assertTrue(ads.adWhirlTop.getChildAt(0) instanceof WebView);
		assertNotNull(ads.adKeyword);
		// The banner web view was loaded with the ad keyword as its data.
		assertEquals(ads.adKeyword, shadowOf(ads.webView).getLastLoadData().data);
		assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/ads/banner")));
	}

	@Test
	public void failedBannerRollsOverToHyperLocalAd() throws Exception {
		// only the ad server answers: the banner request gets no route
		server = LocalServer.start();
		// Only the ad routes are installed.
		AdRoutes.install(server);
		AdLocationManager ads = startScreen(CustomWebViewActivity.class);

		assertTrue(AppHost.runUntil(() -> ads.adWhirlBottom.getChildCount() > 0));
		// The bottom slot holds primaryAdView, not the banner web view.
		assertSame(ads.primaryAdView, ads.adWhirlBottom.getChildAt(0));
		// A request reached the ad host at the display path.
		assertTrue(server.requests().stream().anyMatch(r -> AdRoutes.HOST.equals(r.host) && r.path.equals("/display/v1/ad")));
	}
}
