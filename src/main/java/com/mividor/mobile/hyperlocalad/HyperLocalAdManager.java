package com.mividor.mobile.hyperlocalad;

/**
 * Public handle that forwards calls to a HyperLocalAdHelper.
 */
public final class HyperLocalAdManager {

  /**
   * The helper that this manager uses.
   */
  private HyperLocalAdHelper helper;

  /**
   * Always throws, so a manager can be created only through the constructor that takes a helper.
   */
  HyperLocalAdManager() {
    throw new RuntimeException("Cannot instantiate HyperLocalAdManager "
        + "without HyperLocalAdViewHelper");
  }

  /**
   * Package-private constructor. It sets the helper that is managed by this
   * instance of the manager class.
   * 
   * @param helper
   */
  HyperLocalAdManager(final HyperLocalAdHelper helper) {
    this.helper = helper;
  }

  public final void resume() {
    helper.requestAd();
  }

  public final void pause() {
    helper.activate();
  }

}
