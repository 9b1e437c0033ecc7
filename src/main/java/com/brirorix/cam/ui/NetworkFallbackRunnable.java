package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ToastHelper;

/**
 * Toasts that the network is unavailable and cached data is loading. Then it queries home stores
 * in daily-deals mode, or local stores otherwise.
 */
final class NetworkFallbackRunnable implements Runnable
{
	private CategoryClickListener fragment;

	NetworkFallbackRunnable(CategoryClickListener fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		ToastHelper.showToastMessage(fragment.owner.getActivity().getResources().getString(R.string.toast_network_not_available) + "...\n" + fragment.owner.getActivity().getResources().getString(R.string.toast_loading_cache_data), fragment.owner.getActivity());

		if (fragment.owner.isDailyDealsMode())
		{
			fragment.owner.queryHomeStores();
		}
		else
		{
			fragment.owner.queryLocalStores();
		}
	}
}
