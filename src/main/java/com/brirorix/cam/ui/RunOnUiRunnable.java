package com.brirorix.cam.ui;

final class RunOnUiRunnable implements Runnable {
    private StoreUpdateObserver r;
    
    RunOnUiRunnable(StoreUpdateObserver parent) {
        this.r = parent;
    }

    /**
     * Moves reloadTask onto the UI thread of the owner's activity.
     */
    public final void run() {
        r.owner.getActivity().runOnUiThread(r.owner.reloadTask);
    }
}
