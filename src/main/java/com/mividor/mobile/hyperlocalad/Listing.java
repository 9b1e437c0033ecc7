package com.mividor.mobile.hyperlocalad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for a business listing. Contains various business data as well as a
 * banner, which is initially null and is loaded in the background once the
 * Listing is created. If the listing doesn't contain a banner image then no
 * banner image will ever be on hand.
 * 
 * @see SearchResponse
 */
final class Listing implements ResponseCallback {

	/**
	 * Checked in this order; the first non-blank value becomes the summary.
	 */
	private static String[] DESCRIPTION_KEYS = { "slogan", "description1", "additionalText" };

	private String listingId;
	private String businessName;
	private String phone;
	private boolean omitPhone;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String moreInfoUrl;
	private double averageRating;
	private int ratingCount;
	private double distance;
	private double latitude;
	private double longitude;
	private boolean hasLocation = false;
	private boolean hasCoupon = false;
	private String openHours;
	private String description;
	private String summary;
	private BitmapDrawable banner;
	private String distribAdImageUrl;
	private String baseClickUrl;
	private String clickUrl;

	public Listing(JSONObject object) throws JSONException {
		// listingId, businessName, moreInfoURL and baseClickURL are read with getString, which
		// throws JSONException when the key is missing. All other fields are optional.
		this.listingId = object.getString("listingId");
		this.businessName = getStringOrThrow("businessName", object);
		this.phone = readOptString("phone", object);
		this.omitPhone = object.optBoolean("omitPhone", false);

		// The partner parameter, URL-encoded, goes before the first "&" after "dest", or at the
		// end if there is none. For example, "dest=a&x=1" becomes
		// "dest=a%26partnerid%3DPARTNER_ID&x=1". With no "dest", the search for "&" starts at 0.
		String moreInfoUrl = getStringOrThrow("moreInfoURL", object);
		if (moreInfoUrl != null){
			int destIndex = moreInfoUrl.indexOf("dest");
			int startIndex = moreInfoUrl.indexOf("&", destIndex);
			if(startIndex == -1){
				moreInfoUrl += "%26partnerid%3DPARTNER_ID"; 
			}else{
				moreInfoUrl = moreInfoUrl.substring(0,startIndex)+ "%26partnerid%3DPARTNER_ID"+moreInfoUrl.substring(startIndex); 
			}
		}
		this.moreInfoUrl = moreInfoUrl;
		
		this.street = readOptString("street", object);
		this.city = readOptString("city", object);
		this.zip = readOptString("zip", object);
		this.state = readOptString("state", object);

		this.baseClickUrl = getStringOrThrow("baseClickURL", object);
		// The click URL is the base URL with every "/c/" replaced by "/d/", e.g. ".../c/12"
		// becomes ".../d/12". A blank base URL leaves both null.
		this.clickUrl = baseClickUrl == null ? null : baseClickUrl.replace("/c/", "/d/");
		
		String ratingCountString = readOptString("ratingCount", object);
		if (ratingCountString != null) {
			// parseInt throws an unchecked NumberFormatException on non-numeric text, and this
			// escapes the constructor.
			this.ratingCount = Integer.parseInt(ratingCountString);
		}

		String averageRatingString = readOptString("averageRating", object);
		if (averageRatingString != null) {
			this.averageRating = Double.parseDouble(averageRatingString);
		}

		String latitudeString = readOptString("latitude", object);
		String longitudeString = readOptString("longitude", object);
		// A location needs both coordinates; otherwise latitude and longitude stay 0 and
		// hasLocation stays false.
		if (latitudeString != null && latitudeString.length() > 0 && longitudeString != null
				&& longitudeString.length() > 0) {
			this.latitude = Double.parseDouble(latitudeString);
			this.longitude = Double.parseDouble(longitudeString);
			this.hasLocation = true;
		}
		// The distance defaults to 0 when absent.
		this.distance = object.optDouble("distance", 0);

		String couponUrl = object.optString("couponURL", "").trim();
		this.hasCoupon = false;

		if (couponUrl.length() > 0) {
			this.hasCoupon = true;
		}

		this.openHours = readOptString("openHours", object);
		this.description = readOptString("description1", object);

		this.summary = "";
		for (int i = 0; i < DESCRIPTION_KEYS.length; i++) {
			String value = readOptString(DESCRIPTION_KEYS[i], object);
			if (value != null && value.length() > 0) {
				// HTML markup is stripped down to plain text.
				this.summary =  Html.fromHtml(value).toString();
				break;
			}
		}

		String generalString = object.optString("additionalText", "").trim();
		// Writes the trimmed additionalText back into the caller's JSONObject under "generalInfo".
		object.put("generalInfo", generalString);

		// Check if we have a banner image url present for this listing,
		// and in case we do, request it from the server.
		this.distribAdImageUrl = readOptString("distribAdImage", object);

		if (distribAdImageUrl != null) {
			// Start up our get image request now that we have a url.
			try {
				// This listing is its own callback. The banner arrives on a separate thread, and
				// getBanner returns null until onSuccess sets it.
				ReportRequestTask request = new ReportRequestTask(this, distribAdImageUrl, null);
				new Thread(request).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing key throws; a present but blank value yields null after trimming.
	 */
	private static String getStringOrThrow(String key, JSONObject object) throws JSONException {
		String value = object.getString(key);
		if (value != null) {
			value = value.trim();
			if (value.length() > 0) {
				return value;
			}
		}
		return null;
	}

	/**
	 * optString gives "" for a missing key, so null here means missing or blank.
	 */
	private static String readOptString(String key, JSONObject object) {
		String value = object.optString(key);
		if (value != null) {
			value = value.trim();
			if (value.length() > 0) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @see #listingId
	 */
	public final String getListingId() {
		return listingId;
	}

	@Override
	public void onFailed(String url, Object result, int responseCode) {
		AdUtils.logDebug(null, ">>> GetBanner Failed URL=" + url + "\n>>> ResponseCode=" + responseCode);
	}

	@Override
	public void onSuccess(String url, Object result, ByteArrayOutputStream responseData) {
		try {
			ByteArrayInputStream bytes = new ByteArrayInputStream(responseData.toByteArray());
			Bitmap decoded = BitmapFactory.decodeStream(bytes);
			// decodeStream returns null for data it cannot decode, and the banner then stays null.
			if (decoded != null) {
				this.banner = new BitmapDrawable(decoded);
			}
			bytes.close();
		} catch (IOException e) {

		}
	}

	@Override
	public void onException(String url, Object result, Exception error) {
		AdUtils.logDebug(null, ">>> GetBanner Exception URL=" + url + "\n>>> Exception=" + error.getMessage());
	}

	/**
	 * @return the businessName
	 */
	public final String getBusinessName() {
		return businessName;
	}

	/**
	 * @return the phone
	 */
	public final String getPhone() {
		return phone;
	}

	/**
	 * @return whether the phone is shown
	 */
	public final boolean isPhoneVisible() {
		// omitPhone defaults to false, so phones are visible unless flagged.
		return !omitPhone;
	}

	/**
	 * @return the street
	 */
	public final String getStreet() {
		return street;
	}

	/**
	 * @return the city
	 */
	public final String getCity() {
		return city;
	}

	/**
	 * @return the state
	 */
	public final String getState() {
		return state;
	}

	/**
	 * @return the zip
	 */
	public final String getZip() {
		return zip;
	}

	/**
	 * @return the moreInfoUrl
	 */
	public final String getMoreInfoUrl() {
		return moreInfoUrl;
	}

	/**
	 * @return the averageRating
	 */
	public final double getAverageRating() {
		return averageRating;
	}

	/**
	 * @return the ratingCount
	 */
	public final int getRatingCount() {
		return ratingCount;
	}

	/**
	 * @return the distance
	 */
	public final double getDistance() {
		return distance;
	}

	/**
	 * @return the latitude
	 */
	public final double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public final double getLongitude() {
		return longitude;
	}

	/**
	 * @return the hasLocation
	 */
	public final boolean hasLocation() {
		return hasLocation;
	}

	/**
	 * @return the hasCoupon
	 */
	public final boolean hasCoupon() {
		return hasCoupon;
	}

	/**
	 * @return the openHours
	 */
	public final String getOpenHours() {
		return openHours;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return the summary
	 */
	public final String getSummary() {
		return summary;
	}

	/**
	 * @return the banner
	 */
	public final BitmapDrawable getBanner() {
		return banner;
	}

	/**
	 * @return the baseClickUrl
	 */
	public final String getBaseClickUrl() {
		return baseClickUrl;
	}

	@Override
	public final String toString() {
		return "Name=" + businessName + "\n" + "Phone=" + phone + "\n" + "Street=" + street + "\n" + "Rating="
				+ averageRating + "m" + "Distance=" + distance;
	}

	public final String getClickUrl() {
		return clickUrl;
	}
}
