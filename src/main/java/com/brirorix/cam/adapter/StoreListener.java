package com.brirorix.cam.adapter;

/**
 * Callbacks fired by the click listeners on store and coupon rows.
 */
public interface StoreListener {

    void onStoreSelected(String storeId, byte chooserType, boolean favorite);

    void onCallStore(String phone);

    void onCouponShare(String storeId, String couponId, String couponTitle, String rating, String hours, String address, String state, String phoneNo);

}
