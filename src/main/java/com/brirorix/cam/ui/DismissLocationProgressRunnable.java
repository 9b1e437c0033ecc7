package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

/**
 * Holds the fragment but only dismisses the shared progress dialog.
 */
final class DismissLocationProgressRunnable implements Runnable {
    private SetLocationFragment r;
    
    DismissLocationProgressRunnable(SetLocationFragment parent) {
        this.r = parent;
    }

    public final void run() {
        ProgressDialogManager.dismissProgress();
    }
}
