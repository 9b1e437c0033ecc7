/*
 * Drives LocalStoreActivity under Robolectric against a local server booted for each test. It
 * reads the store list back as text rows and checks the requests the server recorded. Each test
 * opens the list and answers the location-permission dialog. It then picks a location source (the
 * home zip through Set Location, a simulated GPS fix, a typed zip or a city) and asserts on the
 * rows and query strings. The helpers share the test's fields: start records each controller so
 * close can tear them down, and rows, row and category always read from the current list. Loads
 * finish asynchronously, so checks wait on AppHost.runUntil until their condition becomes true.
 */
package com.brirorix.cam.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorix.cam.R;
import com.brirorix.cam.data.provider.StoreTable;
import com.brirorix.cam.server.AppHost;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.ui.SplashActivity;
import com.brirorix.cam.util.ProgressDialogManager;
import com.runner.tasks.TaskHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class LocalStoreActivityTest {
	/**
	 * Booted in boot and stopped in close; its recorded requests are what requested and count
	 * search.
	 */
	private LocalServer server;
	private Application app;
	/**
	 * The list under test; open and the offline test reassign it, and rows, row, category, search
	 * and back all act on whichever instance it holds.
	 */
	private LocalStoreActivity list;
	/**
	 * Newest first, because start inserts at index 0, so close destroys the last-started activity
	 * before the earlier ones.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void boot() throws Exception {
		server = AppHost.boot();
		app = RuntimeEnvironment.getApplication();
		// Every test starts with home zip 94903, which is what Use Home Location and selectHomeZip
		// send as zipCode=94903; commit writes it synchronously, before any activity reads it.
		prefs().edit().putString("home_zip_code", "94903").commit();
	}

	/** Closes what the test opened: the app's singletons outlive it. */
	@After
	public void close() {
		// Runs before the activities are destroyed, so a progress dialog left by an unfinished
		// load does not carry into the next test.
		ProgressDialogManager.dismissProgress();
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
		server.stop();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views and lifecycle callbacks are ready when this returns.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(0, controller);
		return controller.get();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE);
	}

	/** The list as shown: "# header" for a section, "name count" for a store row. */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		ListView view = list.searchFragment.getListView();
		ListAdapter adapter = view.getAdapter();
		// A null adapter yields an empty list instead of failing, so runUntil conditions can be
		// checked before the first load arrives.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, view);
			// Section headers are bare TextViews; store rows are layouts holding one of three name
			// views, depending on the row type.
			if (row instanceof TextView) {
				rows.add("# " + ((TextView) row).getText());
				continue;
			}
			TextView name = row.findViewById(R.id.TextView_restaurantName);
			if (name == null)
				name = row.findViewById(R.id.TextView_sponsored_name);
			if (name == null)
				name = row.findViewById(R.id.TextView_store_name);
			TextView count = row.findViewById(R.id.TextView_coupon_count);
			// A row without a coupon count shows only its name, as "Fourth Street Sushi"; with a
			// count of 2 it reads "Marin Pizza House 2".
			rows.add(name.getText() + (count == null ? "" : " " + count.getText()));
		}
		return rows;
	}

	/** The dialog shown with this message, or null. */
	private static AlertDialog dialog(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest dialog is checked, and only while it is showing with the expected
		// message; a dismissed dialog, or one with another message, yields null.
		return dialog != null && dialog.isShowing()
				&& RuntimeEnvironment.getApplication().getString(message).equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
	}

	private static void click(View view) {
		// Fails the test if the view has no click listener; idling the main looper then runs the
		// work the click posted, such as starting an activity.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the list; dialog 4 asks for the location. */
	private void open() throws Exception {
		list = start(LocalStoreActivity.class, null);
		// The permission dialog appears asynchronously after start, so open waits for it rather
		// than checking once.
		assertTrue(AppHost.runUntil(() -> dialog(R.string.dialog_location_access_permission_message) != null));
	}

	/** Opens the list and sets the home zip location through Set Location. */
	private void openWithHomeZip() throws Exception {
		open();
		// Declining location makes the list start Set Location, where Use Home Location loads the
		// stores for the home zip 94903.
		click(dialog(R.string.dialog_location_access_permission_message).getButton(DialogInterface.BUTTON_NEGATIVE));
		click(setLocation().findViewById(R.id.ButtonUseHomeLocation));
		assertTrue(AppHost.runUntil(() -> rows().contains("Marin Pizza House 2")));
	}

	/** Set Location, as the list starts it. */
	private SetLocationActivity setLocation() {
		// Consumes the next started intent, which must target SetLocationActivity; starting the
		// activity with that same intent keeps the list's extras.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SetLocationActivity.class.getName(), next.getComponent().getClassName());
		return start(SetLocationActivity.class, next);
	}

	private boolean requested(String query) {
		// Requests without a query string are skipped, and matching is by substring, so
		// "zipCode=94903" also matches a longer query that contains it.
		return server.requests().stream().anyMatch(r -> r.query != null && r.query.contains(query));
	}

	private long count(String path) {
		// Counts by path suffix, so a base URL prefix does not matter.
		return server.requests().stream().filter(r -> r.path.endsWith(path)).count();
	}

	private View row(String text) {
		ListView view = list.searchFragment.getListView();
		// indexOf gives -1 for a missing row, so callers must first wait until the row is shown.
		return view.getAdapter().getView(rows().indexOf(text), null, view);
	}

	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// The shadow LocationManager hands this fix to the listeners registered with it.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
	}

	private Button category(String name) {
		ViewGroup panel = list.findViewById(R.id.Layout_category_panel_container);
		for (int i = 0; i < panel.getChildCount(); i++) {
			// Each panel child is a group whose first child is the category button; the casts fail
			// if the layout nests its buttons differently.
			Button button = (Button) ((ViewGroup) panel.getChildAt(i)).getChildAt(0);
			if (name.contentEquals(button.getText()))
				return button;
		}
		throw new AssertionError("no category " + name);
	}

	private void search(String query) {
		// Calls onNewIntent directly with the ACTION_SEARCH intent a search would deliver; a null
		// query leaves the query extra null.
		list.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
	}

	private void back() {
		// Only the key-down event is sent; idling the looper lets the activity's back handling and
		// anything it posts run.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeZipLoadListsItsStoresUnderSectionHeaders() throws Exception {
		openWithHomeZip();
		assertEquals(Arrays.asList("# Sponsored", "Fourth Street Sushi", "# Local", "Marin Pizza House 2"), rows());
		// The home zip load asks for radius 15 and category 1.
		assertTrue(requested("zipCode=94903&radius=15&cat_id=1"));
		// Refresh, from the action bar button, asks the server again each time
		for (int i = 1; i <= 2; i++) {
			// The first child of the action bar's custom view is the refresh button.
			click(((ViewGroup) list.getActionBar().getCustomView()).getChildAt(0));
			// The first load came from openWithHomeZip, so after refresh i there have been i + 1
			// local requests: 2, then 3; the copy is effectively final for the lambda.
			int loads = i + 1;
			assertTrue(AppHost.runUntil(() -> count("/stores/local") == loads && rows().size() == 4));
		}
	}

	@Test
	public void homeZipResultBeforeAnyLocationSourceListsTheHomeZipStores() throws Exception {
		open();
		// Selects the home zip directly while the permission dialog is still up, before any
		// location source has answered.
		list.searchFragment.selectHomeZip();
		assertTrue(AppHost.runUntil(() -> rows().contains("Marin Pizza House 2")));
		assertTrue(requested("zipCode=94903"));
	}

	@Test
	public void gpsFixListsOnlyTheStoresWithinTheRadius() throws Exception {
		open();
		click(dialog(R.string.dialog_location_access_permission_message).getButton(DialogInterface.BUTTON_POSITIVE));
		// San Francisco: the San Rafael stores lie farther than 15 miles
		fix(37.7725, -122.4090);
		assertTrue(AppHost.runUntil(() -> rows().contains("Mission Tacos 1")));
		assertEquals(Arrays.asList("# Local", "Mission Tacos 1"), rows());
		// The query carries the fix as lat=37.7725&lon=-122.409, with the trailing zero dropped.
		assertTrue(requested("lat=37.7725&lon=-122.409&radius=15"));
	}

	@Test
	public void categoryButtonFiltersTheList() throws Exception {
		openWithHomeZip();
		click(category("Shopping"));
		assertTrue(AppHost.runUntil(() -> rows().contains("Mill Valley Market")));
		// In the Shopping category only a sponsored store matches, so there is no Local section.
		assertEquals(Arrays.asList("# Sponsored", "Mill Valley Market"), rows());
		click(category("Daily Deals"));
		assertTrue(AppHost.runUntil(() -> rows().equals(Arrays.asList("# Daily Deals", "Bay Spa Day 1"))));
		// Daily Deals goes to its own endpoint, called once for this click.
		assertEquals(1, count("/stores/dailydeals"));
	}

	@Test
	public void rowsOpenOffersAndSponsoredDetail() throws Exception {
		openWithHomeZip();
		ListView view = list.searchFragment.getListView();
		int local = rows().indexOf("Marin Pizza House 2");
		// performItemClick needs the row view, its position and its id, as a real tap on the local
		// row would supply.
		view.performItemClick(row("Marin Pizza House 2"), local, view.getItemIdAtPosition(local));
		Intent offers = shadowOf(app).getNextStartedActivity();
		assertEquals("vnd.android.cursor.item/vnd.couponsaroundme.localoffers", offers.getType());
		assertEquals("101", offers.getStringExtra("store_id"));
		assertEquals("Dining", offers.getStringExtra("store_category"));
		// The click is also recorded in TaskHost.events with the store id.
		assertTrue(TaskHost.events.stream().anyMatch(e -> e.startsWith("Store Clicked") && e.contains("store_id=101")));
		int sponsored = rows().indexOf("Fourth Street Sushi");
		view.performItemClick(row("Fourth Street Sushi"), sponsored, view.getItemIdAtPosition(sponsored));
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals("vnd.android.cursor.item/vnd.couponsaroundme.sponsoreddetail", detail.getType());
		// The sponsored row opens the detail screen with its description instead of the offers
		// list.
		assertEquals("Fresh rolls daily", detail.getStringExtra("store_description"));
	}

	@Test
	public void searchFindsAStoreAndAsksTheServerWhenNothingMatches() throws Exception {
		openWithHomeZip();
		// a search without a query only asks for text
		search(null);
		// A null query only shows a toast asking for text; the rows stay as they were.
		assertEquals(app.getString(R.string.enter_search_text), ShadowToast.getTextOfLatestToast());
		search("pizza");
		assertTrue(AppHost.runUntil(() -> rows().equals(Arrays.asList("# Local", "Marin Pizza House 2"))));
		// "pizza" matches a loaded store name, so the list filters locally and no searchString
		// request is sent.
		assertFalse(requested("searchString"));
		// only the server matches categories
		search("dining");
		// "dining" matches no store name, only a category, so the list asks the server.
		assertTrue(AppHost.runUntil(() -> requested("searchString=dining")));
		assertTrue(AppHost.runUntil(() -> rows().equals(Arrays.asList("# Local", "Marin Pizza House 2"))));
		// Back from search restores the full four-row list rather than offering to exit.
		back();
		assertTrue(AppHost.runUntil(() -> rows().size() == 4));
		assertEquals(null, dialog(R.string.dialog_exit_tip_calc_message));
	}

	@Test
	public void organicRowCallsAndMapsTheStore() throws Exception {
		openWithHomeZip();
		search("shopping");
		// "shopping" reaches the server, which answers with an Organic section.
		assertTrue(AppHost.runUntil(() -> rows().equals(Arrays.asList("# Organic", "Northgate Shoes"))));
		View row = row("Northgate Shoes");
		click(row.findViewById(R.id.ImageView_call_store));
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button dials the store's phone number with ACTION_CALL.
		assertEquals("tel:4155550102", call.getDataString());
		list.searchFragment.getListView().getItemIdAtPosition(1);
		click(row.findViewById(R.id.ImageView_map_store));
		Intent map = shadowOf(app).getNextStartedActivity();
		// The map intent passes the name and coordinates as string extras.
		assertEquals(Arrays.asList("Northgate Shoes", "38.029", "-122.539"),
				Arrays.asList(map.getStringExtra("storeName"), map.getStringExtra("storeLat"), map.getStringExtra("storeLong")));
	}

	@Test
	public void favoriteStarAddsAndRemovesAFavorite() throws Exception {
		openWithHomeZip();
		click(row("Marin Pizza House 2").findViewById(R.id.ImageView_favoriteIcon));
		// the favourite copy carries the row's store fields (street, phone, category)
		try (Cursor copy = app.getContentResolver().query(StoreTable.storeUri, null, "STORE_CHOOSER=16", null, null)) {
			// The query passes a null projection and reads columns by index, so it depends on the
			// table's column order.
			assertTrue(copy.moveToFirst());
			assertEquals(Arrays.asList("12 Civic Center Dr", "4155550101", "Dining"),
					Arrays.asList(copy.getString(3), copy.getString(7), copy.getString(11)));
		}
		click(category("Favorite"));
		assertTrue(AppHost.runUntil(() -> rows().equals(Arrays.asList("# Favorites", "Marin Pizza House 2"))));
		// Adding the favourite also reaches the server with storeId 101.
		assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/favorites/stores") && "101".equals(r.param("storeId"))));
		click(row("Marin Pizza House 2").findViewById(R.id.ImageView_favoriteIcon));
		// Unstarring in the Favorites view removes the only favourite, and its section header goes
		// with it.
		assertTrue(AppHost.runUntil(() -> rows().isEmpty()));
	}

	@Test
	public void setLocationToAZipOrACityReloadsForIt() throws Exception {
		openWithHomeZip();
		shadowOf(list).clickMenuItem(R.id.menu_location);
		SetLocationActivity zip = setLocation();
		((EditText) zip.findViewById(R.id.EditTextUserEnteredLocation)).setText("94103");
		click(zip.findViewById(R.id.ButtonUseThisLocation));
		assertTrue(AppHost.runUntil(() -> rows().equals(Arrays.asList("# Local", "Mission Tacos 1"))));
		// The typed zip replaces the home zip in the query, still with radius 15.
		assertTrue(requested("zipCode=94103&radius=15"));
		shadowOf(list).clickMenuItem(R.id.menu_location);
		SetLocationActivity city = setLocation();
		((EditText) city.findViewById(R.id.EditTextUserEnteredLocation)).setText("san rafael, ca");
		click(city.findViewById(R.id.ButtonUseThisLocation));
		assertTrue(AppHost.runUntil(() -> rows().contains("Marin Pizza House 2")));
		// The text "san rafael, ca" is sent as separate city and state parameters, with the space
		// form-encoded as '+'.
		assertTrue(requested("city=san+rafael&state=ca&radius=15"));
	}

	@Test
	public void offlineTheListShowsTheCachedStores() throws Exception {
		open();
		click(dialog(R.string.dialog_location_access_permission_message).getButton(DialogInterface.BUTTON_POSITIVE));
		fix(37.7725, -122.4090);
		assertTrue(AppHost.runUntil(() -> rows().contains("Mission Tacos 1")));
		List<String> cached = rows();
		// Removing index 0 destroys the first list and also drops it from opened, so close does
		// not destroy it a second time.
		opened.remove(0).pause().stop().destroy();
		// A null active network makes the app see no connection on its next start.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With the EULA accepted and registration done, the splash screen goes on to the list.
		prefs().edit().putBoolean("accepted_eula", true).putBoolean("done_registration", true).commit();
		start(SplashActivity.class, null);
		// Advances the main looper by three seconds, after which the splash has started the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalStoreActivity.class.getName(), next.getComponent().getClassName());
		list = start(LocalStoreActivity.class, next);
		// Gives the new list time for its start-up work before waiting on the rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Offline, the list must show exactly the rows cached from the earlier GPS load.
		assertTrue(AppHost.runUntil(() -> rows().equals(cached)));
		assertEquals(app.getString(R.string.toast_network_not_available) + "...\n" + app.getString(R.string.toast_loading_cache_data),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backShowsTheExitDialog() throws Exception {
		openWithHomeZip();
		back();
		click(dialog(R.string.dialog_exit_tip_calc_message).getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the exit dialog finishes the list activity.
		assertTrue(list.isFinishing());
	}
}
