/*
 * Callback interface through which a RefreshTimer reports that it has finished.
 */
package com.mividor.mobile.hyperlocalad;

interface TimerListener {

	/**
	 * Called with the RefreshTimer that finished.
	 */
	void onTimerFinished(RefreshTimer timer);

}
