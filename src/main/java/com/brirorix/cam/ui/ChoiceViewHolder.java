/*
 * A SearchStoreViewHolder subclass that adds nothing, passing the listener and row view straight
 * to its parent.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.brirorix.cam.adapter.SearchStoreViewHolder;
import com.brirorix.cam.adapter.StoreListener;

final class ChoiceViewHolder extends SearchStoreViewHolder {

    public ChoiceViewHolder(StoreListener listener, View view) {
        super(listener, view);
    }
}
