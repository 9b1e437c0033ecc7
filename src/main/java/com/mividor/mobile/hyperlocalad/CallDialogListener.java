/*
 * Starts a phone call to the host view's listing number when the dialog is clicked; the which
 * argument is ignored, so any button dials.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallDialogListener implements DialogInterface.OnClickListener {

	private ListingDetailView host;

	CallDialogListener(ListingDetailView callView) {
		host = callView;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + host.listing.getPhone()));
		host.getContext().startActivity(intent);
	}

}
