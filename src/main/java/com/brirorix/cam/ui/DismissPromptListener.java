/*
 * Dialog click handler whose only action is dismissing the dialog; no fragment method is called.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

final class DismissPromptListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	DismissPromptListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
