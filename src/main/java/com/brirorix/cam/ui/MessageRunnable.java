/*
 * Runnable that toasts SetLocationFragment's errorMessage. The message is read when the runnable
 * runs, not when it is created, so the latest message is shown.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class MessageRunnable implements Runnable {
    private SetLocationFragment fragment;
    
    MessageRunnable(SetLocationFragment parent) {
        this.fragment = parent;
    }

    public final void run() {
        ToastHelper.showToastMessage(fragment.errorMessage, fragment.getActivity());
    }
}
