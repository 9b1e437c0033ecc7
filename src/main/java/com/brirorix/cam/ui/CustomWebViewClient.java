/*
 * Routes link clicks inside CustomWebViewActivity's WebView: tel, mailto and geo links go to
 * outside apps through a VIEW intent, while every other URL is loaded in the same WebView. Amazon
 * devices, and geo links without a network, get a toast instead.
 */
package com.brirorix.cam.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ToastHelper;

final class CustomWebViewClient extends WebViewClient {

    private CustomWebViewActivity activity;

    CustomWebViewClient(CustomWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int error, String desc, String failingUrl) {
    }

    /**
     * Returning true on every path means the WebView never loads a URL on its own; ordinary URLs
     * are loaded by the explicit loadUrl call. Any exception, for example when no app can handle
     * the intent, is dropped and true is still returned.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The scheme tests use the lowercased URL, so "TEL:" matches too; the mailto test has
            // no colon, so any URL starting with "mailto" matches.
            if (url != null
                    && (url.toLowerCase().startsWith("tel:")
                            || url.toLowerCase().startsWith("mailto") || url.toLowerCase()
                            .startsWith("geo:"))) {
                // On Amazon devices a mailto link passes both inner checks and does nothing.
                if (DeviceUtil.isAmazonDevice()) {
                    if (url.toLowerCase().startsWith("geo:")) {
                        ToastHelper.showToast(R.string.toast_map_feature_not_supported, activity);
                    } else if (url.toLowerCase().startsWith("tel:")) {
                        ToastHelper.showToast(R.string.toast_call_feature_not_supported, activity);
                    }
                } else if (url.toLowerCase().startsWith("geo:") && !NetworkUtil.isNetworkAvailable(activity)) {
                    ToastHelper.showToast(R.string.toast_network_not_available, activity);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                }
            } else {
                view.loadUrl(url);
            }
        } catch (Exception ex) {

        }
        return true;
    }
}
