/*
 * Dialog button handler that dismisses the dialog first, then calls openSetLocation on the held
 * LocalStoreFragment.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DismissAndResetListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	DismissAndResetListener(LocalStoreFragment fragment)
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
