/*
 * Checks one trimmed form value against a list of named rules and returns whether it passed all of
 * them. Rules run in the order given, and the first failing rule ends the check with false. The
 * postal code rule reads the gateway country from the SDK settings and maps it through the
 * supplied country map to choose a regional format.
 */
package com.belmetix.mobile.webview.util;

import android.app.Application;
import android.content.Context;

import com.belmetix.mobile.webview.sdk.SdkProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class FormValidator {
	/**
	 * Each failure message goes here, but every call builds a fresh validator, so messages from
	 * one call are not kept for the next.
	 */
	private ArrayList errors = new ArrayList();

	private void addError(String error) {
		errors.add(error);
	}

	/**
	 * Rule names must match exactly, case included; any name other than required, postalcode,
	 * email or country is skipped.
	 */
	public static boolean validate(String name, String value, String[] rules, Map countryMap, Context context) {		
		FormValidator validator = new FormValidator();
		boolean isValid = true;

		if (rules == null || rules.length == 0) { //nothing to validate
			return true;
		}

		// A null value fails even when no rule is required, while an empty string passes every
		// rule except required.
		if (value != null) {
			value = value.trim();
		} else {
			return false;
		}

		for (String rule : rules) {
			if (rule.equals("required")) {
				if (value.length() == 0) {
					validator.addError(name + " is required.");
					return false;
				}
			}

			if (rule.equals("postalcode")) {
				String country = null;
				// With no country map, country stays null, so none of the format branches runs and
				// any value passes.
				if (countryMap != null) {
					String gatewayCountry = SdkProvider.getInstance((Application)context.getApplicationContext())
						.getSettings().getCountry();
					if (gatewayCountry != null) {
						country = (String)countryMap.get(gatewayCountry);
					}
					// A gateway country missing from the map, or no gateway country at all, falls
					// back to the US format.
					if (country == null) {
						country = "US";
					}
				}
				
				if (value == null ) {
					isValid = false;
				} else if ("US".equals(country)) {
					// US postal codes may be 5 digits or 9 digits seperated by
					// a '-'
					if (!Pattern.matches("[0-9]{5}", value)
						&& !Pattern.matches("[0-9]{5}(-)[0-9]{4}", value)) {
						isValid = false;
					}
				} else if ("IN".equals(country)) {
					// India postal codes are 6 digits
					if (!Pattern.matches("[0-9]{6}", value)) {
						isValid = false;
					}
				} else if ("GB".equals(country)) {
					// Some Examples:EC1A 1BB, W1A 0AX, M1 1AA, B33 8TH, CR2 6XH, DN55 1PT
					String regex = "^([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9]?[A-Za-z])))) {0,1}[0-9][A-Za-z]{2})$";
					if (!Pattern.matches(regex, value)) {
						isValid = false;
					}
				} else if ("CA".equals(country)) {
					// Accepts any number of spaces between the halves, so "K1A 0B6" and "k1a0b6"
					// both pass; the country list has no D, F, I, O, Q, U, W or Z as the first
					// letter.
					String regex = "(?i)[ABCEGHJKLMNPRSTVXY][0-9](?i)[A-Z](\\s)*[0-9](?i)[A-Z][0-9]";
					if (!Pattern.matches(regex, value)) {
						isValid = false;
					}
				}
				// if postalcode is invalid
				if (!isValid) {
					validator.addError(name + " must be a valid postal code.");
					return false;
				} 
			}

			if (rule.equals("email")) {
				if (value == null 
					|| !Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}",
							value)) {
					validator.addError(name + " must be a valid email address.");
					return false;
				}
			}
			
			if (rule.equals("country")) {
				if (value == null) {
					isValid = false;
				} else {
					// ISO codes are upper case and contains is case-sensitive, so "US" passes but
					// "us" fails.
					List countries = Arrays.asList(Locale.getISOCountries());
					if (!countries.contains(value)) {
						isValid = false;
					}
				} if (!isValid) {
					validator.addError(name + " must be a valid 2 letter country code defined in ISO 3166");
					return false;
				}
			}
		}
		return true;
	}
}
