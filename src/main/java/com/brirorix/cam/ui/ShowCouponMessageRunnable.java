/*
 * Shows a message progress dialog for CouponImageFragment. The string resource is resolved only
 * when run, so the fragment must still be attached then.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class ShowCouponMessageRunnable implements Runnable
{
	private CouponImageFragment fragment;

	private int messageResId;

	ShowCouponMessageRunnable(CouponImageFragment fragment, int messageResId)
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
