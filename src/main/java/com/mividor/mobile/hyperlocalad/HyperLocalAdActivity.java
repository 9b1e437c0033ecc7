package com.mividor.mobile.hyperlocalad;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity implementation for MIP usage.
 */
public final class HyperLocalAdActivity extends Activity {

  // The helper that created this instance of the activity.
  private HyperLocalAdHelper helper;

  private int helperId;

  // The type of view this activity should display.
  private int adType;

  private PopcatTwoMIPView popcatView;
  private SingleAdMIPView singleAdView;

  /**
   * After a configuration change the helper comes from onRetainNonConfigurationInstance. Otherwise
   * it is looked up by the "helper_id" extra, which is -1 when missing.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Try to see if activity is being recreated.
    this.helper = (HyperLocalAdHelper) getLastNonConfigurationInstance();
    if (this.helper != null) {
      this.helperId = this.helper.getHelperId();
    } else {
      // This is a new instance of the activity. Retrieve the helper used
      // to create this Activity.
      this.helperId = getIntent().getIntExtra("helper_id", -1);
      this.helper = HyperLocalAdHelper.getHelper(helperId);
      // Removes the id's entry once the helper is taken, so one id serves a single activity
      // launch.
      HyperLocalAdHelper.removeHelper(this.helperId);
    }
    // The type of ad to display.
    adType = getIntent().getIntExtra("ad_type", -1);
    // Display a view for the specified type of ad.
    final String visitorId = helper != null ? helper.getVisitorId() : null;
    // Types 1, 2 and 4 finish when there is no helper (type 4 through the last branch). Type 3
    // needs only the "url_string" extra. Any unknown or missing type (-1) finishes.
    if (this.adType == 1) {
      if (this.helper == null) {
        finish();
      } else {
        // Create a banner with the current ad response.
        final HyperLocalAdBanner banner =
            new HyperLocalAdBanner(this, helper.getCurrentResponse(),
                helper.getCurrentSlot(), this.helper);
        setContentView(banner);
      }
    } else if (this.adType == 2) {
      if (this.helper == null) {
        finish();
      } else {
        popcatView = new PopcatTwoMIPView(this);
        setContentView(popcatView);
        // Load the listings.
        final SearchResponse results = helper.getCurrentResponse();
        final int selection = helper.getCurrentSlot().getIndex();
        popcatView.setHelper(this.helper);
        popcatView.loadListings(visitorId, results, selection);
      }
    } else if (this.adType == 3) {
      popcatView = new PopcatTwoMIPView(this);
      setContentView(popcatView);
      // Retrieve the URL to load.
      final String url = getIntent().getStringExtra("url_string");
      // Load the URL.
      popcatView.loadUrl(url);
    } else if (this.adType == 4 && this.helper != null) {
      this.singleAdView = new SingleAdMIPView(this);
      setContentView(this.singleAdView);
      this.singleAdView.setHelper(this.helper);
      // Use the current ad response markup to Show the advert.
      final String markup = this.helper.getMarkup();
      // Reported timestamp.
      final long timestamp =
          getIntent().getLongExtra("timestamp", 0);
      // A missing "timestamp" extra gives 0.
      this.singleAdView.loadAd(visitorId, markup, timestamp);
    } else {
      finish();
    }
  }

  /**
   * Cancels any pending timeout runnables before the views are dropped, so run() cannot fire after
   * destruction.
   */
  @Override
  public final void onDestroy() {
    if (this.popcatView != null) {
      this.popcatView.cancelTimeout();
      this.popcatView = null;
    }
    if (this.singleAdView != null) {
      this.singleAdView.cancelTimeout();
      this.singleAdView = null;
    }
    // Removes by id again, which covers the case where the helper came through a configuration
    // change.
    HyperLocalAdHelper.removeHelper(this.helperId);
    if (this.helper != null) {
      this.helper.startSlotTimer();
      this.helper = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    // Pause location and callback handlers associated with the helper.
    if (this.helper != null) {
      this.helper.getConfig().pause();
    }
    super.onPause();
  }

  @Override
  public final void onResume() {
    // Resume location and callback handlers associated with the helper.
    if (this.helper != null) {
      this.helper.getConfig().resume();
    }
    super.onResume();
  }

  /**
   * The returned helper becomes getLastNonConfigurationInstance in the recreated activity, which
   * takes the first branch of onCreate.
   */
  @Override
  public final Object onRetainNonConfigurationInstance() {
    // Pass the helper to the new instance of the activity.
    return this.helper;
  }

}
