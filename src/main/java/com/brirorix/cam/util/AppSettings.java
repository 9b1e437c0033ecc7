package com.brirorix.cam.util;

import java.util.Observable;
import java.util.StringTokenizer;

public final class AppSettings extends Observable {

	private static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null)
			instance = new AppSettings();

		return instance;
	}

	/**
	 * Lower-cases the input and capitalizes the first letter of each word.
	 */
	public static String capitalizeWords(String input) {
		StringBuffer sb = new StringBuffer();
		input = input.toLowerCase();

		StringTokenizer st = new StringTokenizer(input);
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			// StringTokenizer never yields empty tokens, so substring(0, 1) always has a
			// character; "hELLO  wORLD" becomes "Hello World".
			String firstCharacter = word.substring(0, 1);
			word = firstCharacter.toUpperCase() + word.substring(1);

			sb.append(word + " ");
		}

		// Trim drops the space appended after the last word; empty or blank input yields "".
		String output = sb.toString();
		return output.trim();
	}

	public final void notifyChanged(Object o) {
		// Without setChanged, notifyObservers would skip every observer.
		setChanged();
		notifyObservers(o);
	}

	/**
	 * Longitude of the chosen GPS location.
	 */
	public static String longitude = null;

	/**
	 * The state name
	 */
	public static String stateName = null;
	public static String cityName = null;
	public static String latitude = null;
	public static String homeZip = null;

	// flags
	public static boolean radiusChanged = false;
	public static boolean isAdsEnabled = false;
	public static boolean locationChanged = false;

	/**
	 * The zip code the user entered last
	 */
	public static String enteredZip = "";

	/**
	 * Search radius in miles
	 */
	public static int searchRadius = 15;

}
