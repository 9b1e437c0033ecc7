/*
 * Runnable that cancels the owner's slot timer, shows its active banner in the flipper, then
 * notifies listeners and attaches the flipper.
 */
package com.mividor.mobile.hyperlocalad;

import android.widget.FrameLayout;

final class AdViewSetupRunnable implements Runnable
{
	private HyperLocalAdHelper owner;
	
	AdViewSetupRunnable(HyperLocalAdHelper owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.cancelSlotTimer();
		// The banner is added only when absent (-1), so the index passed to setDisplayedChild
		// below is valid.
		if(owner.flipper.indexOfChild(owner.activeBanner) == -1)
		{
			FrameLayout.LayoutParams smallParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AdStyles.toPixels(50f));
			owner.flipper.addView(owner.activeBanner, smallParams);
		}
		int displayedChild = owner.flipper.indexOfChild(owner.activeBanner);
		owner.flipper.setDisplayedChild(displayedChild);
		
		owner.notifyAdLoaded();
		owner.attachFlipper();
	}
	
}
