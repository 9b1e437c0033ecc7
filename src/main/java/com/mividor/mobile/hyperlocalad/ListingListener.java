package com.mividor.mobile.hyperlocalad;

interface ListingListener {
    /**
     * Callbacks for ad results and for a listing the user chose.
     */
    void onAdResult(AdSlot results);
    void onListingSelected(Listing listing);
}
