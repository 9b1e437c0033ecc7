/*
 * Runnable that toasts mMessage.toString() in the activity of the observer's owner; a null message
 * throws NullPointerException when run.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class ToastObjectRunnable implements Runnable {
    private StoreUpdateObserver observer;
    private Object mMessage;
    
    ToastObjectRunnable(StoreUpdateObserver parent, Object message) {
        this.observer = parent;
        this.mMessage = message;
    }

    public final void run() {
        ToastHelper.showToastMessage(mMessage.toString(), observer.owner.getActivity());
    }
}
