package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ToastHelper;

/**
 * Acts on an empty result of the given query type. Types other than 1, 2, 3, 5 and 6 do nothing.
 */
final class ResultRunnable implements Runnable {

	private LocalStoreFragment owner;
	private int queryType;
	private boolean searchedServer;

	ResultRunnable(LocalStoreFragment fragment, int queryType, boolean searchedServer) {
		super();
        owner = fragment;
		this.queryType = queryType;
		this.searchedServer = searchedServer;
	}

	@Override
	public final void run() {
        if (queryType == 2) {
            owner.searchStoresFromServer();
        } else if (queryType == 1 || queryType == 5
                || queryType == 6) {
			// After a server search, a dialog says it found nothing. Otherwise only a toast is shown.
			if (searchedServer) {
                owner.showAlertDialog(LocalStoreFragment.DIALOG_NO_SERVER_SEARCH);
			} else {
				ToastHelper.showToast(R.string.no_store_found, owner.getActivity());
			}
        } else if (queryType == 3) {
            // Query type 3 (no favorites) shows the favorites notice.
            owner.showAlertDialog(LocalStoreFragment.DIALOG_FAVORITE_MSG);
        }
    }
}
