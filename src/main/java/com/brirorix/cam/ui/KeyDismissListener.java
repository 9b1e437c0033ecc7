/*
 * Key listener for a SetLocationFragment dialog: the back key dismisses the dialog and hides the
 * keyboard for userLocationText.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brirorix.cam.util.DeviceUtil;

final class KeyDismissListener implements DialogInterface.OnKeyListener {
    private SetLocationFragment fragment;
    
    KeyDismissListener(SetLocationFragment fragment) {
        this.fragment = fragment;
    }
    
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            DeviceUtil.hideKeyboard(fragment.getActivity(), fragment.userLocationText);
        }
        // Returning false leaves every key unconsumed, back included, so the dialog's own key
        // handling still runs.
        return false;
    }
}
