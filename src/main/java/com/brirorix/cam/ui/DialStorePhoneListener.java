package com.brirorix.cam.ui;

import android.view.View;

final class DialStorePhoneListener implements View.OnClickListener {
    private OffersFragment r;
    DialStorePhoneListener(OffersFragment parent){
        this.r = parent;
    }
    /**
     * Null phone, empty phone and unsupported device are handled inside dialStorePhone.
     */
    public final void onClick(android.view.View view) {
        r.dialStorePhone();
    }
}
