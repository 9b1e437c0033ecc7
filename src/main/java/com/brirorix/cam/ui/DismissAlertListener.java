/*
 * Dialog button handler that only dismisses its dialog and calls nothing on the LocalStoreFragment
 * it holds.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DismissAlertListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	DismissAlertListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
