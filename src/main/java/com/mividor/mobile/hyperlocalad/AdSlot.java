package com.mividor.mobile.hyperlocalad;

/**
 * Implemented by views that rotate through the listings of an ad.
 */
interface AdSlot {

	/**
	 * Shows the next listing.
	 * @param animates Provide true if animating into new content.
	 */
	void showNextAd(boolean animates);

	/**
	 * Provide a <code> SearchResponse </code> object, which will be 
	 * used by showNextAd
	 * @param ad
	 */
	void setAd(SearchResponse ad);
	
	/**
	 * Position of the listing last shown; PopcatTwoBannerView returns -1 before the first one.
	 */
	int getIndex();
}
