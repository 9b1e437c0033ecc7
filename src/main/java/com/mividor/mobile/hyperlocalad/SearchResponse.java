/*
 * Parses an ad search JSON string into a header, request id, tracking URL and list of Listing
 * objects. The constructor needs the metaProperties object with its inputParams object and
 * trackingRequestURL string, plus the searchListings array; if any is absent the JSONException
 * leaves the constructor. A listing entry that fails to parse is skipped, so the list can be
 * shorter than the raw array.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchResponse {
	
	
	private JSONObject metaProperties;
	private JSONArray searchListings;
	
	private String requestId;
	private SearchHeader header;
	
	private String trackingUrl;
	private ArrayList listings;
	

	private String source;

	public SearchResponse(String jsonString, Context context, HyperLocalAdHelper host, String providerSource) throws JSONException {

		
		// Convert our JSON string into an object
		JSONObject jsonData = new JSONObject(jsonString);
		
		// Set properties
		metaProperties = jsonData.getJSONObject("metaProperties");
		searchListings = jsonData.getJSONArray("searchListings");
		
		// optString with a null fallback gives null, not an empty string, when category is
		// missing.
		String category = metaProperties.optString("category", null);
		// The category serves as both of the first two SearchHeader values; it is null when absent.
		header = new SearchHeader(category, category, metaProperties.optString("slogan", null), "100");
		
		JSONObject inputParams = metaProperties.getJSONObject("inputParams");
		if (inputParams != null) {
			this.requestId = inputParams.optString("requestId", null);
		}
				
		// getString throws when trackingRequestURL is absent, so a response without it fails
		// entirely.
		this.trackingUrl = metaProperties.getString("trackingRequestURL");

		// Convert our JSON array of searchListings into an actual array
		listings = new ArrayList();
		
		int len = searchListings.length();		
		for (int i = 0; i < len; i++) {
			try {
				Listing listing = new Listing(searchListings.getJSONObject(i));
				listings.add(listing);
			} catch (JSONException e) {
				// Ignore exception and don't add listing to array
			}			
		}
		
		this.source = providerSource;
		
	}
	
	public final Listing getListing(int i) {
		// Returns null only when there are no listings; an index outside 0 to count minus one
		// still throws from get.
		return getListingCount() == 0 ? null : (Listing)listings.get(i);
	}
	
	public final JSONObject getMetaProperties() {
		return metaProperties;
	}

	public final JSONArray getSearchListings() {
		return searchListings;
	}

	public final SearchHeader getHeader() {
		return header;
	}

	public final String getTrackingUrl() {
		return trackingUrl;
	}

	public final List getListings() {
		// Callers get a read-only view, so the parsed list can only change inside this class.
		return Collections.unmodifiableList(listings);
	}
	
	public final int getListingCount() {
		return listings == null ? 0 : listings.size();
	}
	
	public final String getSource() {
		return source;
	}

}
