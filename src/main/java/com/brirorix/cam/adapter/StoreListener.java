package com.brirorix.cam.adapter;

/**
 * Callbacks fired by the favourite, call and map buttons of store rows.
 */
public interface StoreListener {

    void onToggleFavorite(String storeId, byte chooserType, boolean favorite);

    void onCallStore(String phone);

    void onShowStoreOnMap(String storeId, String name, String address, String latitude, String longitude, String city, String state, String zip);

}
