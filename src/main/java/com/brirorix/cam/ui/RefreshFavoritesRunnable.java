package com.brirorix.cam.ui;

/**
 * When run, calls queryFavoriteStores on the held LocalStoreFragment to reload favorite stores.
 */
final class RefreshFavoritesRunnable implements Runnable
{
	private LocalStoreFragment fragment;

	RefreshFavoritesRunnable(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.queryFavoriteStores();
	}

}
