package com.brirorix.cam.data.requestmanager;

import android.os.Bundle;

import java.util.EventListener;

public abstract interface RequestListener extends EventListener {

	/**
	 * reqId is the value the request method returned, and data is the result bundle from the
	 * service.
	 */
	public void onRequestResult(int reqId, int code, Bundle data);

}
