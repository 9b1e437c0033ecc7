/*
 * Chooses how LocalStoreFragment loads stores, based on its locationMode. Mode 0 checks location
 * first. Modes 1, 3 and 4 set a location source pair and load sponsored stores, and modes 3 and 4
 * call beginLoad instead when AppSettings.locationChanged is set. Any other mode does nothing
 * beyond the refresh flag.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.AppSettings;

final class StateMachineRunnable implements Runnable
{
	private LocalStoreFragment fragment;

	StateMachineRunnable(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// A changed radius only turns on the refreshing state; the mode branch below still runs.
		if (AppSettings.radiusChanged)
		{
			fragment.setRefreshing(true);
		}

		if (fragment.locationMode == 0)
		{
			fragment.checkLocationAndLoad();
		}
		else if ((fragment.locationMode == 1))
		{
			fragment.setLocationSource(13, (byte) 1);

			fragment.loadSponsoredStoresIfConnected();
		}
		else if (fragment.locationMode == 3)
		{
			// Set before the locationChanged check, so beginLoad runs with source 14/2 in place.
			fragment.setLocationSource(14, (byte) 2);

			// When AppSettings.locationChanged is set, beginLoad runs instead of the zip comparison and
			// sponsored load.
			if (AppSettings.locationChanged)
			{
				fragment.beginLoad();
			}
			else
			{
				// Without a location change, the zip comparison settles the source: 13/1 when the
				// user zip matches home, 14/2 otherwise.
				if (fragment.isUserZipSameAsHome())
				{
					fragment.setLocationSource(13, (byte) 1);
				}
				else
				{
					fragment.setLocationSource(14, (byte) 2);
				}

				fragment.loadSponsoredStoresIfConnected();
			}
		}
		else if (fragment.locationMode == 4)
		{
			if (AppSettings.locationChanged)
			{
				fragment.beginLoad();
			}
			else
			{
				fragment.setLocationSource(15, (byte) 3);

				fragment.loadSponsoredStoresIfConnected();
			}
		}
	}
}
