/*
 * Dialog button handler that closes the dialog, then calls openSetLocation on its
 * LocalStoreFragment.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DismissAndCancelListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	DismissAndCancelListener(LocalStoreFragment fragment)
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
