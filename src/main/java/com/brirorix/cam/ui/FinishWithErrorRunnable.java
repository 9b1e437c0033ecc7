/*
 * Failure path of a coupon image download. It queues the progress dismissal, shows errorMessage as
 * a toast, and finishes the hosting activity.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class FinishWithErrorRunnable implements Runnable
{
	private CouponImageFragment fragment;

	FinishWithErrorRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// The dismissal is only queued here, so it runs after the finish call below.
		fragment.handler.post(new DismissCouponProgressRunnable(fragment));
		
		ToastHelper.showToastMessage(fragment.errorMessage, fragment.getActivity());
		fragment.getActivity().finish();
	}
}
