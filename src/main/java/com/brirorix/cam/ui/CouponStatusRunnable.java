/*
 * Runs on the fragment's handler after a successful download result. A "200" status, compared
 * ignoring case, points the fragment at the cached file and re-renders it.
 */
package com.brirorix.cam.ui;

import java.io.File;

import com.brirorix.cam.R;
import com.brirorix.cam.util.CacheState;
import com.brirorix.cam.util.ToastHelper;

final class CouponStatusRunnable implements Runnable
{
	private CouponImageFragment fragment;

	CouponStatusRunnable(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// resultBundle must contain a "status" string for this check.
		if (fragment.resultBundle.getString("status").equalsIgnoreCase("200"))
		{
			// The directory comes from CacheState, and the path is built the same way as the
			// id.jpg path in CouponFileCheckRunnable.
			fragment.imageDirectory = CacheState.imageDirectory;
			
			fragment.imageFile = new File(fragment.imageDirectory + fragment.couponId + ".jpg");
			
			fragment.imageReady = true;
			
			fragment.refreshContent();
		}
		else
		{
			// Any other status shows a server-error toast and ends the hosting activity.
			ToastHelper.showToast(R.string.toast_server_error, fragment.getActivity());
			fragment.getActivity().finish();
		}
	}
}
