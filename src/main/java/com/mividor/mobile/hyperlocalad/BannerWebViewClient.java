package com.mividor.mobile.hyperlocalad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Handles web view banner events.
 */
final class BannerWebViewClient extends WebViewClient {

  private WebAdBanner banner;

  BannerWebViewClient(final WebAdBanner webAd) {
    banner = webAd;
  }

  @Override
  public final void onPageFinished(final WebView view, final String url) {
    super.onPageFinished(view, url);
    // Call the onBannerShown callback.
    if (banner.listener != null) {
      banner.listener.onBannerShown(banner);
    }
  }

  @Override
  public final void onReceivedError(final WebView view, final int errorCode,
      final String description, final String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // Call the onBannerFailed callback.
    if (banner.listener != null) {
      banner.listener.onBannerFailed(banner);
    }
  }

  /**
   * Every link is intercepted: returning true stops WebView from loading it, and the listener
   * receives the URL.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(final WebView webView,
      final String url) {

    // Split up the url.
    final String[] urlTokens = url.split("&");
    // Iterate over each key-value pair and extract the one that contains phone.
    for (int i = 0; i < urlTokens.length; i++) {
      // Only "&"-separated tokens that start with "phone" and are longer than 12 characters dial,
      // e.g. "phone=555-123-4567" becomes "tel:5551234567". Each matching token opens the dialer.
      if (urlTokens[i].indexOf("phone") == 0
          && (urlTokens[i].length() > 12)) {
        // Strip out the non-numeric characters and prefix the tel: scheme.
        final String phone = "tel:" + urlTokens[i].replaceAll("[^0-9]", "");
        // Build this intent using the tel protocol as a URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(phone));
        // Open the dialer.
        webView.getContext().startActivity(intent);
      }
    }

    // Notify the listener; returning true stops WebView from loading the URL.
    if (banner.listener != null) {
      banner.listener.onBannerClicked(banner, url);
    }
    return true;
  }
}
