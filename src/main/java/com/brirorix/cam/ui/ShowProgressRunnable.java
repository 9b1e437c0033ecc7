/*
 * Runnable that shows the progress dialog with a string-resource message for SetLocationFragment.
 * The resource is looked up when run, so the fragment must still be attached at that point.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowProgressRunnable implements Runnable {
    private SetLocationFragment fragment;
    private int mResourceId = 0;
    
    ShowProgressRunnable(SetLocationFragment parent, int resourceId) {
        this.fragment = parent;
        this.mResourceId = resourceId;
    }

    public final void run() {
        ProgressDialogManager.showMessageProgress(fragment.getResources().getString(mResourceId), fragment.getActivity());
    }
}
