package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Records listing impressions and clicks and reports them to the tracking URLs
 */
final class TrackingManager {
	
	/**
	 * Lazily created single instance shared by all callers; only getInstance creates it.
	 */
	private static TrackingManager instance = null;
	/**
	 * When true, every report is sent twice: once to the fixed test host and once to the real
	 * tracking URL.
	 */
	static boolean useTestServer = false; // enables forwarding of requests to test server
	
	private boolean clickReported = false;
	/**
	 * Maps tracking URL to its DelimitedList. Lock on this table for every access; most methods
	 * copy it under the lock, work on the copy, then drop the reported lists from the table.
	 */
	Hashtable listings = new Hashtable();
	
	/** Removes only the reported lists, so lists recorded meanwhile stay. Callers hold the lock. */
	final void dropReportedListings() {
		Iterator live = listings.values().iterator();
		while (live.hasNext()) if (((DelimitedList) live.next()).isReported()) live.remove();
	}
	

	
	private TrackingManager() {
	}
		
	public static synchronized TrackingManager getInstance() {
		if (instance == null) {
			instance = new TrackingManager();
		}
		return instance;
	}
	
	/**
	 * Appends "-and-sdk-mip" to the rid value, e.g. "x?a=1&rid=abc&b=2" becomes
	 * "x?a=1&rid=abc-and-sdk-mip&b=2" and "x?rid=abc" becomes "x?rid=abc-and-sdk-mip". Null and
	 * URLs without rid come back unchanged.
	 */
	public static String appendSdkSuffix(String url) {
		
		// appends the SDK marker to the value of the rid parameter
		if (url != null) {
			int ind = url.indexOf("&rid=");			
			if (ind == -1) {
				// "?rid=" is only looked at when no "&rid=" exists; only the first match is
				// changed.
				ind = url.indexOf("?rid=");
			}
			
			if (ind != -1) {
				// Step past the '&' or '?' so the next '&' search cannot match the delimiter
				// itself, which would put the suffix in front of "rid=".
				ind++;
				int end = url.indexOf("&", ind);
				if (end == -1) {
					url = url + "-and-sdk-mip";
				} else {
					url = url.substring(0, end) + "-and-sdk-mip" + url.substring(end);
				}
			}
		}
		
		return url;
		
	}
	
