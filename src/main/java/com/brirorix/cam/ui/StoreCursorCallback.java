/*
 * Copies the current cursor row into ShareHelper's static fields: column 12 to storeName, 3 to
 * couponName, 13 to couponUrl and 6 to couponImageUrl. prepareShare and refreshSelection are
 * called only after all four fields are set.
 */
package com.brirorix.cam.ui;

import android.database.Cursor;

import com.brirorix.cam.adapter.CursorCallback;
import com.brirorix.cam.util.ShareHelper;

// Add Callback to get Coupon Cursor Data
final class StoreCursorCallback implements CursorCallback {
    private OffersFragment fragment;

    StoreCursorCallback(OffersFragment parent) {
        this.fragment = parent;
    }

    public final void onCursor(Cursor cursor) {
        ShareHelper.storeName = cursor.getString(12);
        ShareHelper.couponName = cursor.getString(3);
        ShareHelper.couponUrl = cursor.getString(13);
        ShareHelper.couponImageUrl = cursor.getString(6);

        ShareHelper.prepareShare(fragment.getActivity());
        ShareHelper.refreshSelection(fragment.getActivity());
    }
}
