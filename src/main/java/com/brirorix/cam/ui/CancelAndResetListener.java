/*
 * Dialog button handler that closes the dialog, then calls openSetLocation on the
 * LocalStoreFragment it was built with.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class CancelAndResetListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	CancelAndResetListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		fragment.openSetLocation();
	}
}
