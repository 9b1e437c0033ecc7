/*
 * Checks FormValidator.validate on US postal codes, email addresses and country codes. Each field
 * is given a list of rule names, and the app is passed as context.
 */
package com.belmetix.mobile.webview.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belmetix.mobile.webview.sdk.f;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

	@Test
	public void checksUsPostalCodeEmailAndCountryCode() {
		Application app = RuntimeEnvironment.getApplication();
		// the country comes from the SDK's seed, as BelmetixActivity gives it
		f.b(app).a(Collections.singletonMap("country", "US"));
		Map countryMap = Collections.singletonMap("US", "US");
		String[] postalcode = {"required", "postalcode"};
		String[] email = {"required", "email"};
		String[] country = {"country"};

		assertTrue(FormValidator.validate("zip", "94903", postalcode, countryMap, app));
		// Surrounding spaces are tolerated, and the nine-digit ZIP+4 form passes as well as five
		// digits.
		assertTrue(FormValidator.validate("zip", " 94903-1234 ", postalcode, countryMap, app));
		assertFalse(FormValidator.validate("zip", "9490", postalcode, countryMap, app));
		// An empty value fails when "required" is in the rule list.
		assertFalse(FormValidator.validate("zip", "", postalcode, countryMap, app));

		assertTrue(FormValidator.validate("email", "jane.doe@example.com", email, null, app));
		// An address with no dot in its domain part is rejected.
		assertFalse(FormValidator.validate("email", "jane@example", email, null, app));

		assertTrue(FormValidator.validate("country", "US", country, null, app));
		// Country codes match case-sensitively, and an unknown code such as XX fails.
		assertFalse(FormValidator.validate("country", "us", country, null, app));
		assertFalse(FormValidator.validate("country", "XX", country, null, app));
	}
}
