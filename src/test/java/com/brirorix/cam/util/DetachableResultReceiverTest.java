/*
 * Checks that sending result code 1 with a null bundle to a fresh DetachableResultReceiver returns
 * without throwing.
 */
package com.brirorix.cam.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetachableResultReceiverTest {

	@Test
	public void resultWithoutDataIsDroppedQuietly() {
		new DetachableResultReceiver() {}.send(1, null);
	}
}
