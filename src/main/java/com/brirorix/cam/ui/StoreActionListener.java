/*
 * Implements StoreListener for LocalStoreFragment's store rows: map requests go to the fragment,
 * calls go to the dialer, and favorite toggles rewrite the store and coupon tables. Favorites are
 * kept as extra copies of the store and its coupons under chooser 16. Removing a favorite deletes
 * those copies; adding one builds them from AppState.currentStore and from the coupons under the
 * chooser given by chooserType. Either way, a FavoriteStoreRunnable then runs on a new thread.
 */
package com.brirorix.cam.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.brirorix.cam.R;
import com.brirorix.cam.adapter.Store;
import com.brirorix.cam.adapter.StoreData;
import com.brirorix.cam.adapter.StoreListener;
import com.brirorix.cam.data.provider.CouponTable;
import com.brirorix.cam.data.provider.StoreTable;
import com.brirorix.cam.util.AppState;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.ToastHelper;

import java.util.ArrayList;

final class StoreActionListener implements StoreListener {

    final LocalStoreFragment owner;

    StoreActionListener(LocalStoreFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void onShowStoreOnMap(String storeId, String storeName, String storeAddress, String storeLat,
            String storeLon, String city, String state, String zipcode) {
        // Passes every argument through unchanged.
        owner.showStoreOnMap(storeId, storeName, storeAddress, storeLat, storeLon, city, state, zipcode);
    }

    @Override
    public final void onToggleFavorite(String storeId, byte chooserType, boolean favorite) {
        // The FAVORITE update matches every row of this store, whatever its chooser.
        String selection = "STORE_ID=" + storeId;
        ContentValues values = new ContentValues();
        // A true favorite writes FAVORITE 0 and removes the chooser-16 copies. A false favorite
        // writes FAVORITE 1 and creates them.
        values.put("FAVORITE", Integer.valueOf(favorite ? 0 : 1));
        // This update goes through owner.queryHandler, while the deletes and inserts below use the
        // content resolver directly.
        owner.queryHandler.startUpdate(-1, null, StoreTable.storeUri, values, selection, null);
        if (favorite) {
            owner.getActivity().getContentResolver().delete(StoreTable.storeUri,
                    "STORE_ID=" + storeId + " AND STORE_CHOOSER=" + 16, null);
            owner.getActivity().getContentResolver().delete(CouponTable.couponUri,
                    "STORE_ID=" + storeId + " AND COUPON_CHOOSER=" + 16, null);
        } else {
            ContentValues storeValues[] = new ContentValues[1];
            ArrayList couponValues = new ArrayList();
            Store store = AppState.currentStore;
            Activity activity = owner.getActivity();
            // Coupons are read from the chooser given by chooserType and stored again under chooser 16.
            String couponSelection = "STORE_ID=" + storeId + " AND COUPON_CHOOSER=" + chooserType;
            // managedQuery ties the cursor's lifetime to the activity.
            Cursor cursor = activity.managedQuery(CouponTable.couponUri, null, couponSelection, null, null);
            StoreData coupons[] = null;
            // A null or empty cursor leaves coupons null, so couponCount is 0.
            if (cursor != null && cursor.getCount() > 0) {
                coupons = new StoreData[cursor.getCount()];
                cursor.moveToPosition(-1);
                // Each cursor row becomes one StoreData from owner.readStoreData, filling the
                // array in cursor order.
                for (int row = 0; cursor.moveToNext(); row++) {
                    coupons[row] = owner.readStoreData(cursor, storeId);
                }
            }
            int couponCount;
            if (coupons != null)
                couponCount = coupons.length;
            else
                couponCount = 0;
            // The favorite store row records the coupon count and the first coupon's name. With
            // three coupons it gets count 3 and the name from coupons[0]; with none it gets 0 and
            // null.
            storeValues[0] = StoreTable.fromStore(store, (byte) 16, couponCount,
                    couponCount > 0 ? coupons[0].name : null);
            if (couponCount > 0) {
                for (int k = 0; k < couponCount; k++) {
                    // Each coupon is copied under chooser 16 so it is found along with the
                    // favorite store.
                    couponValues.add(CouponTable.fromCoupon(coupons[k], (byte) 16));
                }

            }
            // The store row is inserted before its coupons.
            owner.getActivity().getContentResolver().bulkInsert(StoreTable.storeUri, storeValues);
            if (couponValues.size() > 0) {
                ContentValues couponArray[] = new ContentValues[couponValues.size()];
                couponValues.toArray(couponArray);
                owner.getActivity().getContentResolver().bulkInsert(CouponTable.couponUri, couponArray);
            }
            // currentStore is cleared after this one use, so the next toggle needs it set again.
            AppState.currentStore = null;
        }
        (new Thread(new FavoriteStoreRunnable(this, storeId))).start();
    }

    @Override
    public final void onCallStore(String phoneNumber) {
        // Amazon devices are checked first, then the number must be non-null and non-empty.
        if (DeviceUtil.isAmazonDevice()) {
            ToastHelper.showToast(R.string.toast_call_feature_not_supported, owner.getActivity());
        } else if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
            String dialString = "tel:" + phoneNumber;
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse(dialString));
            owner.startActivity(intent);
        } else {
            ToastHelper.showToast(R.string.phone_number_not_available, owner.getActivity());
        }

    }
}
