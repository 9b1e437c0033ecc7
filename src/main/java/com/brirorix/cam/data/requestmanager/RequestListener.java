package com.brirorix.cam.data.requestmanager;

import android.os.Bundle;

import java.util.EventListener;

public abstract interface RequestListener extends EventListener {

	/**
	 * reqId is the value the requestKind call returned, and data is the result bundle from the
	 * service.
	 */
	public void onRequestResult(int reqId, int code, Bundle data);

}
