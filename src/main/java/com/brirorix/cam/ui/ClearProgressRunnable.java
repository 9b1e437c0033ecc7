/*
 * Runnable that OffersFragment.onLoadFinished posts to its handler to close the loading progress
 * dialog.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ClearProgressRunnable implements Runnable {
    private OffersFragment r;

    ClearProgressRunnable(OffersFragment parent) {
        this.r = parent;
    }

    public final void run() {
        ProgressDialogManager.dismissProgress();
    }
}
