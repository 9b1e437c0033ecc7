package com.mividor.mobile.hyperlocalad;

import java.util.Hashtable;

/**
 * Implement this interface to add extended functionality and behavior to
 * ad view instances.
 */
public interface AdCallback {
	void onShow();

	void onHide();

	void onError();

	void onRefresh();

	String getAdUrl();

	/**
	 * Returns an application-specific identifier for an ad instance.
	 * @return An application-specified identifier value for labeling
	 * individual ad instances.
	 */
	String getAdId();

	/**
	 * A hash table of parameters that will be added to the ad request
	 * @return Parameters to be added to request
	 */
	Hashtable getParams();

	/**
	 * Called when the full-screen ad view pauses: the ad is hidden from the user.
	 */
	default void pause() {
		onHide();
	}

	/**
	 * Called when the full-screen ad view resumes: the ad is shown to the user.
	 */
	default void resume() {
		onShow();
	}
}
