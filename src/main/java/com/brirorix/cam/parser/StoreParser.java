/*
 * Parses store-list JSON responses from a UTF-8 stream into Store objects, each carrying its
 * coupons as StoreData. The public parseStores opens a reader and passes the array key. The
 * private overload reads status first and then one top-level field per pass, calling parseStore
 * for each element of the keyed array. parseStore calls parseCoupons for the coupons array, which
 * calls parseCoupon for each coupon. The outcome goes to AppState: categoryState is 1 under status
 * 200 and 2 under status 500, and lastMessage and lastCode are taken from the error object.
 */
package com.brirorix.cam.parser;

import android.text.TextUtils;
import android.util.Log;

import com.brirorix.cam.adapter.Store;
import com.brirorix.cam.adapter.StoreData;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.JsonStreamReader;
import com.brirorix.cam.util.JsonValueType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StoreParser {

	private static final String tag = StoreParser.class.getSimpleName();

	/**
	 * Matches field names case-insensitively and skips unknown ones.
	 */
	private static Store parseStore(JsonStreamReader parser) throws IOException {
		String name = null;
		Store store = new Store();
		parser.beginObject();
		while (parser.hasNext()) {
			name = parser.nextName();
			if (name.equalsIgnoreCase("city")) {
				store.city = parser.nextString();
			} else if (name.equalsIgnoreCase("phone")) {
				store.phone = parser.nextString();
			} else if (name.equalsIgnoreCase("state")) {
				store.state = parser.nextString();
			} else if (name.equalsIgnoreCase("streetAddress")) {
				store.address = parser.nextString();
			} else if (name.equalsIgnoreCase("zip")) {
				store.zip = parser.nextString();
			} else if (name.equalsIgnoreCase("category")) {
				store.category = parser.nextString();
			} else if (name.equalsIgnoreCase("description")) {
				store.description = parser.nextString();
			} else if (name.equalsIgnoreCase("distance")) {
				String distance = parser.nextString();
				distance = formatDistance(distance, 4);
				store.distance = distance;
			} else if (name.equalsIgnoreCase("id")) {
				// Accepts the id as a number or a string; a number goes through Long.toString, so
				// 42 becomes "42".
				if (parser.peek() == JsonValueType.NUMBER) {
					store.storeId = Long.toString(parser.nextLong());
				} else {
					store.storeId = parser.nextString();
				}
			} else if (name.equalsIgnoreCase("lat")) {
				store.latitude = parser.nextString();
			} else if (name.equalsIgnoreCase("lon")) {
				store.longitude = parser.nextString();
			} else if (name.equalsIgnoreCase("logo")) {
				store.storeLogo = parser.nextString();
			} else if (name.equalsIgnoreCase("name")) {
				store.name = parser.nextString();
			} else if (name.equalsIgnoreCase("type")) {
				store.storeType = parser.nextString();
			} else if (name.equalsIgnoreCase("url")) {
				store.storeUrl = parser.nextString();
			} else if (name.equalsIgnoreCase("coupons")) {
				// Coupons receive the id and name read so far, so values that appear after
				// "coupons" in the object are not copied into them.
				store.coupons = parseCoupons(parser, store.storeId, store.name);
			} else {
				parser.skipValue();
			}
		}
		parser.endObject();
		return store;
	}

	/**
	 * Truncates rather than rounds, keeping the first decimalPlaces characters. With 4, "12.3456"
	 * becomes "12.3", "1234.5" becomes "1234" and "5" stays "5". Empty, zero, negative or
	 * unparsable input becomes "0".
	 */
	private static String formatDistance(String distance, int decimalPlaces) {
		if (TextUtils.isEmpty(distance)) {
			distance = "0";
		} else {
			try {
				if (Double.parseDouble(distance) <= 0.000000) {
					distance = "0";
				} else if (distance.length() > decimalPlaces) {
					distance = distance.substring(0, decimalPlaces);
				}
			} catch (Exception exc) {
				distance = "0";
			}
		}
		return distance;
	}

	/**
	 * jsonKey names the store array, and "status" must be the first field. Each deletedStoreIds
	 * entry must be an object whose values are all strings.
	 */
	private static ArrayList parseStores(JsonStreamReader parser, String jsonKey)
			throws IOException {
		ArrayList stores = new ArrayList();
		String name = null;
		String status = "";
		parser.beginObject();
		while (parser.hasNext()) {
			if (name == null) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("status"))
					status += parser.nextInt();
			}
			if (status.equals("200")) {
				name = parser.nextName();
				// The array key is compared case-insensitively, as are the other field names.
				if (name.equalsIgnoreCase(jsonKey)) {
					parser.beginArray();
					while (parser.hasNext()) {
						stores.add(parseStore(parser));
					}
					parser.endArray();
				} else if (name.equalsIgnoreCase("deletedStoreIds")) {
					// deleted store entries are read and discarded
					parser.beginArray();
					while (parser.hasNext()) {
						parser.beginObject();
						while (parser.hasNext()) {
							parser.nextName();
							parser.nextString();
						}
						parser.endObject();
					}
					parser.endArray();
				} else {
					parser.skipValue();
				}
				// Set on every field handled under status 200.
				AppState.categoryState = 1;
			} else if (status.equals("500")) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("error")) {
					parser.beginObject();
					while (parser.hasNext()) {
						name = parser.nextName();
						if (name.equalsIgnoreCase("msg")) {
							AppState.lastMessage = parser.nextString();
							Log.e(tag, "Server Error Msg: "
									+ AppState.lastMessage);
						} else if (name.equalsIgnoreCase("code")) {
							// The code must be readable as an int.
							AppState.lastCode = parser.nextInt();
						} else {
							parser.skipValue();
						}

					}
					parser.endObject();
				} else {
					parser.skipValue();
				}
				AppState.categoryState = 2;
			} else if (parser.hasNext()) {
				// Any other status: the remaining fields are skipped.
				parser.nextName();
				parser.skipValue();
			}

		}
		parser.endObject();
		return stores;
	}

	/**
	 * Expects a JSON array and returns one StoreData per element, in order.
	 */
	private static ArrayList parseCoupons(JsonStreamReader parser, String storeId,
			String storeName) throws IOException {
		ArrayList coupons = new ArrayList();
		parser.beginArray();
		while (parser.hasNext()) {
			coupons.add(parseCoupon(parser, storeId, storeName));
		}
		parser.endArray();
		return coupons;
	}

	public static ArrayList parseStores(InputStream in, String jsonKey)
			throws IOException {
		JsonStreamReader reader = new JsonStreamReader(new InputStreamReader(
				in, "UTF-8"));
		try {
			return StoreParser.parseStores(reader, jsonKey);
		} finally {
			reader.close();
		}
	}

	/**
	 * Stores coupon fields in StoreData members whose names differ from their content. storeId and
	 * storeName go to distance and phone, couponCode to state, enddate to zip, id to storeId,
	 * imageurl to address, couponurl to city, name to name, and latest to favorite as "true" or
	 * "false". For example, {"id":5,"latest":true} gives storeId 5 and favorite "true".
	 */
	private static StoreData parseCoupon(JsonStreamReader parser, String storeId, String storeName)
			throws IOException {
		String name = null;
		StoreData coupon = new StoreData();
		// Set before the object is read, so every coupon carries its owning store's id and name
		// even when it has no other fields.
		coupon.distance = storeId;
		coupon.phone = storeName;
		parser.beginObject();
		while (parser.hasNext()) {
			name = parser.nextName();
			if (name.equalsIgnoreCase("couponCode"))
				coupon.state = parser.nextString();
			else if (name.equalsIgnoreCase("enddate"))
				coupon.zip = parser.nextString();
			else if (name.equalsIgnoreCase("id"))
				coupon.storeId = parser.nextInt();
			else if (name.equalsIgnoreCase("imageurl"))
				coupon.address = parser.nextString();
			else if (name.equalsIgnoreCase("latest"))
				coupon.favorite = parser.nextBoolean() ? "true" : "false";
			else if (name.equalsIgnoreCase("name"))
				coupon.name = parser.nextString();
			else if (name.equalsIgnoreCase("couponurl"))
				coupon.city = parser.nextString();
			else
				parser.skipValue();
		}
		parser.endObject();
		return coupon;
	}

}
