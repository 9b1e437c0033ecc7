/*
 * Click listener for the phone-call icon; it forwards every click to
 * OffersFragment.dialStorePhone, which does all the checks.
 */
package com.brirorix.cam.ui;

import android.view.View;

final class DialStorePhoneListener implements View.OnClickListener {
    private OffersFragment fragment;
    DialStorePhoneListener(OffersFragment fragment){
        this.fragment = fragment;
    }
    public final void onClick(View view) {
        fragment.dialStorePhone();
    }
}
