/*
 * A StoreViewHolder subclass that adds nothing, passing the store listener and row view to its
 * parent.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.brirorix.cam.adapter.StoreListener;
import com.brirorix.cam.adapter.StoreViewHolder;

final class RowViewHolder extends StoreViewHolder {

    public RowViewHolder(StoreListener storelistener, View view) {
        super(storelistener, view);
    }
}
