package com.brirorix.cam.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button handler that dismisses the dialog and opens the system location-source settings
 * screen through the fragment.
 */
final class OpenLocationSettingsListener implements DialogInterface.OnClickListener
{
	private LocalStoreFragment fragment;

	OpenLocationSettingsListener(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
