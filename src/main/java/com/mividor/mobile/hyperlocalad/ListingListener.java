package com.mividor.mobile.hyperlocalad;

interface ListingListener {
    /**
     * Callbacks for a click on the ad and for a listing whose call button the user chose.
     */
    void onAdClicked(AdSlot slot);
    void onListingSelected(Listing listing);
}
