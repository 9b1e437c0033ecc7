/*
 * Posted by CouponImageFragment when the image-table query finds a row. It renders the cached
 * coupon JPEG if that file exists, and otherwise starts a download of the image.
 */
package com.brirorix.cam.ui;

import java.io.File;

import com.brirorix.cam.R;
import com.brirorix.cam.util.CacheState;

final class CouponFileCheckRunnable implements Runnable
{
	private CouponImageFragment fragment;

	CouponFileCheckRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// The path is directory, then id, then ".jpg", with no separator added, so imageDirectory
		// must end with one: "/cache/" and "42" give "/cache/42.jpg".
		fragment.imageFile = new File(fragment.imageDirectory + fragment.couponId + ".jpg");

		if (fragment.imageFile.exists())
		{
			fragment.imageReady = true;
			
			fragment.refreshContent();
		}
		else
		{
			fragment.showLoadingMessage(R.string.loading_coupon_image_message);
			fragment.requestManager.addListener(fragment);
			
			CacheState.couponId = fragment.couponId;
			
			// The returned id is stored so that onRequestResult handles only the result of this
			// request.
			fragment.pendingRequestId  = fragment.requestManager.requestCouponImage(1, "", (byte) -1, fragment.couponImageUrl);
		}
	}
}