	/**
	 * Shared by call and web clicks; type becomes the tl parameter. A null phone or category throws
	 * inside the try, so nothing is sent.
	 */
	private void reportCallButton(Listing listing, String category, int type) {
		
		try {
			
			ResponseCallback callback = new NamedCallback("ClickType: " + type);
						
			String phone = listing.getPhone();
			// Strips formatting, e.g. "(555) 123-4567" becomes "5551234567".
			phone = phone.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
			
			AdUtils.logDebug(null, "Reporting call button for listing:" + listing.getListingId() + ">>>" + phone + ", type: " + type);
	
			String trackingUrl = appendSdkSuffix(listing.getBaseClickUrl());
			
			if (useTestServer) {
				// send request to test server
				category = URLEncoder.encode(category, "UTF-8");
				String reportUrl = "http://203.0.113.10/?Category=" + category + "&TrackingURL=" + URLEncoder.encode(trackingUrl, "UTF-8") + "&tl=" + type + "&tn=" + phone;
				
				ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl, listing.getListingId() + ">>>" + phone);
				Thread thread = new Thread(reportTask);
				thread.start();	
			}
			
			// send request to the tracking URL
			StringBuilder reportUrl = new StringBuilder(trackingUrl);
			// Assumes the tracking URL already has a query string, since parameters are appended
			// with '&'.
			reportUrl.append("&tl=").append(type).append("&tn=").append(phone);
			
			ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl.toString(), listing.getListingId() + ">>>" + phone);
			Thread thread = new Thread(reportTask);
			thread.start();	

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
	/**
	 * Restores lists saved by saveTrackingInfo. Records are split on '|' and fields on ';'. A
	 * record has either url;category;reported;ids or url;reported;ids, where category becomes "".
	 * Ids are split on '_'. Any value containing these separators will not parse back.
	 */
	public final void loadTrackingInfo(Context context) {

		SharedPreferences preferences = AdUtils.getPreferences(context);
		
		String trackingInfo = preferences.getString("hyperlocalad.tracking.info", null);
		
		if (trackingInfo != null && trackingInfo.length() > 0) {
		
			// Any parse error, such as a record with fewer than three fields, stops loading
			// silently; records already restored stay in the table.
			try {
				
				// recover property list details
				String[] markupParts = trackingInfo.split("\\|");
				for (int i = 0; i < markupParts.length; i++) {
				
					String data = markupParts[i];
					
					String[] elements = data.split(";");
					
					String trackingUrl = elements[0];
					
					String category = "";
					boolean reported = false;
					String[] ypids = null;
					if (elements.length >= 4) {
						category = elements[1];
						reported = Boolean.parseBoolean(elements[2]);
						ypids = elements[3].split("_");
					} else {
						reported = Boolean.parseBoolean(elements[1]);
						ypids = elements[2].split("_");
					}					
									
					DelimitedList list = new DelimitedList(trackingUrl, category, reported);
					for (int y = 0; y < ypids.length; y++) {
						list.add(ypids[y]);
					}
					
					// drop reported elements and check whether this list was already reported
					Hashtable copy = new Hashtable();
					synchronized (listings) {
						copy.putAll(listings);
					}
					
					boolean alreadyStored = false;
					Iterator iterator = copy.entrySet().iterator();
					while (iterator.hasNext()) {					 
					    Map.Entry pairs = (Map.Entry)iterator.next();
					    DelimitedList current = (DelimitedList)pairs.getValue();	
					    
					    alreadyStored = alreadyStored || (current.getYpids().equals(list.getYpids()) && current.isReported());
					    
					    if (current.isReported()) {
					    	iterator.remove();
					    }
					}
					
					// store the recovered list unless it was already reported
					synchronized (listings) {
						dropReportedListings();
						if (!alreadyStored) {
							// Keyed by URL, so this replaces any list already held for the same
							// tracking URL.
							listings.put(trackingUrl, list);
						}
					}
					
				}
							
			} catch (Exception e) {
				
			}
			
		}
		
	}
	
	/**
	 * Asynchronously reports that a business's detail 
	 * information was seen by the user
	 */
	public final void reportBusinessDetail(Listing listing, String category) {
		
		// Uses the click URL rather than the base click URL and adds no tl parameter.
		try {
			
			ResponseCallback callback = new BusinessDetailCallback();
			String trackingUrl = appendSdkSuffix(listing.getClickUrl());
			
			if (useTestServer) {
			
				// send request to test server
				category = URLEncoder.encode(category, "UTF-8");
				String reportUrl = "http://203.0.113.10/?Category=" + category + "&TrackingURL=" + URLEncoder.encode(trackingUrl, "UTF-8");
				ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl, listing.getListingId());
				Thread thread = new Thread(reportTask);
				thread.start();	
			}
						
			// send request to the tracking URL
			ReportRequestTask reportTask = new ReportRequestTask(callback, trackingUrl, listing.getListingId());
			Thread thread = new Thread(reportTask);
			thread.start();	

			AdUtils.logDebug(null, "Reporting business detail tracking for listing:" + listing.getListingId()); 
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Asynchronously reports that a user has clicked on a business banner
	 */
	public final void reportClicks(SearchResponse response, Listing listing, String category) {
				
		try {
			
			ResponseCallback callback = new ClickTrackingCallback();
			
			AdUtils.logDebug(null, "Reporting click tracking for listing:" + listing.getListingId()); 
			
			if (useTestServer) {
				// send request to test server
				String encodedCategory = URLEncoder.encode(category, "UTF-8");
				String trackingUrl = listing.getBaseClickUrl();
				String reportUrl = "http://203.0.113.10/?Category=" + encodedCategory + "&TrackingURL=" + URLEncoder.encode(trackingUrl, "UTF-8") + "&tl=1461";
				
				ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl, listing.getListingId());
				Thread thread = new Thread(reportTask);
				thread.start();	
			}
	
			// send request to the tracking URL
			String trackingUrl = listing.getBaseClickUrl();
			String reportUrl = trackingUrl + "&tl=1461";
			
			ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl, listing.getListingId());
			Thread thread = new Thread(reportTask);
			thread.start();	
			
			reportBusinessDetail(listing, category);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// report listing was rendered in impression
		for (Listing current : (List<Listing>) response.getListings()) {
			recordListing(response.getTrackingUrl(), category, current);
		}
		
	}
	
