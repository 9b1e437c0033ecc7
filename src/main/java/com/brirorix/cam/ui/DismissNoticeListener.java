/*
 * Dismisses the clicked dialog and does nothing else; the LocalStoreFragment it holds is not
 * called.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DismissNoticeListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	DismissNoticeListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
