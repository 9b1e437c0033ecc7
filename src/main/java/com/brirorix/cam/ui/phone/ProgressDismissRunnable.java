package com.brirorix.cam.ui.phone;

import com.brirorix.cam.util.ProgressDialogManager;

/**
 * Dismisses the progress dialog once the registration request has finished.
 */
final class ProgressDismissRunnable implements Runnable {
private BelmetixActivity activity;
    
    ProgressDismissRunnable(BelmetixActivity activity) {
    	this.activity = activity;
    }
    /**
     * Posted with runOnUiThread from onRequestResult, so the dismissal happens on the UI thread.
     */
    @Override
    public final void run() {
        ProgressDialogManager.dismissProgress();
    }
}
