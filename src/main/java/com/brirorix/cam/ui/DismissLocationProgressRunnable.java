/*
 * Runnable for SetLocationFragment that closes the progress dialog through the static
 * ProgressDialogManager.dismissProgress call whenever it runs.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class DismissLocationProgressRunnable implements Runnable {
    private SetLocationFragment fragment;
    
    DismissLocationProgressRunnable(SetLocationFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        ProgressDialogManager.dismissProgress();
    }
}
