/*
 * Closes the ProgressDialogManager progress dialog when run. It is built with a LocalStoreFragment
 * but calls nothing on it.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class DismissProgressRunnable implements Runnable
{
	private LocalStoreFragment fragment;

	DismissProgressRunnable(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		ProgressDialogManager.dismissProgress();
	}
}