	/**
	 * Only the lookup or creation of the list is locked. The first category seen for a URL is kept,
	 * and later ones are ignored.
	 */
	public final void recordListing(String trackingUrl, String category, Listing listing) {
		DelimitedList list = null;
		synchronized (listings) {
				
			// store the tracking url if not already there
			list = (DelimitedList)listings.get(trackingUrl);
			if (list == null) {
				list = new DelimitedList(trackingUrl, category, false);
				listings.put(trackingUrl, list);
			}
		}
		
		list.add(String.valueOf(listing.getListingId()));
	}
	
	
	public final void setClickReported(boolean value) {
		this.clickReported = value; 
	}
	
	/**
	 * Called for each new ad shown: reports the impressions recorded so far and clears the
	 * "already reported" flag, so the new ad's click and impressions are reported again.
	 */
	public final void resetTrackingInfo(Context context) {
		reportImpressions(context);
		setClickReported(false);
	}
	
	/**
	 * Reports view impressions for all recorded listings that have not been reported yet
	 * 
	 * Drops the lists that were already reported from the internal store
	 */
	public final void reportImpressions(Context context) {	
		
		ArrayList keys = new ArrayList();
		ArrayList reportUrls = new ArrayList();
		ArrayList localReportUrl = new ArrayList();
		
		Hashtable copy = new Hashtable();
		synchronized (listings) {
			copy.putAll(listings);
		}
		
		Iterator iterator = copy.entrySet().iterator();
		while (iterator.hasNext()) {					 
		    Map.Entry pairs = (Map.Entry)iterator.next();
		    DelimitedList current = (DelimitedList)pairs.getValue();	
		    
		    // if current list has been reported, remove it
		    if (current.isReported()) {
		    	iterator.remove();
		    	continue;
		    }
		    
		    // if current list has not been reported, report impressions
			AdUtils.logDebug(null, "Reporting impressions for listings:" + current.getYpids()); 
			
			try {
			
				if (useTestServer) {
					// send request to test server
					String category = current.getCategory();
					category = URLEncoder.encode(category, "UTF-8");
					String trackingUrl = current.getTrackingUrl();
					// Only filled when useTestServer is set; it is read under the same flag below.
					localReportUrl.add("http://203.0.113.10/?Category=" + category + "&TrackingURL=" + URLEncoder.encode(trackingUrl, "UTF-8") + "&ypid=" + current.getYpids());
				}
				
				// send request to the tracking URL
				String trackingUrl = current.getTrackingUrl();
				// Example: a list with ids 1 and 2 yields "<trackingUrl>&ypid=" plus the list's
				// own id string.
				reportUrls.add(trackingUrl + "&ypid=" + current.getYpids());
	
				keys.add(pairs.getKey());
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
						
		}		

		// Only already-reported lists are dropped here; lists reported by this call stay until a
		// later pass sees them flagged.
		synchronized (listings) {
			dropReportedListings();
		}
		
		for (int i = 0; i < reportUrls.size(); i++) {
			
			// One reporter per list, shared by the test and real requests. Only the real request
			// carries the key as state.
			ImpressionReporter reporter = new ImpressionReporter(this, context);
			String url = (String)reportUrls.get(i);
			String key = (String)keys.get(i);
			
			if (useTestServer) {
				ReportRequestTask task = new ReportRequestTask(reporter, (String)localReportUrl.get(i), null);
				Thread thread = new Thread(task);
				thread.start();	
			}
			
			ReportRequestTask task = new ReportRequestTask(reporter, url, key);
			Thread thread = new Thread(task);
			thread.start();	
			
		}				
	}

	
	/**
	 * Same request as a call-button click but with tl=82. It is sent when the call button is
	 * tapped, before the user confirms.
	 */
	public final void reportPhoneDial(Listing listing, String category) {
		
		try {
			
			ResponseCallback callback = new PhoneDialCallback();
						
			String phone = listing.getPhone();
			phone = phone.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
			
			AdUtils.logDebug(null, "Reporting phone dial confirmation for listing:" + listing.getListingId() + ">>>" + phone);
		
			String trackingUrl = appendSdkSuffix(listing.getBaseClickUrl());
			
			if (useTestServer) {
				// send request to test server
				category = URLEncoder.encode(category, "UTF-8");
				String reportUrl = "http://203.0.113.10/?Category=" + category + "&TrackingURL=" + URLEncoder.encode(trackingUrl, "UTF-8") + "&tl=82&tn=" + phone;
				
				ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl, listing.getListingId() + ">>>" + phone);
				Thread thread = new Thread(reportTask);
				thread.start();	
			}
			    
			// send request to the tracking URL
			StringBuilder reportUrl = new StringBuilder(trackingUrl);
			reportUrl.append("&tl=").append(82).append("&tn=").append(phone);
			
			ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl.toString(), listing.getListingId() + ">>>" + phone);
			Thread thread = new Thread(reportTask);
			thread.start();	

		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public final boolean isClickReported() {
		return this.clickReported;
	}

	/**
	 * Writes only unreported lists, so the reported field is always false. The layout must stay
	 * what loadTrackingInfo parses.
	 */
	public final void saveTrackingInfo(Context context) {

		SharedPreferences preferences = AdUtils.getPreferences(context);

		// save all elements in internal store 
		StringBuilder data = new StringBuilder();
		boolean firstProp = true;
		String item = null;
		Hashtable copy = new Hashtable();
		synchronized (listings) {
			copy.putAll(listings);
		}
		
		Iterator iterator = copy.entrySet().iterator();
		while (iterator.hasNext()) {					 
		    Map.Entry pairs = (Map.Entry)iterator.next();
		    DelimitedList current = (DelimitedList)pairs.getValue();	
		    
		    // if current list has been reported, remove it
		    if (current.isReported()) {
		    	iterator.remove();
		    	continue;
		    }
		    
			if (firstProp) {
				data.append(pairs.getKey()).append(";")
					.append(current.getCategory()).append(";")
					.append(current.isReported()).append(";")
					.append(current.getYpids());
				firstProp = false;
			} else {
				data.append("|").append(pairs.getKey()).append(";")
					.append(current.getCategory()).append(";")
					.append(current.isReported()).append(";")
					.append(current.getYpids());
			}
		}
		
		synchronized (listings) {
			dropReportedListings();
		}
		
		// save tracking property package -- trackingUrl;category;reported;ypid_ypid...
		item = data.toString();
		if (item.length() == 0) {
			// An empty store is saved as null, which loadTrackingInfo treats as nothing to
			// restore.
			item = null;
		}
		
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("hyperlocalad.tracking.info", item);
		// commit writes synchronously on the calling thread.
		edit.commit();


	}

	/**
	 * Call and web clicks differ only in the tl value passed.
	 */
	public final void reportCallClick(Listing listing, String category) {
		reportCallButton(listing, category, 1730);
	}
	
	public final void reportWebClick(Listing listing, String category) {
		reportCallButton(listing, category, 1729);
	}
	
	/**
	 * Uses tl=1600 and sends no phone number.
	 */
	public final void reportMipClick(Listing listing, String category) {
		
		try {
			
			ResponseCallback callback = new ClickReportListener();
			
			AdUtils.logDebug(null, "Reporting listing clicked in MIP for listing:" + listing.getListingId());
			
			String trackingUrl = appendSdkSuffix(listing.getBaseClickUrl());
			
			if (useTestServer) {
				// send request to test server
				category = URLEncoder.encode(category, "UTF-8");
				String reportUrl = "http://203.0.113.10/?Category=" + category + "&TrackingURL=" + URLEncoder.encode(trackingUrl, "UTF-8") + "&tl=1600";
	
				ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl, listing.getListingId());
				Thread thread = new Thread(reportTask);
				thread.start();
			}
			
			// send request to the tracking URL
			StringBuilder reportUrl = new StringBuilder(trackingUrl);
			reportUrl.append("&tl=").append(1600);
			
			ReportRequestTask reportTask = new ReportRequestTask(callback, reportUrl.toString(), listing.getListingId());
			Thread thread = new Thread(reportTask);
			thread.start();	
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
