package com.brirorix.cam.ui;

import com.runner.tasks.TaskHost;
import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.AppConfig;

final class FavoriteStoreRunnable implements Runnable {
    private StoreActionListener r;
    private String mStoreId;
    
    FavoriteStoreRunnable(StoreActionListener parent, String storeId) {
        this.r = parent;
        this.mStoreId = storeId;
    }

    /**
     * AppState.cache is a shared static map; clearing first keeps keys from earlier events out of
     * this one.
     */
    public final void run() {
        // Send Flurry Analytics Data
        AppState.cache.clear();

        AppState.cache.put(r.owner.getActivity().getResources().getString(R.string.flurry_store_id), mStoreId);
        AppState.cache.put(r.owner.getActivity().getResources().getString(R.string.flurry_user_id), AppConfig.getUserId(r.owner.getActivity()));

        // Send Analytics Data
        TaskHost.logEvent(r.owner.getActivity().getResources().getString(R.string.flurry_add_store_to_fav), AppState.cache);
    }
}
