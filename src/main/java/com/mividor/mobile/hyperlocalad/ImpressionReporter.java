package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Callback class to handle response from reporting ads to server
 * 
 */
final class ImpressionReporter implements ResponseCallback
{
	private TrackingManager tracker;
	private Context appContext;
	
	public ImpressionReporter(TrackingManager tracker, Context context)
	{
		this.tracker = tracker;
		this.appContext = context.getApplicationContext();
	}
	
	@Override
	public void onFailed(String url, Object tag, int statusCode) 
	{
		AdUtils.logDebug(null, "ReportAds Failed URL=" + url + " ResponseCode=" + statusCode);
	}

	@Override
	public void onSuccess(String url, Object tag, ByteArrayOutputStream output)
	{
		if(tag != null)
		{
			// The tag is the key into tracker.listings; a tag with no matching entry only logs and
			// still rewrites the saved list below.
			DelimitedList info = (DelimitedList) tracker.listings.get(tag);
			
			// update finish flag for the tracking request
			if(info != null)
			{
				info.finish(true);
				AdUtils.logDebug(null, "Successfully reported impressions " + info.getTrackingUrl());
			}
			else AdUtils.logDebug(null, "Successfully reported impressions but info cannot be found in data structure");
			
			// reset the tracking information
			StringBuilder trackingInfoBuilder = new StringBuilder();
			// Works on a copy so the lock on tracker.listings is held only for the bulk copy and
			// the clean-up below, not during the loop and logging.
			Hashtable<String, DelimitedList> listingsCopy = new Hashtable<String, DelimitedList>();
			synchronized(tracker.listings)
			{
				listingsCopy.putAll(tracker.listings);
			}
			
			// create the delimited strings
			boolean firstEntry = true;
			DelimitedList listing;
			Iterator<Map.Entry<String, DelimitedList>> iterator = listingsCopy.entrySet().iterator();
			while(iterator.hasNext())
			{
				Map.Entry<String, DelimitedList> pairs = iterator.next();
				listing = pairs.getValue();
				AdUtils.logDebug(null, listing.getTrackingUrl() + " TRACKED? " + listing.isReported());
				if(listing.isReported())
				{
					// Finished listings are dropped from the copy; they leave the shared table
					// below.
					iterator.remove();
				}
				else
				{
					if(firstEntry) firstEntry = false;
					else trackingInfoBuilder.append("|");
					listing = pairs.getValue();
					// Entries are written as key;reported;ypids and joined by "|", e.g. two
					// listings give "a;false;1_2|b;false;3".
					trackingInfoBuilder.append(pairs.getKey())
					.append(";")
					.append(listing.isReported())
					.append(";")
					.append(listing.getYpids());
				}
			}
			synchronized(tracker.listings)
			{
				tracker.dropReportedListings();
			}
		    
			String result = trackingInfoBuilder.toString();
		    // An empty result becomes null, and putString with null removes the key rather than
		    // storing "".
		    if(result.length() == 0) result = null;
			
		    // update saved preferences for impressions tracking
			SharedPreferences pref = AdUtils.getPreferences(appContext);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putString("hyperlocalad.tracking.info", result);
		    // commit writes synchronously on the calling thread.
		    editor.commit();
		}
	}

	@Override
	public void onException(String url, Object tag, Exception e) 
	{
		AdUtils.logDebug(null, "ReportAds Exception URL=" + url + " Exception=" + e.getMessage());
	}

}
