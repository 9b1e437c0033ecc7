package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * A view containing a web view that shows a single ad.
 */
class SingleAdMIPView extends RelativeLayout
    implements DialogInterface.OnKeyListener, Runnable {

  String currentUrl;

  ProgressDialog loadingDialog;

  private HyperLocalAdHelper helper = null;

  public SingleAdMIPView(final Context context) {
    super(context);
    setupWebView();
  }

  public SingleAdMIPView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setupWebView();
  }

  public SingleAdMIPView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
    setupWebView();
  }

  private WebViewClient client;
  WebView webView;

  /**
   * Every constructor calls this, so webView is never null, which cancelTimeout and run rely on.
   */
  private void setupWebView() {
    client = new SingleAdWebViewClient(SingleAdMIPView.this);
    webView = new WebView(getContext());
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setHorizontalScrollbarOverlay(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setVerticalScrollbarOverlay(false);
    webView.setWebViewClient(client);

    // Set various necessary properties.
    final WebSettings settings = webView.getSettings();
    // The template reads the injected values as JavaScript variables.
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
  static void showLoadingDialog(final SingleAdMIPView view) {
    // Dismissing first keeps at most one progress dialog open; Back closes it through onKey.
    view.dismissDialog();
    view.loadingDialog = new ProgressDialog(view.getContext());
    view.loadingDialog.setIndeterminate(true);
    view.loadingDialog.setMessage("Loading");
    view.loadingDialog.setOnKeyListener(view);
    view.loadingDialog.show();
  }

  /**
   * Removes this runnable if it is queued on webView.
   */
  public final void cancelTimeout() {
    webView.removeCallbacks(this);
  }

  public final void setHelper(final HyperLocalAdHelper helper) {
    this.helper = helper;
  }

  /**
   * Loads a single ad. This function merges the response JSON found in the
   * ad markup into the HTML document.
   * @param visitorId the UDID or TID.
   * @param jsonResponse the ad markup containing the response JSON.
   * @param timestamp the timestamp.
   */
  public final void loadAd(final String visitorId, final String jsonResponse,
      final long timestamp) {
    try {
      // Load up the HTML document.
      final InputStream input = SingleAdMIPView.class.getClassLoader()
          .getResourceAsStream(
              "com/mividor/mobile/hyperlocalad/ui/singleAd.html");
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
      String markup = new String(output.toByteArray());
      input.close();
      output.close();
      // Merge the visitor ID into the document.
      // A null visitorId becomes the quoted string "null".
      markup = markup.replace("var _global_uuid = \"\";",
          "var _global_uuid =" + JSONObject.quote(String.valueOf(visitorId)) + ";");
      // Trim any white space from the response.
      final String trimmed = jsonResponse.trim();
      // Inject the JSON.
      final String jsonBid = "var _global_pubAPIResponse = ";
      // Start finding the start and end of the JSON.
      final int start =
          trimmed.indexOf(jsonBid);
      // Find the newline by searching from the start index.
      int end =
          trimmed.indexOf("\n", start);
      // trim removed the newline that ends a last line, so its JSON runs to the end.
      if (end == -1) {
        end = trimmed.length();
      }
      // Cut out just the raw JSON.
      final String json =
          trimmed.substring(jsonBid.length() + start, end);
      // Replace the JSON.
      final String jsonReplace = jsonBid + json + ";";
      // json is the text between var _global_pubAPIResponse = and the next newline in
      // jsonResponse, or its end. A null jsonResponse throws NullPointerException.
      markup = markup.replace(jsonBid + "\"\";", jsonReplace);
      // Report that this is a test ad.
      if (TrackingManager.useTestServer) {
        markup = markup.replace("TEST_MODE:false", "TEST_MODE:true");
      }
      // Build the base URL with the request and response parameters.
      final StringBuilder params = new StringBuilder(
          "file:///singleAd.html?mode=mip");
      params.append("&androidSDK=true");

      // Do not use the AppId if test mode is enabled.
      if (TrackingManager.useTestServer == false && helper != null) {
        // Uses ADTEST in test mode and whenever no helper is set.
        params.append("&appid=" + this.helper.getPublisherKey());
      } else {
        params.append("&appid=ADTEST");
      }
      params.append("&time=").append(timestamp);
      // We're on a phone if it has anything but no phone capabilities.
      if (((TelephonyManager) getContext().getSystemService(
          Context.TELEPHONY_SERVICE))
          .getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
        // Added only when the device reports a phone type other than PHONE_TYPE_NONE; otherwise
        // the parameter is left out.
        params.append("&phone=true");
      }
      // The quoted latitude value in the JSON.
      final String latitude = "\"searchLat\":\"";
      // The latitude value ends with a quote followed by a comma.
      final String latitudeEnd = "\",";
      // Found by text search rather than JSON parsing. "searchLat":"34.05", gives 34.05. If either
      // marker is absent, substring can throw.
      final int startLatitudeAt =
          json.indexOf(latitude);
      final int endLatitudeAt =
          json.indexOf(latitudeEnd,
          startLatitudeAt);
      params.append("&searchLat=").append(
          json
          .substring(startLatitudeAt + latitude.length(),
              endLatitudeAt));
      // The quoted longitude value in the JSON.
      final String longitude = "\"searchLon\":\"";
      // The longitude value ends with a quote followed by a comma.
      final String longitudeEnd = "\",";
      // Same rule as latitude: the value must be followed by ", so searchLon cannot be the last
      // member of its object.
      final int startLongitudeAt =
          json.indexOf(longitude);
      final int endLongitudeAt =
          json.indexOf(longitudeEnd,
          startLongitudeAt);
      params.append("&searchLon=").append(
          json
          .substring(startLongitudeAt + longitude.length(),
              endLongitudeAt));
      final String urlParams = params.toString();
      currentUrl = urlParams;
      // Used as both the base and the history URL, so the page can read mode, appid, time and
      // coordinates from its query.
      webView.loadDataWithBaseURL(urlParams, markup, "text/html", "utf-8",
          urlParams);
    } catch (final IOException e) {
      // Only IOException is caught; runtime exceptions from the string extraction above reach the
      // caller.
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKey(final DialogInterface dialog,
      final int keyCode, final KeyEvent event) {
    // Back only dismisses the dialog and consumes the key.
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
    // Progress is read before stopLoading; anything short of 100 shows the error dialog.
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
