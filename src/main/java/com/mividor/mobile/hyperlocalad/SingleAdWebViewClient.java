/*
 * Controls the WebView of a SingleAdMIPView by reading and writing its webView and currentUrl
 * fields, using the view itself as the timeout Runnable. Zoom controls are off only on the current
 * page and the local single-ad page. Map links go to another activity. Link clicks become intents:
 * tel links dial digits only, mailto links build a send intent with CC, recipients, subject and an
 * HTML body, and anything else opens with a view intent.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

/**
 * Drives loading feedback for the SingleAdMIPView. Each page start shows its dialog and posts the
 * view as a 60000 ms timeout. Finishing or failing removes the timeout and dismisses the dialog.
 */
final class SingleAdWebViewClient extends WebViewClient {
    /**
     * Each callback's WebView parameter is also named view, so the callbacks reach this field as
     * this.view.
     */
    private SingleAdMIPView	view;

    SingleAdWebViewClient(SingleAdMIPView view) {
        this.view = view;
    }

    @Override
	public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Back history is cleared each time the local ad page finishes loading, so that page stays
        // first.
        if (url.startsWith("file:///singleAd.html?mode=mip")) {
            this.view.webView.clearHistory();
        }
        // removeCallbacks drops every pending post of this view, so the several starts of a
        // redirect chain are all cancelled by one finish.
        this.view.webView.removeCallbacks(this.view);
        this.view.dismissDialog();
    }

    @Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Zoom controls are off for the current URL and the local ad page, and on for anything
        // else.
        if (url.equals(this.view.currentUrl) || url.startsWith("file:///singleAd.html?mode=mip")) {
            this.view.webView.getSettings().setBuiltInZoomControls(false);
        } else {
            this.view.webView.getSettings().setBuiltInZoomControls(true);
        }

        // Map links are stopped and handed to another activity. No dialog or timeout is started
        // for them.
        if (url.startsWith("http://maps.google.com")) { // maps launch natively
            this.view.webView.stopLoading();

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            this.view.webView.getContext().startActivity(i);
        } else {
            // The same object is later passed to removeCallbacks by the finish and error handlers.
            // Another load started before then posts a second timeout.
            this.view.webView.postDelayed(this.view, 60000);
            SingleAdMIPView.showLoadingDialog(this.view);
        }
    }

    @Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A failure tears down the same way as a finish, but keeps history.
        this.view.webView.removeCallbacks(this.view);
        this.view.dismissDialog();
    }

    /**
     * Every link goes to an intent and true is returned, so the WebView itself never follows a
     * clicked link.
     */
    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // All non-digits are removed, "+" included, so "tel:(555) 123-4567" becomes
            // "tel:5551234567".
            url             = "tel:" + url.replaceAll("[^0-9]", "");

            // A view intent on a tel URI opens the dialer with the number filled in.
            Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            this.view.webView.getContext().startActivity(callIntent);
        } else if (url.startsWith("mailto:")) {
            try {
                // A parse failure throws and falls through to the catch, which opens the raw URL.
                MailTo     mailTo  = MailTo.parse(url);
                Intent     emailIntent = new Intent(Intent.ACTION_SEND);

                String cc      = mailTo.getCc();

                if (cc != null) {
                    cc = cc.trim();

                    // Only the whole string is trimmed, so "a@x, b@x" splits into "a@x" and "
                    // b@x".
                    String[] ccParts = cc.split(",");

                    if (ccParts.length > 0) {
                        emailIntent.putExtra(Intent.EXTRA_CC, ccParts);
                    }
                }

                String to      = mailTo.getTo();

                if (to != null) {
                    to = to.trim();

                    String[] toParts = to.split(",");

                    if (toParts.length > 0) {
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, toParts);
                    }
                }

                String subject = mailTo.getSubject();

                if (subject != null) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }

                String body    = mailTo.getBody();

                if (body != null) {
                    // When the URL contains "http", the body is read again from the raw URL. It
                    // runs from after "body=" up to a later "&subject=" or the end, and is then
                    // URL-decoded.
                    if (url.contains("http")) {
                        // For body=a%2Bb+c&subject=Hi, the slice is a%2Bb+c, which decodes to "a+b
                        // c".
                        int bodyStart = url.indexOf("body=");

                        if (bodyStart != -1) {
                            // 5 is the length of "body=", so the slice starts just after the
                            // equals sign.
                            bodyStart += 5;

                            // The search starts at bodyStart, so only a "&subject=" after the body
                            // ends it; a subject placed before the body is ignored here.
                            int subjectStart = url.indexOf("&subject=", bodyStart);

                            if (subjectStart == -1) {
                                body = URLDecoder.decode(url.substring(bodyStart));
                            } else {
                                body = URLDecoder.decode(url.substring(bodyStart, subjectStart));
                            }
                        }
                    }

                    // String.replace swaps every occurrence, and it matches the text literally.
                    body = body.replace("m.listings.example", "www.listings.example");
                    // The body is parsed as HTML, so its tags are rendered and plain newlines
                    // collapse into spaces.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                }

                // If no app takes this intent, startActivity throws ActivityNotFoundException and
                // the catch opens the raw URL instead.
                emailIntent.setType("text/html");
                this.view.webView.getContext().startActivity(emailIntent);
            } catch (Exception e) {
            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                this.view.webView.getContext().startActivity(i);
            }
        } else {
            // Any other scheme, http included, leaves the WebView as a view intent.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            
            this.view.webView.getContext().startActivity(i);
        }
        return true;
    }
}
