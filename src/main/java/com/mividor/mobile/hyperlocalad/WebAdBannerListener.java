package com.mividor.mobile.hyperlocalad;

/**
 * Callback mechanism for events of a web ad banner.
 */
interface WebAdBannerListener {

	/**
	 * Each event passes the banner that raised it, so one listener can serve several banners.
	 */
	void onBannerShown(WebAdBanner banner);
	
	void onBannerClicked(WebAdBanner banner, String url);
	
	void onBannerFailed(WebAdBanner banner);
}
