package com.mividor.mobile.hyperlocalad;

final class NotifyAdShownRunnable implements Runnable
{
    private HyperLocalAdHelper owner;

    NotifyAdShownRunnable(HyperLocalAdHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Calls config.onRefresh, and does nothing while config is null.
        if (owner.config != null) owner.config.onRefresh();
    }

}
