/*
 * Walks the first-run screens against the app's local server. The splash picks the next screen
 * after three seconds from two stored flags and the network, the agreement screen stores the
 * acceptance, registration checks the zip and signs up, and the Belmetix screen sends the form
 * filled in the SDK screen to the server before opening the store list, even after being
 * recreated. Each test boots a fresh server; preferences carry over between steps within a test.
 */
package com.brirorix.cam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.brirorix.cam.R;
import com.brirorix.cam.server.AppHost;
import com.brirorix.cam.server.LocalServer;
import com.brirorix.cam.ui.phone.BelmetixActivity;
import com.brirorix.cam.ui.phone.LocalStoreActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The first run, screen by screen, as the app leads from one to the next. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	private LocalServer server;
	/**
	 * The application context supplies preferences, strings and system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() throws Exception {
		server = AppHost.boot();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return app.getSharedPreferences(app.getString(R.string.preferences_name), 0);
	}

	@Test
	public void splashLeadsOnAfterThreeSecondsByTheStoredFlagsAndTheNetwork() throws Exception {
		// Each case is accepted flag, registered flag, network present, expected next screen: no
		// acceptance leads to the agreement, acceptance alone to registration, both with network
		// to Belmetix, both offline to the store list.
		Object[][] cases = {{false, false, true, EulaActivity.class}, {true, false, true, RegistrationActivity.class},
				{true, true, true, BelmetixActivity.class}, {true, true, false, LocalStoreActivity.class}};
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		for (Object[] c : cases) {
			prefs().edit().putBoolean("accepted_eula", (Boolean) c[0]).putBoolean("done_registration", (Boolean) c[1]).commit();
			// The network is removed and never restored, so the offline case must come last.
			if (!(Boolean) c[2])
				shadowOf(connectivity).setActiveNetworkInfo(null);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// After 2900 ms nothing has started; the next 100 ms reach the 3000 ms mark and the
			// next screen starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
			assertNull(shadowOf(splash).peekNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity takes the intent off the queue, so each case sees only its
			// own.
			assertEquals(((Class<?>) c[3]).getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void agreeStoresTheAcceptanceAndOpensRegistration() throws Exception {
		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
		eula.findViewById(R.id.ButtonEulaAgree).performClick();
		assertTrue(prefs().getBoolean("accepted_eula", false));
		assertEquals(RegistrationActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		assertTrue(eula.isFinishing());
	}

	/** Types the zip on Registration and taps OK. */
	private static RegistrationActivity register(String zip) {
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) registration.findViewById(R.id.EditTextZipCodeText)).setText(zip);
		registration.findViewById(R.id.ButtonRegistrationOk).performClick();
		return registration;
	}

	@Test
	public void registrationSignsUpTheHomeZipAndStoresTheUser() throws Exception {
		RegistrationActivity registration = register("94903");
		// Sign-up goes to the local server, so the test waits for the screen to finish rather than
		// checking at once.
		assertTrue(AppHost.runUntil(registration::isFinishing));
		assertTrue(prefs().getBoolean("done_registration", false));
		assertEquals("94903", prefs().getString("home_zip_code", null));
		// uid and secret_id only have to be non-empty; the server assigns them.
		assertFalse(prefs().getString("uid", "").isEmpty());
		assertFalse(prefs().getString("secret_id", "").isEmpty());
		assertEquals(BelmetixActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationToastsABadZipAndStays() throws Exception {
		// Four digits fail the check: a toast, no service, no stored flag.
		RegistrationActivity registration = register("9490");
		assertEquals(app.getString(R.string.enter_valid_Zip_code), ShadowToast.getTextOfLatestToast());
		assertFalse(registration.isFinishing());
		// No started service means no sign-up was sent.
		assertNull(shadowOf(registration).getNextStartedService());
		assertFalse(prefs().getBoolean("done_registration", false));
	}

	/** Registers, fills the SDK's form and comes back to Belmetix, which sends the registration. */
	private static ActivityController<BelmetixActivity> belmetixSendingTheSdkForm() throws Exception {
		RegistrationActivity registration = register("94903");
		assertTrue(AppHost.runUntil(registration::isFinishing));
		// Belmetix is built from the intent the registration screen started.
		ActivityController<BelmetixActivity> belmetix = Robolectric.buildActivity(BelmetixActivity.class,
				shadowOf(registration).getNextStartedActivity()).setup();
		// Belmetix first starts the SDK's form; its class is loaded by name from that intent.
		Intent sdkScreen = shadowOf(belmetix.get()).getNextStartedActivity();
		Activity form = Robolectric.buildActivity(Class.forName(sdkScreen.getComponent().getClassName()).asSubclass(Activity.class), sdkScreen).setup().get();
		((EditText) form.findViewById(R.id.first_name)).setText("Ann");
		((EditText) form.findViewById(R.id.last_name)).setText("Lee");
		((EditText) form.findViewById(R.id.email)).setText("ann@example.com");
		// The register click must finish the form.
		form.findViewById(R.id.register).performClick();
		assertTrue(form.isFinishing());
		// pause then resume stands for the return from the form; the controller is handed back
		// with the send under way.
		return belmetix.pause().resume();
	}

	@Test
	public void belmetixSendsTheSdkRegistrationToTheServerAndOpensTheStoreList() throws Exception {
		ActivityController<BelmetixActivity> belmetix = belmetixSendingTheSdkForm();
		// Fails if Belmetix never finishes.
		assertTrue(AppHost.runUntil(belmetix.get()::isFinishing));
		LocalServer.Request update = null;
		// The last /user/update request is kept; with none, update stays null and the next line
		// throws.
		for (LocalServer.Request request : server.requests())
			if (request.path.endsWith("/user/update"))
				update = request;
		// First and last name are sent as one name split by a space.
		assertEquals("Ann Lee", update.param("name"));
		assertEquals("ann@example.com", update.param("email"));
		assertTrue(prefs().getBoolean("isRegisteredWithBelmetix", false));
		Intent next = shadowOf(belmetix.get()).getNextStartedActivity();
		assertEquals(LocalStoreActivity.class.getName(), next.getComponent().getClassName());
		// The store list is opened with IsLogin set.
		assertTrue(next.getBooleanExtra("IsLogin", false));
	}

	@Test
	public void belmetixRecreatedWhileTheRegistrationIsPendingStillOpensTheStoreList() throws Exception {
		// recreate follows the resume at once, while the server's reply is still outstanding; the
		// new instance must still finish and open the store list.
		ActivityController<BelmetixActivity> belmetix = belmetixSendingTheSdkForm().recreate();
		assertTrue(AppHost.runUntil(belmetix.get()::isFinishing));
		assertEquals(LocalStoreActivity.class.getName(), shadowOf(belmetix.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
