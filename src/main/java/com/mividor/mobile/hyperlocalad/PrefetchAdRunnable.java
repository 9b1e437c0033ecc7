/*
 * Holds one helper and passes it, with true, to HyperLocalAdHelper.loadAd each time it runs.
 */
package com.mividor.mobile.hyperlocalad;

final class PrefetchAdRunnable implements Runnable 
{
	private HyperLocalAdHelper owner;

	PrefetchAdRunnable(HyperLocalAdHelper owner) 
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		// Counterpart of LoadAdRunnable: this one prefetches the next ad.
		HyperLocalAdHelper.loadAd(owner, true);
	}
	
}
