package com.mividor.mobile.hyperlocalad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallClickListener implements DialogInterface.OnClickListener {
	private HyperLocalAdHelper adView;
	
	private Listing adInfo;

	CallClickListener(HyperLocalAdHelper adView, Listing adInfo)
	{
		this.adView = adView;
		this.adInfo = adInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// ACTION_CALL places the call directly without showing the dialer, so the host app needs
		// the CALL_PHONE permission.
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + adInfo.getPhone()));
		adView.appContext.startActivity(intent);
	}
	
}
