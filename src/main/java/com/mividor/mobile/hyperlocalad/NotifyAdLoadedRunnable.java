/*
 * Calls the owner's config onRefresh after an ad loads; does nothing without a config.
 */
package com.mividor.mobile.hyperlocalad;

final class NotifyAdLoadedRunnable implements Runnable
{
    private HyperLocalAdHelper owner;

    NotifyAdLoadedRunnable(HyperLocalAdHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.config != null) owner.config.onRefresh();
    }

}
