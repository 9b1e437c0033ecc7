/*
 * Runnable that OffersFragment.onLoadFinished posts when the coupon query returns no rows, to show
 * the no-offer toast.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ToastHelper;

final class NoOfferRunnable implements Runnable {
    private OffersFragment fragment;

    NoOfferRunnable(OffersFragment parent) {
        this.fragment = parent;
    }

    public final void run() {
        ToastHelper.showToast(R.string.toast_no_offer_found, fragment.getActivity());
    }
}
