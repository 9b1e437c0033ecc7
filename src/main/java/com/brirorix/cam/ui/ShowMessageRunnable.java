/*
 * Shows a message progress dialog for LocalStoreFragment. The message resource is looked up at run
 * time, which needs an attached fragment.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowMessageRunnable implements Runnable
{
	private LocalStoreFragment fragment;

	private int messageResId;

	ShowMessageRunnable(LocalStoreFragment fragment, int messageResId)
	{
		this.fragment = fragment;

		this.messageResId = messageResId;
	}

	@Override
	public void run()
	{
		ProgressDialogManager.showMessageProgress(fragment.getResources().getString(messageResId), fragment.getActivity());
	}
}
