/*
 * Runs each request type of the request manager end to end. A test starts a request, serve builds
 * the service from the intent Robolectric captured, the worker talks to the local server with the
 * app routes installed, and the listener callback records the outcome. The outcome is then read
 * from the content provider, the shared preferences, static state or the returned bundle. setUp
 * resets the manager singleton and registers this test as its listener; some tests replace the
 * server with one that has a single custom route.
 */
package com.brirorix.cam.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;


import com.brirorix.cam.R;
import com.brirorix.cam.adapter.Store;
import com.brirorix.cam.data.provider.CouponTable;
import com.brirorix.cam.data.provider.OfferImageTable;
import com.brirorix.cam.data.provider.StoreTable;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.server.AppRoutes;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.service.MultiThreadService;
import com.brirorix.cam.service.SkeletonService;
import com.brirorix.cam.util.AdLocationManager;
import com.brirorix.cam.util.AppConfig;
import com.brirorix.cam.util.AppState;
import com.brirorix.cam.util.CacheState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Every worker type of SkeletonService, started through SkeletonRequestManager against the local
 * app server, checked by what lands in the provider, the prefs or the result bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPathTest implements RequestListener {

	private LocalServer server;
	private AppRoutes app;
	private Application context;
	private SkeletonRequestManager manager;
	private SharedPreferences prefs;
	/**
	 * Each entry is {reqId, code, data} in arrival order; serve always takes the first.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		app = AppRoutes.install(server);
		context = RuntimeEnvironment.getApplication();
		// The manager is a static singleton; clearing its private field makes getInstance build a
		// new one for this test's application and listener.
		Field instance = SkeletonRequestManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		manager = SkeletonRequestManager.getInstance(context);
		manager.addListener(this);
		// Mode 0 is MODE_PRIVATE.
		prefs = context.getSharedPreferences(context.getString(R.string.preferences_name), 0);
		// Near San Rafael (home zip 94903), as LocationTracker stores a fix.
		prefs.edit().putString("gps_new_lat", "38.0195").putString("gps_new_long", "-122.5455").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Override
	public void onRequestResult(int reqId, int code, Bundle data) {
		// Results are only recorded here; serve checks them.
		results.add(new Object[] { reqId, code, data });
	}

	/** Runs the service for the request the manager just started and waits for its result. */
	private Bundle serve(int reqId, int expectedCode) throws InterruptedException {
		// Starting a request only queues the service intent in the shadow application; nothing
		// runs until the test builds the service from it.
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(SkeletonService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(SkeletonService.class, started).create().startCommand(0, 1);
		// Polls at most 1000 times at 10 ms, about 10 s, idling the main looper each time so
		// results posted to it are delivered; if none comes, remove(0) throws and the test fails.
		for (int i = 0; i < 1000 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Object[] result = results.remove(0);
		assertEquals(reqId, result[0]);
		assertEquals(expectedCode, result[1]);
		// Once it has reported, the request must no longer be pending in the manager.
		assertFalse(manager.hasRequest(reqId));
		return (Bundle) result[2];
	}

	/**
	 * Sorted distinct values of one column for the matching rows, so comparisons ignore row order
	 * and duplicates.
	 */
	private TreeSet<String> column(android.net.Uri uri, String column, String selection) {
		TreeSet<String> values = new TreeSet<String>();
		Cursor c = context.getContentResolver().query(uri, new String[] { column }, selection, null, null);
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	private Bundle signUp() throws InterruptedException {
		// The user data is initialised before its fields are set.
		AppConfig.initUserData();
		AppConfig.userData.deviceId = "device-1";
		AppConfig.userData.zipCode = "94903";
		// An empty string and byte -1 are passed as they stand; code 0 means the sign-up
		// succeeded.
		Bundle bundle = serve(manager.requestSignUp(1, "", (byte) -1, null), 0);
		// As RegistrationCompleteTask keeps it for the next requests.
		prefs.edit().putString("secret_id", bundle.getString("secretId")).commit();
		return bundle;
	}

	@Test
	public void localStoresNearTheFixAndNotBeyondTheRadius() throws Exception {
		// Local stores with byte 0 are written under chooser 12, as are their coupons; the store
		// row also carries its coupon's title.
		serve(manager.fetchLocalStores(1, "localStores", (byte) 0), 0);
		// 101 is within 15 miles; 106 (San Francisco, ~18 mi), the sponsored 103 and the organic 102,
		// which comes only with a search, not.
		assertEquals(new TreeSet<String>(Arrays.asList("101")), column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=12"));
		assertEquals(new TreeSet<String>(Arrays.asList("1001", "1002")), column(CouponTable.couponUri, "COUPON_ID", "COUPON_CHOOSER=12"));
		assertEquals(new TreeSet<String>(Arrays.asList("2 for 1 Pizza")), column(StoreTable.storeUri, "COUPON_TITLE", "STORE_ID='101'"));
	}

	@Test
	public void withoutAFixTheServerAsksForALocation() throws Exception {
		// "0.0" for both coordinates stands for no fix; the request still ends with code 0, but
		// lastCode equals categoryVersion, categoryState is 2 and no store is written.
		prefs.edit().putString("gps_new_lat", "0.0").putString("gps_new_long", "0.0").commit();
		serve(manager.fetchLocalStores(1, "localStores", (byte) 0), 0);
		assertEquals(com.brirorix.cam.config.AppState.categoryVersion, com.brirorix.cam.config.AppState.lastCode);
		assertEquals(2, com.brirorix.cam.config.AppState.categoryState);
		assertTrue(column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=12").isEmpty());
	}

	@Test
	public void serverSearchStoresUnderItsOwnChooser() throws Exception {
		// searchType is set to 9 beforehand so that the 0 afterwards shows the worker reset it.
		AppState.searchType = 9;
		serve(manager.searchLocalStores(1, "localStores", (byte) 1, "sneakers"), 0);
		assertEquals(new TreeSet<String>(Arrays.asList("102")), column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=19"));
		assertEquals(0, AppState.searchType);
		// The search string travels in the query of the first request the server saw.
		assertTrue(server.requests().get(0).query.contains("searchString=sneakers"));
	}

	@Test
	public void sponsoredStoresOfACategory() throws Exception {
		// Category "1" puts the sponsored stores under chooser 1.
		serve(manager.fetchSponsoredStores(1, "sponsoredStores", (byte) 1, "1"), 0);
		assertEquals(new TreeSet<String>(Arrays.asList("103")), column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=1"));
	}

	@Test
	public void signUpReturnsSecretIdAndUid() throws Exception {
		Bundle bundle = signUp();
		// The server keeps users by secretId; the deviceId set in signUp comes back as the user's
		// name.
		String uid = app.users().get(bundle.getString("secretId")).getString("uid");
		assertEquals(uid, bundle.getString("uid"));
		assertEquals("94903", bundle.getString("zipCode"));
		assertEquals("device-1", app.users().get(bundle.getString("secretId")).getString("userName"));
	}

	@Test
	public void couponImageIsSavedAndRecorded() throws Exception {
		// initialize sets imageDirectory; the image is saved there as the coupon id plus ".jpg".
		CacheState.initialize(context);
		CacheState.couponId = "1001";
		String url = "http://www.deals.example/coupons-n/images/coupon1001.jpg";
		Bundle bundle = serve(manager.requestCouponImage(1, "", (byte) -1, url), 0);
		assertEquals("200", bundle.getString("status"));
		assertEquals(new TreeSet<String>(Arrays.asList(CacheState.imageDirectory)),
				column(OfferImageTable.offerImageUri, "IMAGE_PATH", "OFFER_IMAGE_SERVER_PATH='" + url + "' AND COUPON_ID='1001'"));
		// More than 512 bytes shows that real image data was written, not an empty file.
		assertTrue(new File(CacheState.imageDirectory + "1001.jpg").length() > 512);
	}

	@Test
	public void bannerPayloadForTheFix() throws Exception {
		// The location is loaded before the banner request so that request carries the stored fix.
		AdLocationManager.getInstance(context).loadLocation(context);
		serve(manager.requestBottomBanner(1, "", (byte) -1, "bottom"), 0);
		assertEquals(1, com.brirorix.cam.config.AppState.categoryState);
		assertTrue(AdLocationManager.getInstance(context).adKeyword.contains("Marin Pizza House"));
	}

	@Test
	public void userUpdateIsAnsweredInTheStatus() throws Exception {
		String secretId = signUp().getString("secretId");
		// Name and e-mail travel as one string split by '#'.
		serve(manager.requestUserRegistration(1, "", (byte) -1, "Ann Lee#ann@mail.example"), 0);
		assertEquals(1, com.brirorix.cam.config.AppState.categoryState);
		assertEquals("ann@mail.example", app.users().get(secretId).getString("email"));
		// The second string has no e-mail address: the request still ends with code 0, but
		// categoryState 2 and a message naming e-mail mark the refusal.
		serve(manager.requestUserRegistration(1, "", (byte) -1, "Ann Lee#no-mail"), 0);
		assertEquals(2, com.brirorix.cam.config.AppState.categoryState);
		assertTrue(com.brirorix.cam.config.AppState.lastMessage.contains("e-mail"));
	}

	@Test
	public void favouritesAreReplaced() throws Exception {
		// A favourite the server no longer has (999) comes first; 101 keeps its own category (12).
		Store gone = new Store();
		gone.storeId = "999";
		gone.name = "Gone";
		context.getContentResolver().insert(StoreTable.storeUri, StoreTable.fromStore(gone, (byte) 16, 0, ""));
		// storeIds and storeCouponTypes are parallel: index 0 pairs 999 with type 14 and index 1
		// pairs 101 with type 12.
		AppState.storeIds = new int[] { 999, 101 };
		AppState.storeCouponTypes.clear();
		AppState.storeCouponTypes.add(new ArrayList<Byte>(Arrays.asList((byte) 14)));
		AppState.storeCouponTypes.add(new ArrayList<Byte>(Arrays.asList((byte) 12)));
		serve(manager.fetchFavoriteStores(1, "favoriteStores", (byte) -1), 0);
		// Favourites are written under chooser 16; 101 is marked FAVORITE 1, keeps its coupons
		// under 12 as well as 16, and 999 is deleted.
		assertEquals(new TreeSet<String>(Arrays.asList("101")), column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=16"));
		assertEquals(new TreeSet<String>(Arrays.asList("1")), column(StoreTable.storeUri, "FAVORITE", "STORE_ID='101'"));
		assertEquals(new TreeSet<String>(Arrays.asList("12", "16")), column(CouponTable.couponUri, "COUPON_CHOOSER", "STORE_ID='101'"));
		assertTrue(column(StoreTable.storeUri, "STORE_ID", "STORE_ID='999'").isEmpty());
	}

	@Test
	public void categoriesAreStoredInPrefs() throws Exception {
		Bundle bundle = serve(manager.fetchCategoryUpdates(1), 0);
		assertTrue(bundle.getBoolean("iscategoryRefresh"));
		// The categories go into prefs as a count plus keys indexed from 0.
		assertEquals(3, prefs.getInt("category_count", 0));
		assertEquals("Dining", prefs.getString("category_name0", ""));
		assertEquals(2, prefs.getInt("category_id1", -1));
	}

	@Test
	public void homeZipUpdate() throws Exception {
		String secretId = signUp().getString("secretId");
		// The user data is initialised again, then given a new zip; the null argument leaves the
		// zip to come from it.
		AppConfig.initUserData();
		AppConfig.userData.zipCode = "94941";
		serve(manager.requestHomeZipUpdate(1, null, (byte) -1, null), 0);
		assertEquals(1, com.brirorix.cam.config.AppState.categoryState);
		assertEquals("94941", app.users().get(secretId).getString("zip"));
	}

	@Test
	public void homeZipUpdatesForOtherZipsAreNotMerged() throws Exception {
		// Two calls alike but for the zip must get distinct request ids; neither is served.
		assertNotEquals(manager.requestHomeZipUpdate(1, null, (byte) -1, "94941"),
				manager.requestHomeZipUpdate(1, null, (byte) -1, "60601"));
	}

	@Test
	public void staleImagesAreFoundByTheirAge() throws Exception {
		long now = System.currentTimeMillis();
		ContentValues old = new ContentValues();
		old.put("COUPON_ID", "1001");
		// Timestamps are stored as strings of milliseconds: one row 10 minutes old, one from now.
		old.put("OFFER_IMAGE_TIME_STAMP", "" + (now - 10 * 60 * 1000));
		ContentValues fresh = new ContentValues();
		fresh.put("COUPON_ID", "1002");
		fresh.put("OFFER_IMAGE_TIME_STAMP", "" + now);
		context.getContentResolver().bulkInsert(OfferImageTable.offerImageUri, new ContentValues[] { old, fresh });
		Cursor c = context.getContentResolver().query(OfferImageTable.offerImageUri, new String[] { "COUPON_ID" },
				OfferImageTable.staleSelection, new String[] { "5" }, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("1001", c.getString(0));
		c.close();
	}

	@Test
	public void categoriesAmongOtherFieldsAreStored() throws Exception {
		// The default server is replaced by a bare one that answers only this path.
		server.stop();
		server = LocalServer.start();
		// The category carries fields beyond id and name; the count must still be 1 and the id 7.
		server.route(null, "/coupons-n/rest/stores/categories", r -> LocalServer.Reply.json("{\"status\":200,\"version\":2,"
				+ "\"categories\":[{\"id\":7,\"name\":\"Dining\",\"imageUrl\":\"http://www.deals.example/d.png\",\"weight\":1}],\"etag\":\"x\"}"));
		serve(manager.fetchCategoryUpdates(1), 0);
		assertEquals(1, prefs.getInt("category_count", 0));
		assertEquals(7, prefs.getInt("category_id0", -1));
	}

	@Test
	public void answersWithAnotherStatusEndTheRequest() throws Exception {
		server.stop();
		server = LocalServer.start();
		String notFound = "{\"status\":404,\"error\":{\"msg\":\"Not found\"}}";
		// This route prefix catches every REST path, and each answer has status 404 in its body.
		server.route(null, "/coupons-n/rest/", r -> LocalServer.Reply.json(notFound));
		AppConfig.initUserData();
		AppConfig.userData.zipCode = "94941";
		// Each request below still ends with code 0: the sign-up bundle has no secretId, nothing
		// lands under chooser 13, and the banner moves categoryState from 1 to 2.
		assertFalse(serve(manager.requestSignUp(1, "", (byte) -1, null), 0).containsKey("secretId"));
		serve(manager.requestHomeZipUpdate(1, null, (byte) -1, null), 0);
		serve(manager.fetchLocalStores(1, "localStores", (byte) 1), 0);
		assertTrue(column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=13").isEmpty());
		// categoryState is set to 1 first, so the 2 afterwards proves the banner answer set it.
		com.brirorix.cam.config.AppState.categoryState = 1;
		AdLocationManager.getInstance(context).loadLocation(context);
		serve(manager.requestBottomBanner(1, "", (byte) -1, "bottom"), 0);
		assertEquals(2, com.brirorix.cam.config.AppState.categoryState);
	}

	@Test
	public void aDestroyedServiceEndsItsThreads() throws Exception {
		// The service is only created, never started; the pool is read from the private field of
		// its parent class.
		ServiceController<SkeletonService> service = Robolectric.buildService(SkeletonService.class).create();
		Field executor = MultiThreadService.class.getDeclaredField("executor");
		executor.setAccessible(true);
		ExecutorService pool = (ExecutorService) executor.get(service.get());
		service.destroy();
		assertTrue(pool.isShutdown());
	}

	@Test
	public void dailyDealsNearTheHomeZip() throws Exception {
		// Daily deals with byte 1 are written under chooser 20.
		serve(manager.fetchDailyDeals(1, "dailydealstores", (byte) 1), 0);
		assertEquals(new TreeSet<String>(Arrays.asList("105")), column(StoreTable.storeUri, "STORE_ID", "STORE_CHOOSER=20"));
	}

	@Test
	public void aBadAnswerFailsWithErrorTwo() throws Exception {
		server.stop();
		server = LocalServer.start();
		// localStores comes as an object instead of a list; the request ends with code -1 and
		// error 2 in the bundle.
		server.route(null, "/coupons-n/rest/stores/local", r -> LocalServer.Reply.json("{\"status\":200,\"localStores\":{}}"));
		Bundle bundle = serve(manager.fetchLocalStores(1, "localStores", (byte) 0), -1);
		assertEquals(2, bundle.getInt("com.brirorix.cam.extras.error"));
	}
}
