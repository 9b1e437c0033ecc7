package com.brirorix.cam.ui;

/**
 * Posts the progress dismissal again, so it runs one handler turn later.
 */
final class RefreshCouponRunnable implements Runnable
{
	private CouponImageFragment fragment;

	RefreshCouponRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.handler.post(new DismissCouponProgressRunnable(fragment));
	}
}
