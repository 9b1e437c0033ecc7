/*
 * Runs for LocalStoreFragment once a request ends, choosing follow-up work from owner.requestType:
 * codes 5 to 8 reload deals or local stores if stale; 1 to 4 and 13 to 16 show owner.errorMessage,
 * stop the refresh indicator and fall back to local or home store queries; 12 builds the category
 * panel; 10 reloads favorites; 9 only shows the error. The static request-running flag is cleared
 * last for every code, including codes no branch handles.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.ToastHelper;

final class FeedRefreshTask implements Runnable {

	private LocalStoreFragment owner;

	FeedRefreshTask(LocalStoreFragment storeFragment) {
		owner = storeFragment;
	}

	@Override
	public final void run() {
		if (owner.requestType == 5 || owner.requestType == 6 || owner.requestType == 7
				|| owner.requestType == 8) {
			if (owner.isDailyDealsMode()) {
				owner.loadDailyDealsIfStale();
			} else {
				owner.loadLocalStoresIfStale();
			}
		} else if (owner.requestType == 1 || owner.requestType == 2 || owner.requestType == 3
				|| owner.requestType == 4) {
			owner.dismissProgress();
			ToastHelper.showToastMessage(owner.errorMessage + "...\n" + owner.getActivity().getResources().getString(R.string.toast_loading_cache_data), owner.getActivity());
			if (owner.isRefreshing()) {
				owner.setRefreshing(false);
			}
			// Only the 1 to 4 path resets AppSettings.radiusChanged before querying.
			AppSettings.radiusChanged = false;
			owner.queryLocalStores();
		} else if (owner.requestType == 12) {
			int size = owner.buildCategoryPanel();
			owner.dismissProgress();
			// Location checking and loading start only when buildCategoryPanel reports a size
			// above zero.
			if (size > 0) {
				owner.checkLocationAndLoad();
			}
		} else if (owner.requestType == 10) {
			ToastHelper.showToastMessage(owner.errorMessage, owner.getActivity());
			owner.queryFavoriteStores();
			if (owner.isRefreshing()) {
				owner.setRefreshing(false);
			}
		} else if (owner.requestType == 9) {
			owner.dismissProgress();
			ToastHelper.showToastMessage(owner.errorMessage, owner.getActivity());
		} else if (owner.requestType == 14 || owner.requestType == 13 || owner.requestType == 15 || owner.requestType == 16) {
			ToastHelper.showToastMessage(owner.errorMessage + "...\n" + owner.getActivity().getResources().getString(R.string.toast_loading_cache_data), owner.getActivity());
			if (owner.isRefreshing()) {
				owner.setRefreshing(false);
			}
			owner.dismissProgress();
			owner.queryHomeStores();
		}
		LocalStoreFragment.setRequestRunning(false);
	}

}
