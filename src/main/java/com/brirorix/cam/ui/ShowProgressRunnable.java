package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowProgressRunnable implements Runnable {
    private SetLocationFragment r;
    private int mResourceId = 0;
    
    ShowProgressRunnable(SetLocationFragment parent, int resourceId) {
        this.r = parent;
        this.mResourceId = resourceId;
    }

    /**
     * The resource id is resolved when run, which needs the fragment attached for getResources().
     */
    public final void run() {
        ProgressDialogManager.showMessageProgress(r.getResources().getString(mResourceId), r.getActivity());
    }
}
