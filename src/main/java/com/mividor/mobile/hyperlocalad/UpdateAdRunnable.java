package com.mividor.mobile.hyperlocalad;

final class UpdateAdRunnable implements Runnable
{
	private HyperLocalAdHelper owner;
	
	UpdateAdRunnable(HyperLocalAdHelper owner)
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
