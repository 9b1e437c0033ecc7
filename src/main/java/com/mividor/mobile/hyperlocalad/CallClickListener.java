/*
 * Dialog button handler that starts a phone call to the listing's number through the helper's
 * application context, using a tel: URI.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallClickListener implements DialogInterface.OnClickListener {
	private HyperLocalAdHelper helper;
	
	private Listing listing;

	CallClickListener(HyperLocalAdHelper helper, Listing listing)
	{
		this.helper = helper;
		this.listing = listing;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// The phone string is appended to "tel:" as is.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + listing.getPhone()));
		helper.appContext.startActivity(intent);
	}
	
}
