package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

/**
 * Holds the fragment but only dismisses the shared progress dialog.
 */
final class DismissProgressRunnable2 implements Runnable {
    private SetLocationFragment r;
    
    DismissProgressRunnable2(SetLocationFragment parent) {
        this.r = parent;
    }

    public final void run() {
        ProgressDialogManager.dismissProgress();
    }
}
