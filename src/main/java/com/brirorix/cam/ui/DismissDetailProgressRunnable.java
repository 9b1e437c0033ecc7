/*
 * Runnable that closes the progress dialog kept by the static ProgressDialogManager, so the
 * dismissal can be posted to the UI thread.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class DismissDetailProgressRunnable implements Runnable {

    private SponsoredDetailFragment owner;

    DismissDetailProgressRunnable(SponsoredDetailFragment sponsoredDetailFragment) {
        super();
        owner = sponsoredDetailFragment;
    }

    @Override
    public final void run() {
        ProgressDialogManager.dismissProgress();
    }
}
