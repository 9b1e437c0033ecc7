package com.brirorix.cam.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brirorix.cam.util.DeviceUtil;

final class KeyDismissListener implements DialogInterface.OnKeyListener {
    private SetLocationFragment r;
    
    KeyDismissListener(SetLocationFragment parent) {
        this.r = parent;
    }
    
    /**
     * Fires for both the down and up events of the Back key; false leaves the event to the
     * dialog's default handling.
     */
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            DeviceUtil.hideKeyboard(r.getActivity(), r.userLocationText);
        }
        return false;
    }
}
