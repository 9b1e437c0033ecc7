/*
 * Cancel handler for a dialog that stops the fragment's location updates, then calls its
 * openSetLocation.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	private LocalStoreFragment fragment;

	DialogCancelListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		fragment.stopLocationUpdates();

		fragment.openSetLocation();
	}

}
