package com.brirorix.cam.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * Handles store-row actions for LocalStoreFragment. Rows with chooser 16 hold the per-store copy
 * that this class writes and deletes.
 */
final class StoreActionListener implements StoreListener {

    final LocalStoreFragment owner;

    StoreActionListener(LocalStoreFragment localStoreFragment) {
        this(localStoreFragment, (byte) 0);
    }

    private StoreActionListener(LocalStoreFragment fragment,
            byte byte0) {
        super();
        owner = fragment;
    }

    @Override
    public final void onShowStoreOnMap(String s, String s1, String s2, String s3, String s4, String s5,
            String s6, String s7) {
        // Forwards all eight strings to showStoreOnMap in the same order.
        owner.showStoreOnMap(s, s1, s2, s3, s4, s5, s6, s7);
    }

    @Override
    public final void onToggleFavorite(String s, byte byte0, boolean flag) {
        LocalStoreFragment localfragment = owner;
        // The store id is put into the selection unquoted, so it must be a bare numeric value.
        String s1 = "STORE_ID=" + s;
        Uri uri = StoreTable.storeUri;
        ContentValues contentvalues = new ContentValues();
        int i;
        // A true flag writes FAVORITE 0 and removes the chooser-16 copies. A false flag writes
        // FAVORITE 1 and creates them.
        if (flag) {
            i = 0;
        } else {
            i = 1;
        }
        contentvalues.put("FAVORITE", Integer.valueOf(i));
        localfragment.queryHandler.startUpdate(-1, null, uri, contentvalues, s1, null);
        if (flag) {
            Context context = owner.getActivity();
            Uri uri1 = StoreTable.storeUri;
            String s3 = "STORE_ID=" + s + " AND STORE_CHOOSER=" + 16;
            // Both deletes run on the calling thread and remove the store row and its coupons
            // stored under chooser 16.
            context.getContentResolver().delete(uri1, s3, null);
            Context context1 = owner.getActivity();
            Uri uri2 = CouponTable.couponUri;
            String s5 = "STORE_ID=" + s + " AND COUPON_CHOOSER=" + 16;
            context1.getContentResolver().delete(uri2, s5, null);
        } else {
            ContentValues acontentvalues[] = new ContentValues[1];
            ArrayList arraylist = new ArrayList();
            Store store = AppState.currentStore;
            Activity context2 = owner.getActivity();
            Uri uri3 = CouponTable.couponUri;
            // Coupons are read from the chooser given by byte0 and stored again under chooser 16.
            String s7 = "STORE_ID=" + s + " AND COUPON_CHOOSER=" + byte0;
            // managedQuery ties the cursor's lifetime to the activity.
            Cursor cursor = context2.managedQuery(uri3, null, s7, null, null);
            StoreData astoredata[] = null;
            if (cursor != null && cursor.getCount() > 0) {
                astoredata = new StoreData[cursor.getCount()];
                cursor.moveToPosition(-1);
                for (int i1 = 0; cursor.moveToNext(); i1++) {
                    astoredata[i1] = owner.readStoreData(cursor, s);
                }
            }
            int j;
            if (astoredata != null)
                j = astoredata.length;
            else
                j = 0;
            // The store row records the coupon count, and the first coupon's name, or null when
            // there are no coupons.
            acontentvalues[0] = StoreTable.fromStore(store, (byte) 16, j,
                    j > 0 ? astoredata[0].name : null);
            if (j > 0) {
                for (int k = 0; k < j; k++) {
                    ContentValues contentvalues1 = CouponTable.fromCoupon(astoredata[k], (byte) 16);
                    arraylist.add(contentvalues1);
                }

            }
            Context context3 = owner.getActivity();
            Uri uri4 = StoreTable.storeUri;
            ContentValues acontentvalues1[] = acontentvalues;
            context3.getContentResolver().bulkInsert(uri4, acontentvalues1);
            // An empty coupon list skips the second insert, and only the store row is written.
            if (arraylist.size() > 0) {
                ContentValues acontentvalues2[] = new ContentValues[arraylist.size()];
                arraylist.toArray(acontentvalues2);
                Context context4 = owner.getActivity();
                Uri uri5 = CouponTable.couponUri;
                ContentValues acontentvalues3[] = acontentvalues2;
                context4.getContentResolver().bulkInsert(uri5, acontentvalues3);
            }
            // Cleared after copying, so the next add needs currentStore set again.
            AppState.currentStore = null;
        }
        (new Thread(new FavoriteStoreRunnable(this, s))).start();
    }

    @Override
    public final void onCallStore(String s) {
        if (DeviceUtil.isAmazonDevice()) {
            Context context = owner.getActivity();
            ToastHelper.showToast(R.string.toast_call_feature_not_supported, context);
        } else if (s != null && !s.equalsIgnoreCase("")) {
            String dialString = "tel:" + s;
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse(dialString));
            owner.startActivity(intent);
        } else {
            Context context1 = owner.getActivity();
            ToastHelper.showToast(R.string.phone_number_not_available, context1);
        }

    }
}
