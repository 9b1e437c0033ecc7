/*
 * Logs an add-store-to-favorites analytics event for one store id. run clears the shared
 * AppState.cache map, fills it with the store id and the user id under keys taken from string
 * resources, then passes the map to TaskHost.logEvent. The listener's owner fragment must still be
 * attached, because every step goes through its activity.
 */
package com.brirorix.cam.ui;

import com.runner.tasks.TaskHost;
import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.AppConfig;

final class FavoriteStoreRunnable implements Runnable {
    private StoreActionListener listener;
    private String mStoreId;
    
    FavoriteStoreRunnable(StoreActionListener listener, String storeId) {
        this.listener = listener;
        this.mStoreId = storeId;
    }

    public final void run() {
        // Send Flurry Analytics Data
        AppState.cache.clear();

        AppState.cache.put(listener.owner.getActivity().getResources().getString(R.string.flurry_store_id), mStoreId);
        AppState.cache.put(listener.owner.getActivity().getResources().getString(R.string.flurry_user_id), AppConfig.getUserId(listener.owner.getActivity()));

        // Send Analytics Data
        TaskHost.logEvent(listener.owner.getActivity().getResources().getString(R.string.flurry_add_store_to_fav), AppState.cache);
    }
}
