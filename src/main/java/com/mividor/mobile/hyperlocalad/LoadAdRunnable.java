package com.mividor.mobile.hyperlocalad;

final class LoadAdRunnable implements Runnable {
	private HyperLocalAdHelper owner;

	LoadAdRunnable(HyperLocalAdHelper owner) 
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		// Counterpart of PrefetchAdRunnable: this one loads the ad to show now (no prefetch).
		HyperLocalAdHelper.loadAd(owner, false);
	}
	
}
