package com.mividor.mobile.hyperlocalad;

final class ClearFlagRunnable implements Runnable {
	private HyperLocalAdHelper owner;

	ClearFlagRunnable(HyperLocalAdHelper owner) 
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		// Counterpart of SetFlagRunnable: this one loads the ad to show now (no prefetch).
		HyperLocalAdHelper.loadAd(owner, false);
	}
	
}
