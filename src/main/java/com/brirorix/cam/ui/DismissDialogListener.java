/*
 * Button listener that just dismisses the dialog it belongs to and leaves the held fragment
 * untouched.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	DismissDialogListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
