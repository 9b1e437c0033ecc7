package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.CacheState;
import com.brirorix.cam.util.ProgressDialogManager;

/**
 * Runs when the image table has no row. When CacheState.status is 4, it renders the remote URL
 * directly. Otherwise it registers for the result and requests a download.
 */
final class CouponLoadRunnable implements Runnable
{
	private CouponImageFragment fragment;

	CouponLoadRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		ProgressDialogManager.showTitledProgress(fragment.getString(R.string.loading_coupon_image_message), fragment.getActivity());
		
		if (CacheState.status == 4)
		{
			fragment.imageReady = false;
			fragment.refreshContent();
		}
		else
		{
			fragment.showLoadingMessage(R.string.loading_coupon_image_message);
			fragment.requestManager.addListener(fragment);
			
			// Set before the request is issued.
			CacheState.couponId = fragment.couponId;

			fragment.pendingRequestId = fragment.requestManager.requestCouponImage(1, "", (byte) -1, fragment.couponImageUrl);
		}
	}
}
