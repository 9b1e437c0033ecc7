/*
 * Drives the screens reached from the store list by hand. open builds whatever activity an intent
 * resolves to and pushes it onto opened, closeTop pops the shown one and brings back the one
 * below, and next takes the intent the app started last. store leads from the permission dialog
 * through the home-location screen to a clicked store row, and offers and coupon build on it.
 * Tests check the shown text, the intents for call, share, calendar and map, the single image
 * download and its cache, the social screens and the map projection.
 */
package com.brirorix.cam.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorix.cam.R;
import com.brirorix.cam.data.provider.OfferImageTable;
import com.brirorix.cam.server.AppHost;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.ui.StoreOnMapActivity;
import com.brirorix.cam.util.ProgressDialogManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.socialapi.client.StatusService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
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
import org.robolectric.shadows.ShadowWebView;

/**
 * Offers, coupon image, sharing, web view and map, each opened from the store list as the app opens
 * them, on the local server's stores.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalOffersActivityTest {
	private LocalServer server;
	private Application app;
	/**
	 * Index 0 is the shown screen; those below it are paused and stopped.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void boot() throws Exception {
		server = AppHost.boot();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void close() {
		// The progress dialog is static, so it is dismissed before the activities go.
		ProgressDialogManager.dismissProgress();
		for (int i = 0; i < opened.size(); i++)
			(i == 0 ? opened.get(0).pause().stop() : opened.get(i)).destroy();
		server.stop();
	}

	/** Starts the activity of the app that the intent resolves to, on top of the one shown. */
	private Activity open(Intent intent) throws Exception {
		// An explicit intent names its class; an implicit one is resolved to the handling
		// activity, and the lookup throws if none resolves.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// As on a device, the screen below pauses before the new one is set up and stops only
		// after it is shown.
		if (!opened.isEmpty())
			opened.get(0).pause();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
		if (!opened.isEmpty())
			opened.get(0).stop();
		opened.add(0, controller);
		return controller.get();
	}

	/** Closes the activity shown; the one below comes back. */
	private void closeTop() {
		opened.remove(0).pause().stop().destroy();
		if (!opened.isEmpty())
			opened.get(0).restart().resume();
	}

	private Intent next() {
		// Fails if nothing was started since the last call, and takes the intent off the queue.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void click(View view) {
		// performClick returns false for a view without a click listener; idling runs the work the
		// click posted.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView text(View view, String text) {
		// Depth-first, returns the first TextView whose whole text equals the given one, or null.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = text(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks the list's row showing this text; false while there is none. */
	private static boolean clickRow(ListView list, String text) {
		// The adapter is null until data arrives; each row is built fresh, and a false return lets
		// runUntil try again.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, text) != null) {
				// The click passes the row, its position and the list's id for it, as a tap on the
				// list does.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return true;
			}
		}
		return false;
	}

	/** The store list for the home zip, as the app shows it first, with this store clicked. */
	private Intent store(String zip, String name) throws Exception {
		// The home zip is stored before the list opens so the list uses it.
		app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit()
				.putString("home_zip_code", zip).commit();
		LocalStoreActivity list = (LocalStoreActivity) open(new Intent(app, LocalStoreActivity.class));
		String ask = app.getString(R.string.dialog_location_access_permission_message);
		// Waits for the location-permission dialog, matched by its message so another dialog does
		// not count.
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ask.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		// Declining starts the home-location screen, which is opened and told to use the home
		// location.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		click(open(next()).findViewById(R.id.ButtonUseHomeLocation));
		assertTrue(AppHost.runUntil(() -> clickRow(list.searchFragment.getListView(), name)));
		// The intent the row click started is returned unopened, so a test can check or open it.
		return next();
	}

	private LocalOffersActivity offers(String zip, String name) throws Exception {
		LocalOffersActivity offers = (LocalOffersActivity) open(store(zip, name));
		// More than one row: the header alone is not enough, at least one coupon must be listed.
		assertTrue(AppHost.runUntil(() -> rows(offers).size() > 1));
		return offers;
	}

	/** The offers list as shown: "# header" or the coupon's title. */
	private static List<String> rows(LocalOffersActivity offers) {
		List<String> rows = new ArrayList<>();
		ListView list = offers.findViewById(android.R.id.list);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Header rows are bare TextViews; coupon rows are layouts with a title view.
			rows.add(row instanceof TextView ? "# " + ((TextView) row).getText()
					: ((TextView) row.findViewById(R.id.TextViewCouponTitle)).getText().toString());
		}
		return rows;
	}

	/** The coupon image screen of this coupon of Marin Pizza House (Dining). */
	private Intent coupon(String title) throws Exception {
		LocalOffersActivity offers = offers("94903", "Marin Pizza House");
		assertTrue(clickRow(offers.findViewById(android.R.id.list), title));
		return next();
	}

	private static ShadowWebView.LoadDataWithBaseURL shown(Activity activity) {
		// The last HTML loaded with a base URL into the offer web view, or null before any load.
		return shadowOf((WebView) activity.findViewById(R.id.WebView_offer_image)).getLastLoadDataWithBaseURL();
	}

	private int imageRequests() {
		int n = 0;
		// Counts every request the server saw for that image file.
		for (LocalServer.Request r : server.requests())
			n += r.path.endsWith("/coupon1001.jpg") ? 1 : 0;
		return n;
	}

	@Test
	public void offersListTheStoresCouponsUnderTheHeaderAndCallTheStore() throws Exception {
		LocalOffersActivity offers = offers("94903", "Marin Pizza House");
		assertEquals("Marin Pizza House", ((TextView) offers.findViewById(R.id.TextViewStoreName)).getText().toString());
		assertEquals("San Rafael, CA 94903", ((TextView) offers.findViewById(R.id.TextViewStoreAddress2)).getText().toString());
		List<String> rows = rows(offers);
		assertEquals("# Offers", rows.get(0));
		// Headers are dropped so only the coupon titles are compared, in list order.
		rows.removeIf(row -> row.startsWith("# "));
		assertEquals(Arrays.asList("2 for 1 Pizza", "Free Soda"), rows);

		click(offers.findViewById(R.id.ImageViewPhoneCall));
		Intent call = next();
		// The call button fires ACTION_CALL with the store's number; the menu item gives the same
		// number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4155550101", call.getDataString());
		shadowOf(offers).clickMenuItem(R.id.menu_call);
		assertEquals("tel:4155550101", next().getDataString());

		// the row's share icon keeps that coupon for the channel picked
		ListView list = offers.findViewById(android.R.id.list);
		// The row is built fresh at the index of "Free Soda".
		View soda = list.getAdapter().getView(rows(offers).indexOf("Free Soda"), null, list);
		// the list moves the shared cursor by its own positions, the header's included
		list.getItemIdAtPosition(list.getCount() - 1);
		click(soda.findViewById(R.id.ImageViewShareButton));
		// Item 2 of the share dialog is the e-mail channel; the send intent comes wrapped in the
		// started intent's EXTRA_INTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Free Soda at Marin Pizza House http://pizza.deals.example/soda", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aStoreWithoutPhoneToastsAndACouponWithoutImageOpensItsPage() throws Exception {
		LocalOffersActivity offers = offers("10001", "Penn Station Deli");
		// With no phone number the number view is gone, and the call button only toasts.
		assertEquals(View.GONE, offers.findViewById(R.id.TextViewPhoneNumber).getVisibility());
		click(offers.findViewById(R.id.ImageViewPhoneCall));
		assertEquals(app.getString(R.string.toast_phone_number_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		assertTrue(clickRow(offers.findViewById(android.R.id.list), "Free Coffee"));
		// A coupon without an image starts its image screen, which starts the coupon's page and
		// finishes.
		Activity image = open(next());
		Intent page = next();
		assertTrue(image.isFinishing());
		WebView view = open(page).findViewById(R.id.WebView_offer_image);
		assertEquals("http://deli.deals.example/coffee", shadowOf(view).getLastLoadedUrl());
		// and again when the screen is re-created
		opened.set(0, opened.get(0).recreate());
		view = opened.get(0).get().findViewById(R.id.WebView_offer_image);
		assertEquals("http://deli.deals.example/coffee", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aCouponDownloadsItsImageOnceAndThenShowsItFromTheCache() throws Exception {
		Intent coupon = coupon("2 for 1 Pizza");
		Activity first = open(coupon);
		assertTrue(AppHost.runUntil(() -> shown(first) != null));
		assertEquals(1, imageRequests());
		// Column 4 holds the server path and column 2 the local directory; the cursor is closed by
		// the try block.
		try (Cursor row = app.getContentResolver().query(OfferImageTable.offerImageUri, null,
				"COUPON_ID=?", new String[] { "1001" }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("http://www.deals.example/coupons-n/images/coupon1001.jpg", row.getString(4));
			File file = new File(row.getString(2), "1001.jpg");
			assertTrue(file.length() > 512);
			// The base URL is the directory as a file URL, so the relative src "1001.jpg" resolves
			// to the cached file.
			assertEquals("file://" + row.getString(2), shown(first).baseUrl);
		}
		// a Dining coupon shows the printed-copy message above the image
		assertTrue(shown(first).data.contains(app.getString(R.string.printed_copy_msg) + "</p><p align=\"center\"><img src=\"1001.jpg\""));

		// The first image screen is destroyed; the second is opened from the same intent.
		closeTop();
		Activity second = open(coupon);
		assertTrue(AppHost.runUntil(() -> shown(second) != null));
		assertTrue(shown(second).data.contains("<img src=\"1001.jpg\""));
		// Still one request: the second screen showed the cached file.
		assertEquals(1, imageRequests());
	}

	@Test
	public void emailMessageAndCalendarCarryTheCouponsTextAndDate() throws Exception {
		Activity image = open(coupon("2 for 1 Pizza"));
		String text = "2 for 1 Pizza at Marin Pizza House http://pizza.deals.example/2for1";
		click(image.findViewById(R.id.button_email));
		// E-mail and message intents come wrapped in the started intent's EXTRA_INTENT.
		Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("2 for 1 Pizza", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
		click(image.findViewById(R.id.button_message));
		Intent sms = next().getParcelableExtra(Intent.EXTRA_INTENT);
		// "smsto:" carries no number; the text goes in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
		click(image.findViewById(R.id.button_calendar));
		Intent event = next();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		// The calendar month argument counts from 0; the event begins at local midnight of the
		// coupon's end date.
		assertEquals(new GregorianCalendar(2030, 11, 31).getTimeInMillis(), event.getLongExtra("beginTime", 0));
		assertEquals(text, event.getStringExtra("description"));
		assertTrue(event.getBooleanExtra("allDay", false));
	}

	@Test
	public void facebookPostsAndTwitterTweetsTheCouponsText() throws Exception {
		Activity image = open(coupon("Free Soda"));
		String text = "Free Soda at Marin Pizza House http://pizza.deals.example/soda";
		click(image.findViewById(R.id.button_facebook));
		Activity facebook = open(next());
		View upload = facebook.findViewById(R.id.uploadButton);
		// The upload button stays hidden until login is clicked.
		assertEquals(View.INVISIBLE, upload.getVisibility());
		click(facebook.findViewById(R.id.login));
		assertEquals(View.VISIBLE, upload.getVisibility());
		// The recorded posts are cleared so index 0 holds this upload's entry.
		com.facebook.android.h.posts.clear();
		click(upload);
		shadowOf(Looper.getMainLooper()).idle();
		Object[] post = com.facebook.android.h.posts.get(0);
		assertEquals("me/feed", post[0]);
		assertEquals(text, ((Bundle) post[2]).getString("message"));
		assertEquals("Store Name: Marin Pizza House", ((Bundle) post[2]).getString("caption"));
		assertTrue(facebook.isFinishing());
		// A second login click logs out: the upload button hides again and a toast confirms it.
		click(facebook.findViewById(R.id.login));
		assertEquals(View.INVISIBLE, upload.getVisibility());
		assertEquals("You have logged out", ShadowToast.getTextOfLatestToast());
		// Closing the social screen brings the image screen back.
		closeTop();

		click(image.findViewById(R.id.button_twitter));
		Activity twitter = open(next());
		assertEquals(text, ((EditText) twitter.findViewById(R.id.twitterTextEditText)).getText().toString());
		// Updates are cleared, and a tweet without user name and password only toasts.
		StatusService.updates.clear();
		click(twitter.findViewById(R.id.tweetButton));
		assertEquals(app.getString(R.string.twitter_missing_id_pass), ShadowToast.getTextOfLatestToast());
		((EditText) twitter.findViewById(R.id.twitterUserNameEditText)).setText("pat");
		((EditText) twitter.findViewById(R.id.twitterPasswordEditText)).setText("secret");
		click(twitter.findViewById(R.id.tweetButton));
		// The tweet finishes asynchronously, so the test waits for the screen to close.
		assertTrue(AppHost.runUntil(twitter::isFinishing));
		assertEquals(text, StatusService.updates.get(0).text);
		assertEquals(app.getString(R.string.twitter_tweet_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sponsoredDetailShowsTheStoreAndCallsAndMapsIt() throws Exception {
		Activity detail = open(store("94903", "Fourth Street Sushi"));
		// A sponsored store opens a detail screen instead of the offers list.
		assertEquals(SponsoredDetailActivity.class, detail.getClass());
		for (String shown : new String[] { "Fourth Street Sushi", "Fresh rolls daily", "900 4th St", "San Rafael, CA 94901", "4155550103" })
			assertNotNull(shown, text(detail.getWindow().getDecorView(), shown));
		click(detail.findViewById(R.id.ImageView_call));
		assertEquals("tel:4155550103", next().getDataString());
		click(detail.findViewById(R.id.ImageView_map));
		Intent map = next();
		assertEquals(StoreOnMapActivity.class.getName(), map.getComponent().getClassName());
		// The latitude is passed as a string extra.
		assertEquals("37.974", map.getStringExtra("storeLat"));
	}

	@Test
	public void theMapCentresZoomedInOnTheStore() throws Exception {
		LocalOffersActivity offers = offers("94903", "Marin Pizza House");
		shadowOf(offers).clickMenuItem(R.id.menu_map);
		StoreOnMapActivity map = (StoreOnMapActivity) open(next());
		MapView view = map.findViewById(R.id.mapview);
		assertTrue(view.getWidth() > 0);
		// GeoPoint takes microdegrees, so 38020000 is 38.02 degrees, the store's position, which
		// must map to the centre pixel.
		Point store = view.getProjection().toPixels(new GeoPoint(38020000, -122545000), null);
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), store);
		// a thousandth of a degree north is well above it
		assertTrue(view.getProjection().toPixels(new GeoPoint(38021000, -122545000), null).y < store.y - 20);
		// The view is drawn once into a bitmap of its own size; the test fails if drawing throws.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
