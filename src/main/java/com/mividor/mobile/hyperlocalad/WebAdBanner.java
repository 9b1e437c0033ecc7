/*
 * Turns a WebView into an ad banner. Every constructor runs the same setup, which attaches a
 * BannerWebViewClient bound to this banner, enables JavaScript and hides both scroll bars. That
 * client forwards page shown, load failure and link click events to the listener.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * An ad banner implementation backed by a WebView.
 */
class WebAdBanner extends WebView {

  /**
   * Read directly by BannerWebViewClient at each event; while it is null, those events go
   * unreported.
   */
  WebAdBannerListener listener;

  public WebAdBanner(final Context context) {
    super(context);
    setup();
  }

  public WebAdBanner(final Context context,
      final AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  public WebAdBanner(final Context context,
      final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    setup();
  }

  /**
   * Sets up the view.
   */
  private void setup() {
    setWebViewClient(new BannerWebViewClient(this));
    this.setHorizontalScrollBarEnabled(false);
    this.setHorizontalScrollbarOverlay(false);
    this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    this.setVerticalScrollBarEnabled(false);
    this.setVerticalScrollbarOverlay(false);
    final WebSettings settings = getSettings();
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setJavaScriptEnabled(true);
  }

  /**
   * Sets the listener for this banner.
   * 
   * @param bannerListener
   */
  public final void setListener(
      final WebAdBannerListener bannerListener) {
    // A listener set here is used from the next event on, with no further setup.
    listener = bannerListener;
  }

}
