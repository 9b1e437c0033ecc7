/*
 * Dialog button handler that dismisses the dialog and calls LocationTracker.grantGpsAccess with
 * true for the fragment's activity. It then starts a new location lookup on the fragment.
 */
package com.brirorix.cam.ui;

import android.content.DialogInterface;

import com.brirorix.cam.location.LocationTracker;

final class EnableAndRefreshListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	EnableAndRefreshListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		LocationTracker.grantGpsAccess(fragment.getActivity(), true);

		fragment.startLocationLookup();
	}
}
