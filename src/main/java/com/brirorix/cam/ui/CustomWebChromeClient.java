package com.brirorix.cam.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brirorix.cam.R;

final class CustomWebChromeClient extends WebChromeClient {
    private CustomWebViewActivity activity;
    
    CustomWebChromeClient(CustomWebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }
    
    /**
     * Confirming and returning true suppresses the alert dialog and lets the script continue at
     * once.
     */
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirm the alert without showing a dialog
        result.confirm();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // The loading title is set on every callback, including the final one, before the app name
        // replaces it.
        activity.activity.setTitle(activity.getResources().getString(R.string.wait_website_loading));
        // Set the activity's title bar progress to 0 <= progress <= 10000
        activity.activity.setProgress(newProgress * 100);

        // Set the activity's title once the progress is complete
        if (newProgress == 100)
            activity.activity.setTitle(activity.getResources().getString(R.string.app_name));
    }
}
