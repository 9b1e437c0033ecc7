package com.brirorix.cam.ui;

import android.content.Context;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ToastHelper;

/**
 * Acts on a search result code. Codes other than 1, 2, 3, 5 and 6 do nothing.
 */
final class ResultRunnable implements Runnable {

	private LocalStoreFragment owner;
	private int resultCode;
	private boolean hasStores;

	ResultRunnable(LocalStoreFragment fragment, int i, boolean flag) {
		super();
        owner = fragment;
		resultCode = i;
		hasStores = flag;
	}

	@Override
	public final void run() {
        if (resultCode == 2) {
            owner.searchStoresFromServer();
        } else if (resultCode == 1 || resultCode == 5
                || resultCode == 6) {
			// After a server search, dialog 13 says it found nothing. Otherwise only a toast is shown.
			if (hasStores) {
                owner.showAlertDialog(13);
			} else {
                Context context = owner.getActivity();
				ToastHelper.showToast(R.string.no_store_found, context);
			}
        } else if (resultCode == 3) {
            // Result code 3 (no favorites) shows dialog 7.
            owner.showAlertDialog(7);
        }
    }
}
