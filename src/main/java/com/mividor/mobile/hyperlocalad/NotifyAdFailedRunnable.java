/*
 * Calls the owner's config onError to report a failed ad load; does nothing without a config.
 */
package com.mividor.mobile.hyperlocalad;

final class NotifyAdFailedRunnable implements Runnable
{
    private HyperLocalAdHelper owner;

    NotifyAdFailedRunnable(HyperLocalAdHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.config != null) owner.config.onError();
    }

}
