package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view containing a web view that shows listings.
 */
class PopcatTwoMIPView extends RelativeLayout
    implements DialogInterface.OnKeyListener, Runnable {

  String currentUrl;

  ProgressDialog loadingDialog;

  private HyperLocalAdHelper helper = null;

  /**
   * The search response currently shown, or null when a plain URL is loaded.
   */
  SearchResponse results = null;

  public PopcatTwoMIPView(final Context context) {
    super(context);
    setupWebView();
  }

  public PopcatTwoMIPView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setupWebView();
  }

  public PopcatTwoMIPView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
    setupWebView();
  }

  private WebViewClient client;
  WebView webView;

  /**
   * Every constructor calls this, so webView is never null afterwards, which cancelTimeout and run
   * rely on.
   */
  private void setupWebView() {
    client = new PopcatTwoWebViewClient(PopcatTwoMIPView.this);
    webView = new WebView(getContext());
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setHorizontalScrollbarOverlay(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setVerticalScrollbarOverlay(false);
    webView.setWebViewClient(client);

    // Set various necessary properties.
    final WebSettings settings = webView.getSettings();
    // The injected values are JavaScript variables, so the page needs JavaScript enabled.
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setBuiltInZoomControls(false);

    // Add the webview to the layout.
    final RelativeLayout.LayoutParams layoutParams = new LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    addView(webView, layoutParams);

  }

  final void dismissDialog() {
    // Removes the progress dialog if required.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Replaces any open progress dialog with a new "Loading" one.
   */
  static void showLoadingDialog(final PopcatTwoMIPView view) {
    // Dismissing first keeps at most one progress dialog open. The view is the dialog's key
    // listener, so Back closes it.
    view.dismissDialog();
    view.loadingDialog = new ProgressDialog(view.getContext());
    view.loadingDialog.setIndeterminate(true);
    view.loadingDialog.setMessage("Loading");
    view.loadingDialog.setOnKeyListener(view);
    view.loadingDialog.show();
  }

  /**
   * Removes this runnable if it is queued on webView; does nothing if nothing is pending.
   */
  public final void cancelTimeout() {
    webView.removeCallbacks(this);
  }

  public final void setHelper(final HyperLocalAdHelper helper) {
    this.helper = helper;
  }

  /**
   * Loads up a URL.
   * @param url the URL.
   */
  public final void loadUrl(final String url) {
    // "&" is appended without checking for "?", so url must already carry a query string. results
    // is cleared because no listings are shown.
    currentUrl = url + "&androidSDK=true";
    results = null;
    webView.loadUrl(url + "&androidSDK=true");
  }

  /**
   * Loads up a list. This function includes merging the results
   * with the HTML document.
   * @param visitorId the UDID or TID.
   * @param response the response to be merged.
   * @param selectedListing what listing the user clicked.
   */
  public final void loadListings(final String visitorId,
      final SearchResponse response, final int selectedListing) {
    try {
      // Report tracking events once if a helper is attached.
      if (helper != null) {
        // Tracking is reported only once: the flag is set after the first report, so later loads
        // skip it. An out-of-range selectedListing throws IndexOutOfBoundsException here.
        final TrackingManager tracking =
            TrackingManager.getInstance();
        if (!tracking.isClickReported()) {
          // Report impression and click events.
          final String category =
              helper.getCurrentResponse().getHeader().getCategory();
          final Listing selected = (Listing) response.getListings()
              .get(selectedListing);
          tracking.reportClicks(response, selected, category);
          tracking.reportImpressions(getContext());
          tracking.setClickReported(true);
        }
      }
      // Holds the final MIP.
      String markup = "";
      // Remember the response being shown.
      results = response;
      // Load up the MIP HTML document.
      final InputStream input = PopcatTwoMIPView.class.getClassLoader()
          .getResourceAsStream(
              "com/mividor/mobile/hyperlocalad/ui/popcat2.html");
      // Reads the bundled template in 4096-byte chunks until read returns -1.
      final byte[] buffer = new byte[4096];
      final ByteArrayOutputStream output = new ByteArrayOutputStream();
      while (true) {
        final int read = input.read(buffer);
        if (read == -1) {
          break;
        }
        output.write(buffer, 0, read);
      }
      markup = new String(output.toByteArray());
      input.close();
      output.close();
      // Merge the visitor ID into the document.
      // Only the exact text var _global_uuid = ""; is replaced. String.valueOf turns a null
      // visitorId into the string "null" before quoting.
      markup = markup.replace("var _global_uuid = \"\";",
          "var _global_uuid =" + JSONObject.quote(String.valueOf(visitorId)) + ";");
      // Android 2.1 (API 7): strip the box shadow from the styling.
      if (Build.VERSION.SDK_INT == 7) {
        final String shadowStyle =
            ";-webkit-box-shadow:0 -2px 5px rgba(0,0,0,0.7)";
        markup = markup.replace(shadowStyle, "");
      }
      // Add in the JSON.
      final String jsonBid = "var _global_pubAPIResponse = ";
      final JSONObject metaProperties =
          response.getMetaProperties();
      final JSONArray searchListings =
          response.getSearchListings();
      final JSONObject jsonWrapper = new JSONObject();
      jsonWrapper.put("searchListings", searchListings);
      jsonWrapper.put("metaProperties", metaProperties);
      final String jsonReplace = jsonBid + jsonWrapper.toString() + ";";
      // The placeholder must read exactly var _global_pubAPIResponse = ""; and becomes var
      // _global_pubAPIResponse = {"searchListings":[...],"metaProperties":{...}};
      markup = markup.replace(jsonBid + "\"\";", jsonReplace);
      // Report that this is a test ad.
      if (TrackingManager.useTestServer) {
        markup = markup.replace("TEST_MODE:false", "TEST_MODE:true");
      }
      // Build the base URL with the request and response parameters.
      final StringBuilder params =
          new StringBuilder("file:///popcat2.html?mode=listings");
      params.append("&androidSDK=true");
      // Do not use the AppId if test mode is enabled.
      if (TrackingManager.useTestServer == false && helper != null) {
        params.append("&appid=" + this.helper.getPublisherKey());
      } else {
        params.append("&appid=ADTEST");
      }
      params.append("&category=")
          .append(response.getHeader().getCategory());
      params.append("&city=")
          .append(metaProperties.getString("searchCity"));
      params.append("&numListings=")
          .append(response.getListingCount());
      params.append("&product=POPCAT_V2");
      // A missing key in metaProperties throws JSONException, which the catch below only prints,
      // leaving the page unloaded.
      params.append("&requestid=")
          .append(metaProperties.getJSONObject("inputParams")
          .getString("requestId"));
      // Search coordinates.
      params.append("&searchLat=")
          .append(metaProperties.getString("searchLat"));
      params.append("&searchLon=")
          .append(metaProperties.getString("searchLon"));
      // Include the selected listing.
      params.append("&selected=").append(selectedListing);
      params.append("&visitorid=").append(visitorId);
      // Append the selected listing's coordinates.
      final Listing selectedResult =
          response.getListing(selectedListing);
      params.append("&selectedLat=")
          .append(selectedResult.getLatitude());
      params.append("&selectedLon=")
          .append(selectedResult.getLongitude());
      // Build up the list of listings.
      final List<Listing> allResults = response
          .getListings();
      final StringBuilder listings = new StringBuilder();
      final StringBuilder distances = new StringBuilder();
      // Listings with ids 7 and 9 give "7_9_" and "7:<d>_9:<d>_", each ending with an underscore.
      for (Listing listingData : allResults) {
        // Add each available listing.
        listings.append(listingData.getListingId()).append("_");
        distances.append(listingData.getListingId()).append(":")
            .append(AdUtils.formatDecimal(listingData.getDistance()))
            .append("_");
      }
      // Load up the listings string.
      params.append("&listings=").append(
          listings.toString());
      // Load up the distances string.
      params.append("&distance=").append(
          distances.toString());
      final String urlParams = params.toString();
      currentUrl = urlParams;
      webView.loadDataWithBaseURL(urlParams, markup,
          "text/html", "utf-8", urlParams);
    } catch (final IOException e) {
      // On failure results is already set to response, but the web view keeps whatever it showed
      // before.
      e.printStackTrace();
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Back only dismisses the dialog and consumes the key; other keys fall through to the default
   * handling.
   */
  @Override
  public boolean onKey(final DialogInterface dialog,
      final int keyCode, final KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dismissDialog();
      return true;
    }
    return false;
  }

  /**
   * Stops loading and shows an error if the page did not finish loading.
   */
  @Override
  public void run() {
    // Runs as a callback on webView. Progress is read before stopLoading, and anything short of
    // 100 counts as a failed load.
    final int progress = webView.getProgress();
    webView.stopLoading();
    webView.removeCallbacks(this);
    if (progress != 100) {
      // Show an error dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle("Error");
      builder.setMessage("Page failed to load.");
      builder.setPositiveButton("OK", null);
      builder.show();
    }
    dismissDialog();
  }

}
