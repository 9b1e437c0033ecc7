/*
 * Holds one helper and calls its displayAd each time it runs, so the helper must not be null.
 */
package com.mividor.mobile.hyperlocalad;

final class DisplayAdRunnable implements Runnable
{
	private HyperLocalAdHelper owner;
	
	DisplayAdRunnable(HyperLocalAdHelper owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Wraps displayAd so it can be run wherever a Runnable is accepted.
		owner.displayAd();
	}

}
