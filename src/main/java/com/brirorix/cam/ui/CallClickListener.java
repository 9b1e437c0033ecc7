/*
 * Click handler on the sponsored store detail screen that dials the store's number, or shows a
 * toast when calling is not offered on the device or no number is known.
 */
package com.brirorix.cam.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.ToastHelper;

final class CallClickListener implements View.OnClickListener {

    private SponsoredDetailFragment owner;

    CallClickListener(SponsoredDetailFragment sponsoredDetailFragment) {
        super();
        owner = sponsoredDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        // Amazon devices are checked first, so they get the not-supported toast even when a number
        // exists.
        if (DeviceUtil.isAmazonDevice()) {
            ToastHelper.showToast(R.string.toast_call_feature_not_supported,
                    this.owner.getActivity());
        } else if (this.owner.storePhone != null && !this.owner.storePhone.equalsIgnoreCase("")) {
            String uri = "tel:" + this.owner.storePhone;
            // ACTION_CALL places the call directly instead of opening the dialer, and it needs the
            // CALL_PHONE permission.
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse(uri));
            this.owner.startActivity(intent);
        } else {
            ToastHelper.showToast(R.string.phone_number_not_available, this.owner.getActivity());
        }
    }
}
