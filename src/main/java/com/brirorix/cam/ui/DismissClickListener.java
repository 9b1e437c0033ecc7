/*
 * Dialog button handler that dismisses the dialog, then hides the soft keyboard for
 * SetLocationFragment's userLocationText, using the fragment's current activity as context.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

import com.brirorix.cam.util.DeviceUtil;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private SetLocationFragment fragment;
    
    DismissClickListener(SetLocationFragment fragment) {
        this.fragment = fragment;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DeviceUtil.hideKeyboard(fragment.getActivity(), fragment.userLocationText);
    }
}
