/*
 * Hands the owner fragment's reloadTask to its activity's runOnUiThread, so the reload runs on the
 * UI thread.
 */
package com.brirorix.cam.ui;

final class RunOnUiRunnable implements Runnable {
    private StoreUpdateObserver observer;
    
    RunOnUiRunnable(StoreUpdateObserver parent) {
        this.observer = parent;
    }

    public final void run() {
        observer.owner.getActivity().runOnUiThread(observer.owner.reloadTask);
    }
}
