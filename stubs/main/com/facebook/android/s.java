/*
 * Stand-in for the old Facebook Android SDK's error type (obfuscated name "s").
 */
package com.facebook.android;

public class s extends RuntimeException {
}
