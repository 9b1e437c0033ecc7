package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/**
 * This view displays ads.
 */
public final class HyperLocalAdView extends RelativeLayout {

  /**
   * The manager that handles this instance of the class.
   */
  private HyperLocalAdManager manager;

  /**
   * The helper used to control the ad loading process.
   */
  private HyperLocalAdHelper helper;

  /**
   * The ViewFlipper used to display the actual ad.
   */
  private ViewFlipper flipper;

  /**
   * Set only by the programmatic constructor; it stays null when the view is inflated from XML.
   */
  private AdCallback options;

  /**
   * Constructor to be called when creating this view programatically.
   * 
   * @param context
   * @param sdkOptions
   */
  public HyperLocalAdView(final Context context, final AdCallback sdkOptions) {
    // options must be assigned before setup, because setup chooses the helper constructor based on
    // it.
    super(context);
    options = sdkOptions;
    setup(null);
  }

  /**
   * Constructor called when inflating the class from XML.
   * 
   * @param context
   * @param attrs
   */
  public HyperLocalAdView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setup(attrs);
  }

  /**
   * Constructor called when inflating the class from XML.
   * 
   * @param context
   * @param attrs
   * @param defStyle
   */
  public HyperLocalAdView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
    setup(attrs);
  }

  /**
   * Creates the flipper, the helper and the manager.
   * 
   * @param attrs
   */
  private void setup(final AttributeSet attrs) {
    flipper = new ViewFlipper(getContext());
    // Distinguish between XML inflated class and programatically created
    // instance.
    if (attrs != null) {
      helper = new HyperLocalAdHelper(HyperLocalAdView.this, getContext());
    } else {
      if (options != null) {
        helper =
            new HyperLocalAdHelper(HyperLocalAdView.this,
                getContext(), options);
      } else {
        helper =
            new HyperLocalAdHelper(HyperLocalAdView.this,
                getContext());
      }
    }
    // Create the manager for this view.
    manager = new HyperLocalAdManager(helper);
  }

  /**
   * Returns the manager associated with this view.
   * 
   * @return
   */
  public final HyperLocalAdManager getManager() {
    return manager;
  }

  /**
   * Every addView overload accepts only the flipper. Any other child, including one declared
   * inside the XML tag, throws IllegalStateException.
   */
  @Override
  public final void addView(final View child) {
    if (child != flipper) {
      throw new IllegalStateException(
          "HyperLocalAdView can host only ad views");
    }
    super.addView(child);
  }

  @Override
  public final void addView(final View child, final int index) {
    if (child != flipper) {
      throw new IllegalStateException(
          "HyperLocalAdView can host only ad views");
    }
    super.addView(child, index);
  }

  @Override
  public final void addView(final View child, final int width, final int height) {
    if (child != flipper) {
      throw new IllegalStateException(
          "HyperLocalAdView can host only ad views");
    }
    super.addView(child, width, height);
  }

  @Override
  public final void addView(final View child, final int index,
      final ViewGroup.LayoutParams params) {
    if (child != flipper) {
      throw new IllegalStateException(
          "HyperLocalAdView can host only ad views");
    }
    super.addView(child, index, params);
  }

  @Override
  public final void addView(final View child, final ViewGroup.LayoutParams params) {
    if (child != flipper) {
      throw new IllegalStateException(
          "HyperLocalAdView can host only ad views");
    }
    super.addView(child, params);
  }

  /**
   * Returns the flipper that this view uses to switch ads.
   * 
   * @return
   */
  final ViewFlipper getFlipper() {
    return flipper;
  }

  /**
   * Window focus drives the helper: gaining focus resumes it and losing focus pauses it.
   */
  @Override
  public final void onWindowFocusChanged(final boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      helper.resume();
    } else {
      helper.pause();
    }

  }

  /**
   * Only a HyperLocalAdHelper may be the click listener. Any other listener, and null, throw
   * IllegalArgumentException.
   */
  @Override
  public final void setOnClickListener(final View.OnClickListener
      l) {
    if ((Object) l instanceof HyperLocalAdHelper == false) {
      throw new IllegalArgumentException(
          "HyperLocalAdView onClickListener cannot be set externally.");
    }
    super.setOnClickListener(l);
  }

}
