/*
 * Closes the dialog and finishes LocalStoreActivity when the user confirms the exit prompt this
 * listener is attached to.
 */
package com.brirorix.cam.ui.phone;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private LocalStoreActivity activity;
	ExitConfirmListener(LocalStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        activity.finish();
    }
}
