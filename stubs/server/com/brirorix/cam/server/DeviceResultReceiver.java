/*
 * Part of the start command and the tests, not of the app: the device's ResultReceiver. Robolectric's
 * own shadow calls onReceiveResult on the sender's thread; this shadow implements nothing, so the
 * framework's own send() runs, as on a device: it posts the result to the Handler the receiver was
 * made with, or calls onReceiveResult at once when it has none. robolectric.properties applies it.
 */
package com.brirorix.cam.server;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

@Implements(ResultReceiver.class)
public class DeviceResultReceiver {
}
