package com.mividor.mobile.hyperlocalad;

interface ResultCallback {

	/**
	 * Called with the RefreshTimer that produced the result.
	 */
	void onResult(RefreshTimer result);

}
