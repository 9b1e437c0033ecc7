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
		// Counterpart of SetFlagRunnable: this one clears the owner's flag to false.
		HyperLocalAdHelper.setFlag(owner, false);
	}
	
}
