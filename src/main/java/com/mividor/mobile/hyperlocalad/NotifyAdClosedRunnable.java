package com.mividor.mobile.hyperlocalad;

final class NotifyAdClosedRunnable implements Runnable
{
    private HyperLocalAdHelper owner;

    NotifyAdClosedRunnable(HyperLocalAdHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Calls config.onError, and does nothing while config is null.
        if (owner.config != null) owner.config.onError();
    }

}
