/*
 * Runnable that shows the progress dialog with a string-resource message for OffersFragment. The
 * id is resolved only when the runnable runs, so the fragment must be attached then.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowLoadingRunnable implements Runnable {
    private OffersFragment fragment;
    private int mResourceId = 0;

    ShowLoadingRunnable(OffersFragment parent, int resourceId) {
        this.fragment = parent;
        this.mResourceId = resourceId;
    }

    public final void run() {
        ProgressDialogManager.showMessageProgress(fragment.getResources().getString(mResourceId), fragment.getActivity());
    }
}
