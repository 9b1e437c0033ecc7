/*
 * Shows a cancelable progress dialog with the given message resource. ProgressDialogManager
 * receives the fragment's cancelListener for when the user cancels it.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowAlertRunnable implements Runnable
{
	private LocalStoreFragment fragment;

	private int messageResId;

	ShowAlertRunnable(LocalStoreFragment fragment, int messageResId)
	{
		this.fragment = fragment;

		this.messageResId = messageResId;
	}

	@Override
	public void run()
	{
		ProgressDialogManager.showCancelableProgress(fragment.getResources().getString(messageResId), fragment.getActivity(), fragment.cancelListener);
	}
}
