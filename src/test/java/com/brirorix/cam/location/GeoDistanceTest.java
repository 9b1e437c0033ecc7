/*
 * Checks that two points 0.009 degrees of latitude apart on the same meridian, about a kilometre,
 * are not within a 100 m range.
 */
package com.brirorix.cam.location;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoDistanceTest {

	@Test
	public void pointsAboutAKilometreApartAreOutOfAHundredMetreRange() {
		assertFalse(GeoDistance.isWithinRange(new double[] {37.7725, -122.4090}, new double[] {37.7815, -122.4090}, 100f));
	}
}
