package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class MessageRunnable implements Runnable {
    private SetLocationFragment r;
    
    MessageRunnable(SetLocationFragment parent) {
        this.r = parent;
    }

    /**
     * Reads errorMessage when run, not when posted.
     */
    public final void run() {
        ToastHelper.showToastMessage(r.errorMessage, r.getActivity());
    }
}
