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
		// Counterpart of ClearFlagRunnable: this one sets the owner's flag to true.
		HyperLocalAdHelper.setFlag(owner, true);
	}
	
}
