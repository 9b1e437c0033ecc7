/*
 * Runs when a LocalStoreFragment request finishes: it calls the owner method that matches
 * owner.requestType, then clears the static request-running flag.
 */
package com.brirorix.cam.ui;

final class ModeDispatchRunnable implements Runnable {

	private LocalStoreFragment owner;

	ModeDispatchRunnable(LocalStoreFragment fragment) {
		super();
        owner = fragment;
	}

	@Override
	public final void run() {
		// Codes 5 to 8 select a location mode, and 1 to 4 handle a finished download for those
		// same modes in the same order. Code 12 reloads categories, 9 loads sponsored ads and 10
		// handles favorites.
		if (owner.requestType == 12) {
			owner.reloadCategories();
		} else if (owner.requestType == 5) {
			owner.selectGps();
		} else if (owner.requestType == 6) {
			owner.selectHomeZip();
		} else if (owner.requestType == 7) {
			owner.selectUserZip();
		} else if (owner.requestType == 8) {
			owner.selectCityState();
		} else if (owner.requestType == 1) {
			owner.onGpsDownloaded();
		} else if (owner.requestType == 2) {
			owner.onHomeZipDownloaded();
		} else if (owner.requestType == 3) {
			owner.onUserZipDownloaded();
		} else if (owner.requestType == 4) {
			owner.onCityStateDownloaded();
        } else if (owner.requestType == 9) {
            owner.loadSponsoredAds();
        } else if (owner.requestType == 10) {
            owner.onFavoriteDownloaded();
        } else if (owner.requestType == 14) {
            // Codes 13 to 16 record the daily deals download for their location mode.
            owner.onDailyDealsHomeZipDownloaded();
        } else if (owner.requestType == 13) {
            owner.onDailyDealsGpsDownloaded();
        } else if (owner.requestType == 15) {
            owner.onDailyDealsUserZipDownloaded();
        } else if (owner.requestType == 16) {
            owner.onDailyDealsCityStateDownloaded();
		}

        // Any other code, such as 0 or 11, matches no branch. The flag is cleared on every path,
        // so a new request can start even when no branch ran.
        LocalStoreFragment.setRequestRunning(false);
	}
}
