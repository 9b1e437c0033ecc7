/*
 * Checks that HtmlPathResolver picks a page under PathLoader's base path. It prefers the folder
 * matching the device orientation and density, falls back to the plain html folder, and returns
 * null when no file exists.
 */
package com.belmetix.mobile.webview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HtmlPathResolverTest {

	/**
	 * Creates an empty file at base/path, making any missing folders first, since only the file's
	 * existence matters.
	 */
	private static void page(String base, String path) throws Exception {
		File file = new File(base, path);
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	@Test
	@Config(qualifiers = "port-hdpi")
	public void prefersOrientationAndDensityPageAndGivesNullWithoutPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String base = PathLoader.getInstance(activity).getBasePath();
		page(base, "html/registration.html");
		page(base, "html/portrait/hdpi/registration.html");
		page(base, "html/landscape/hdpi/registration.html");
		page(base, "html/multioffer.html");

		HtmlPathResolver resolver = HtmlPathResolver.getInstance(activity);
		// The qualifiers give portrait and hdpi, so portrait/hdpi wins over both the plain copy
		// and the landscape copy.
		assertEquals(base + "/html/portrait/hdpi/registration.html", resolver.getRegistrationPath(activity, false));
		assertEquals(base + "/html/multioffer.html", resolver.getMultiofferPath(activity, false));
		assertNull(resolver.getSingleofferPath(activity, false));
	}
}
