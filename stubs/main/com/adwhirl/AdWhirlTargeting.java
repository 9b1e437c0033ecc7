/*
 * Stand-in for the AdWhirl ad mediation SDK's targeting values. No ad network is asked for
 * anything, so the setters do nothing.
 */
package com.adwhirl;

public class AdWhirlTargeting {

	public enum Gender {
		FEMALE
	}

	public static void setGender(Gender gender) {
	}

	public static void setPostalCode(String postalCode) {
	}

	public static void setSearchAdsText(String searchAdsText) {
	}
}
