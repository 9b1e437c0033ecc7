/*
 * Shows a network-unavailable, loading-cached-data toast. It then reloads stores through the
 * listener's owner: home stores in daily-deals mode, local stores otherwise.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ToastHelper;

final class NetworkFallbackRunnable implements Runnable
{
	private CategoryClickListener listener;

	NetworkFallbackRunnable(CategoryClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// The two strings are joined with "...\n", so they appear as two lines of one toast.
		ToastHelper.showToastMessage(listener.owner.getActivity().getResources().getString(R.string.toast_network_not_available) + "...\n" + listener.owner.getActivity().getResources().getString(R.string.toast_loading_cache_data), listener.owner.getActivity());

		if (listener.owner.isDailyDealsMode())
		{
			listener.owner.queryHomeStores();
		}
		else
		{
			listener.owner.queryLocalStores();
		}
	}
}
