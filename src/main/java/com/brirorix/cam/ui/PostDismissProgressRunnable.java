package com.brirorix.cam.ui;

/**
 * Posts DismissCouponProgressRunnable to the fragment's handler, which delays the dismissal by one
 * more queued turn.
 */
final class PostDismissProgressRunnable implements Runnable
{
	private CouponImageFragment fragment;

	PostDismissProgressRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.handler.post(new DismissCouponProgressRunnable(fragment));
	}
}
