package com.mividor.mobile.hyperlocalad;

final class SetFlagRunnable implements Runnable 
{
	private HyperLocalAdHelper owner;

	SetFlagRunnable(HyperLocalAdHelper owner) 
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		// Counterpart of ClearFlagRunnable: this one prefetches the next ad.
		HyperLocalAdHelper.loadAd(owner, true);
	}
	
}
