/*
 * Controls a PopcatTwoMIPView's WebView. It turns zoom controls on or off per page, hands map
 * links to another activity, and wraps every other page load in a loading dialog and a 60-second
 * timeout, with mipView itself run as the timeout. Link clicks never load in the WebView. A tel
 * link first reports a web click for the listing whose phone matches. A mailto link becomes a send
 * intent with CC, recipients, subject and an HTML body. Anything else opens with a view intent.
 * The client reads and writes mipView's fields directly, so webView must be set before any
 * callback.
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
import java.util.List;

/**
 * WebViewClient for the PopcatTwoMIPView.
 */
final class PopcatTwoWebViewClient extends WebViewClient {

	/**
	 * The MIP view whose web view, progress dialog and timeout runnable this client drives.
	 */
	private PopcatTwoMIPView mipView;

	PopcatTwoWebViewClient(PopcatTwoMIPView mipView) {
		this.mipView = mipView;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Zoom controls are off for the MIP's own page and the local listings page, and on for
		// every other page.
		if (url.equals(mipView.currentUrl) || url.startsWith("file:///popcat2.html?mode=listings"))
			mipView.webView.getSettings().setBuiltInZoomControls(false);
		else
			mipView.webView.getSettings().setBuiltInZoomControls(true);

		// Map links open in an external activity instead of the web view.
		if (url.startsWith("http://maps.google.com")) {
			mipView.webView.stopLoading(); // Stop loading the google maps
			// The map URL goes out unchanged, and no timeout or dialog is started for it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mipView.webView.getContext().startActivity(intent);
		} else {
			// mipView is the timeout runnable. It fires after 60000 ms unless onPageFinished or
			// onReceivedError removes it first.
			mipView.webView.postDelayed(mipView, 60000); // 1 minute timeout.
			PopcatTwoMIPView.showLoadingDialog(mipView);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.startsWith("file:///popcat2.html?mode=listings")) {
			// Clearing the history here makes the local listings page the bottom of the back
			// stack.
			mipView.webView.clearHistory();
		}
		// Cancel the timeout, page is done loading.
		mipView.webView.removeCallbacks(mipView);
		// removeCallbacks above drops every pending post of mipView, so the several starts of a
		// redirect chain are all cancelled by one finish.
		mipView.dismissDialog();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The same teardown as onPageFinished, so a failed load also cancels the timeout and
		// closes the dialog, but history is kept.
		mipView.webView.removeCallbacks(mipView);
		mipView.dismissDialog();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		// The method always returns true, so the web view never loads an overridden URL itself;
		// every link becomes an intent.
		if (url.startsWith("tel:")) {
			if (mipView.results != null){
				// The category goes along with the click report as its query.
				String query = mipView.results.getHeader().getCategory();
				// Numbers are compared by digits only, so "(555) 123-4567" matches "555.123.4567".
				// Only the first matching listing is reported.
				String p = url.replaceAll("[^0-9]", "");
				// A null or empty listing list skips tracking, but the call still goes ahead.
				List<Listing> list = mipView.results.getListings();
				if (list != null && list.size()>0) {
					for (Listing l : list) {
						String ph = l.getPhone();
						if(ph != null && ph.replaceAll("[^0-9]", "").equals(p)){
							TrackingManager.getInstance().reportWebClick(l,query);	
							break;
						}
					}
				}
			}
			// The URL is rebuilt from digits only, e.g. "tel:555-1234" becomes "tel:5551234".
			url ="tel:"+url.replaceAll("[^0-9]", "");
			// The call intent is sent whether or not any listing matched. A view intent on a tel
			// URI opens the dialer with the number filled in.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mipView.webView.getContext().startActivity(intent);
			
		} else if (url.startsWith("mailto:")) {
			try {
				// MailTo.parse throws on a URL it cannot parse, which lands in the catch below.
				MailTo mt = MailTo.parse(url);
				Intent i = new Intent(Intent.ACTION_SEND);

				String cc = mt.getCc();
				if (cc != null) {
					// The whole string is trimmed before it is split on commas, so spaces after
					// commas stay in each address: "a@x, b@x" gives "a@x" and " b@x".
					String[] ccStrings = cc.trim().split(",");
					if (ccStrings.length > 0) {
						i.putExtra(Intent.EXTRA_CC, ccStrings);
					}
				}

				String to = mt.getTo();
				if (to != null) {
					String[] toStrings = to.trim().split(",");
					if (toStrings.length > 0) {
						i.putExtra(Intent.EXTRA_EMAIL, toStrings);
					}
				}

				String subject = mt.getSubject();
				if (subject != null) {
					i.putExtra(Intent.EXTRA_SUBJECT, subject);
				}

				String body = mt.getBody();
				if (body != null) {
					// When the url carries links, decode the body straight
					// from the url instead of using the parsed one.
					if (url.contains("http")) {
						// The body is the text between "body=" and a later "&subject=", or to the
						// end of the URL if no subject follows.
						String toContains = "body=";
						int startIndex = url.indexOf(toContains);
						if (startIndex != -1) {
							startIndex += toContains.length();
							String notEncoded;
							toContains = "&subject=";
							int endIndex = url.indexOf(toContains, startIndex);
							if (endIndex == -1) {
								notEncoded = url.substring(startIndex);
							} else {
								notEncoded = url.substring(startIndex, endIndex);
							}

							// URLDecoder also turns each + into a space.
							body = java.net.URLDecoder.decode(notEncoded);
						}
					}
					// Html.fromHtml turns the body into styled text, so tags in it are rendered
					// and plain newlines collapse into spaces.
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.replace("m.listings.example", "www.listings.example")));
				}

				// If no app handles this intent, startActivity throws ActivityNotFoundException,
				// and the catch below tries a view intent instead.
				i.setType("text/html");
				mipView.webView.getContext().startActivity(i);
			} catch (Exception e) {
				// Any failure while building the send intent falls back to a plain view intent on
				// the mailto URL.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mipView.webView.getContext().startActivity(i);
			}
		} else {
			// Any other scheme, http included, leaves the WebView and opens in whichever app takes
			// a view intent.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mipView.webView.getContext().startActivity(i);
		}
		return true;
	}
}
