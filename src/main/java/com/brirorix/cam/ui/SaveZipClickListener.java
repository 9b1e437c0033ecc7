/*
 * Dialog button handler that saves the trimmed homeZipText value through
 * SetLocationFragment.updateHomeZip, then hides the keyboard for userLocationText. Because of the
 * trim, a zip typed as " 62701 " is saved as "62701".
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

import com.brirorix.cam.util.DeviceUtil;

final class SaveZipClickListener implements DialogInterface.OnClickListener {
    private SetLocationFragment fragment;
    
    SaveZipClickListener(SetLocationFragment parent) {
        this.fragment = parent;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        SetLocationFragment.updateHomeZip(fragment, fragment.homeZipText.getText().toString().trim());
        DeviceUtil.hideKeyboard(fragment.getActivity(), fragment.userLocationText);
    }
}
