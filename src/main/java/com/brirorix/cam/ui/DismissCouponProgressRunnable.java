/*
 * Closes the shared ProgressDialogManager dialog. It is posted after page loads, load errors,
 * query results and failures.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

final class DismissCouponProgressRunnable implements Runnable
{
	private CouponImageFragment fragment;

	DismissCouponProgressRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		ProgressDialogManager.dismissProgress();
	}
}
