/*
 * Shows a network-unavailable toast saying cached data is loading, then reloads the list from the
 * local query that fits the owner's mode. It reads the owner's activity for both the strings and
 * the toast, so it must run while the fragment is attached.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ToastHelper;

final class CacheFallbackRunnable implements Runnable {

	private LocalStoreFragment owner;

	CacheFallbackRunnable(LocalStoreFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void run() {
		// The two resource strings are joined by "...\n", so the toast shows them on two lines.
		String message = this.owner.getActivity().getResources().
				getString(R.string.toast_network_not_available)
				+ "...\n"
				+ this.owner.getActivity().getResources()
						.getString(R.string.toast_loading_cache_data);
		ToastHelper.showToastMessage(message, this.owner.getActivity());

        if (this.owner.isDailyDealsMode()) {
			this.owner.queryHomeStores();
		} else {
			this.owner.queryLocalStores();
		}
	}
}
