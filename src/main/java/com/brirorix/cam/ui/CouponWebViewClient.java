/*
 * Watches WebView page loads for CouponImageFragment. A finished page closes the progress dialog
 * and shows the share buttons. A load error shows a toast with its description and code, and also
 * closes the dialog.
 */
package com.brirorix.cam.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorix.cam.util.ToastHelper;

final class CouponWebViewClient extends WebViewClient
{
	private CouponImageFragment fragment;

	CouponWebViewClient(CouponImageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		fragment.handler.post(new DismissCouponProgressRunnable(fragment));
		
		fragment.updateButtonVisibility();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Links open inside this same WebView. Returning true tells the WebView the load is
		// already handled.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		ToastHelper.showToastMessage("Error " + description + " " + errorCode, fragment.getActivity());

		fragment.handler.post(new DismissCouponProgressRunnable(fragment));
	}
}
