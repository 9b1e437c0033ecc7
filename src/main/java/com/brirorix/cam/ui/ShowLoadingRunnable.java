package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowLoadingRunnable implements Runnable {
    private OffersFragment r;
    private int mResourceId = 0;

    ShowLoadingRunnable(OffersFragment parent, int resourceId) {
        this.r = parent;
        this.mResourceId = resourceId;
    }

    /**
     * Needs the fragment attached when run, since getResources() is called then.
     */
    public final void run() {
        ProgressDialogManager.showMessageProgress(r.getResources().getString(mResourceId), r.getActivity());
    }
}
