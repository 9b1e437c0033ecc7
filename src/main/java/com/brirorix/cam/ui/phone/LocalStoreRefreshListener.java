/*
 * Starts a reload in LocalStoreActivity's search fragment when the refresh button is clicked, and
 * does nothing if the fragment has not been found yet.
 */
package com.brirorix.cam.ui.phone;

import android.view.View;

final class LocalStoreRefreshListener implements View.OnClickListener {
    private LocalStoreActivity activity;
    
    LocalStoreRefreshListener(LocalStoreActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.searchFragment != null) {
            activity.searchFragment.beginLoad();
        }
    }
}
