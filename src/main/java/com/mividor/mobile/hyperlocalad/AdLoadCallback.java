package com.mividor.mobile.hyperlocalad;

import java.io.ByteArrayOutputStream;

/**
 * state must be a non-null Boolean. True marks a prefetch, run on the backup request thread; false
 * marks one run on the request thread.
 */
final class AdLoadCallback implements ResponseCallback {
	
	private HyperLocalAdHelper host;
	
	AdLoadCallback(HyperLocalAdHelper host) {
		this.host = host;
	}
	
	@Override
	public final void onException(String requestUrl, Object state, Exception exception) {
		
		boolean prefetch = (Boolean)state;
		if (prefetch) {
			HyperLocalAdHelper.clearBackupRequestThread(host, null);
		} else {
			HyperLocalAdHelper.clearRequestThread(host, null);
		}
		
		// Hide unless this was a prefetch with no cancel in progress
		if ((prefetch && host.pendingCancel) || !prefetch) {
			HyperLocalAdHelper.clearPendingCancel(host, false);
			host.hideAd();
		}
		
		AdUtils.logDebug(null, ">>> GetAd Exception URL=" + requestUrl + "\n>>> Exception=" + exception.getMessage());
		
	}
	
	@Override
	public final void onFailed(String requestUrl, Object state, int responseCode) {
		
		boolean prefetch = (Boolean)state;
		if (prefetch) {
			HyperLocalAdHelper.clearBackupRequestThread(host, null);
		} else {
			HyperLocalAdHelper.clearRequestThread(host, null);
		}
		
		// Hide unless this was a prefetch with no cancel in progress
		if ((prefetch && host.pendingCancel) || !prefetch) {
			HyperLocalAdHelper.clearPendingCancel(host, false);
			host.hideAd();
		}
		
		AdUtils.logDebug(null, ">>> GetAd Failed URL=" + requestUrl + "\n>>> ResponseCode=" + responseCode);
		
	}
	
	@Override
	public final void onSuccess(String requestUrl, Object state, ByteArrayOutputStream result) {
		
		boolean prefetch = (Boolean)state;
		if (prefetch) {
			HyperLocalAdHelper.clearBackupRequestThread(host, null);
		} else {
			HyperLocalAdHelper.clearRequestThread(host, null);
		}
		
		String markup = result.toString();
		SearchResponse response = HyperLocalAdHelper.parseAdResponse(host, markup);
		// A null parse result still counts as success when the markup has the Promo marker, so
		// currentResponse may be set to null.
		if (response == null && markup.indexOf("_global_adUnitType = \"Promo\"") == -1) {
			host.hideAd();
		} else {
			
			// Replaces the shown ad now. The slot timer is cancelled first. The display runnable goes
			// to the front of the queue so it runs before the prefetch.
			if (!prefetch || host.pendingCancel) {
				
				host.adMarkup = markup;
				host.currentResponse = response;
				
				// Update UI with new info immediately if available
				host.cancelSlotTimer();
				HyperLocalAdHelper.clearPendingCancel(host, false);
				host.handler.postAtFrontOfQueue(host.displayRunnable);
				host.handler.post(host.prefetchRunnable);
			} else {
				
				if (prefetch) {
					// A prefetch with no pending cancel is only stored; the UI is left unchanged.
					host.pendingMarkup = markup;
					host.pendingResponse = response;
				} else {
					host.hideAd();
				}
			}
			
		}
	}
	
}
