/*
 * Key listener that consumes search key events whose repeat count is zero, so the dialog does not
 * act on them; all other keys return false.
 */
package com.brirorix.cam.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {
    public final boolean onKey(final DialogInterface dialogInterface,
            final int keyCode, final KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_SEARCH
                && keyEvent.getRepeatCount() == 0;
    }
}
