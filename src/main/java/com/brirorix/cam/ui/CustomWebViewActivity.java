/*
 * Shows a web page in a WebView between a top and a bottom ad strip. onCreate sets up the view and
 * its clients, then loads the URL. The URL comes from saved state on recreation and from the
 * launching intent otherwise, and onSaveInstanceState keeps it for the next recreation. Ad views
 * belong to the shared AdLocationManager: onResume attaches them to the strips and onPause
 * detaches them again.
 */
package com.brirorix.cam.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brirorix.cam.R;
import com.brirorix.cam.util.AdLocationManager;
import com.brirorix.cam.util.DeviceUtil;

public class CustomWebViewActivity extends BaseActivity implements DialogInterface.OnCancelListener {

	private String searchUrl;
	private WebView webView;
	final Activity activity = this;

	private LinearLayout topAdLayout = null;
	private LinearLayout bottomAdLayout = null;

	private AdLocationManager adLocationManager;

	public CustomWebViewActivity() {
		adLocationManager = AdLocationManager.getInstance(this);
	}

	/**
	 * When a dialog that uses this listener is cancelled, the page that is still loading is
	 * stopped.
	 */
	public void onCancel(DialogInterface dialog) {
		webView.stopLoading();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content, so
		// this call has to come first.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.fragment_offer_image);
		this.topAdLayout = ((LinearLayout) findViewById(R.id.LinearLayoutTopAd));
		this.bottomAdLayout = ((LinearLayout) findViewById(R.id.LinearLayoutBottomAd));
		this.webView = ((WebView) findViewById(R.id.WebView_offer_image));
		findViewById(R.id.LinearLayout02).setVisibility(View.GONE);
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Pages are always fetched from the network.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setBuiltInZoomControls(true);
		CustomWebChromeClient webChromeClient = new CustomWebChromeClient(this);
		this.webView.setWebChromeClient(webChromeClient);
		CustomWebViewClient webViewClient = new CustomWebViewClient(this);
		this.webView.setWebViewClient(webViewClient);

		// Saved state wins over the intent, so after a rotation the URL from onSaveInstanceState
		// is reloaded. On a first start the intent must carry extras, because getExtras returns
		// null when there are none.
		if (savedInstanceState != null) {
			this.searchUrl = savedInstanceState.getString("search_url");
		} else {
			Bundle bundle = getIntent().getExtras();
			this.searchUrl = bundle.getString("search_url");
		}

		this.webView.loadUrl(this.searchUrl);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("search_url", this.searchUrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DeviceUtil.unbindDrawables(findViewById(R.id.fragment_offer_image_root_view));
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_SEARCH)
				&& (event.getRepeatCount() == 0)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		// A view can have only one parent, so the shared ad views are removed here to let onResume
		// add them again.
		if (this.bottomAdLayout != null) {
			this.bottomAdLayout.removeAllViews();
		}
		if (this.topAdLayout != null) {
			this.topAdLayout.removeAllViews();
		}
	}
	protected void onResume() {
		super.onResume();

		// setupAds comes from BaseActivity and runs before the ad views are read from
		// adLocationManager.
		setupAds(true);

		// API levels above 4 use adWhirlTop and adWhirlBottom, and the return keeps the mmAdView
		// and hyperLocalAdView branch from also running. A null view or a null strip is skipped in
		// both branches.
		if (Build.VERSION.SDK_INT > 4) {
			if ((this.adLocationManager.adWhirlTop != null)
					&& (this.topAdLayout != null)) {
				this.topAdLayout.addView(this.adLocationManager.adWhirlTop);
				this.topAdLayout.invalidate();
			}
			if ((this.adLocationManager.adWhirlBottom != null)
					&& (this.bottomAdLayout != null)) {
				this.bottomAdLayout.addView(this.adLocationManager.adWhirlBottom);
				this.bottomAdLayout.invalidate();
			}
			return;
		}

		if ((this.adLocationManager.mmAdView != null)
				&& (this.bottomAdLayout != null)) {
			this.bottomAdLayout.addView(this.adLocationManager.mmAdView);
			this.bottomAdLayout.invalidate();
		}
		if ((this.adLocationManager.hyperLocalAdView != null)
				&& (this.topAdLayout != null)) {
			this.topAdLayout.addView(this.adLocationManager.hyperLocalAdView);
			this.topAdLayout.invalidate();
		}
	}

}
