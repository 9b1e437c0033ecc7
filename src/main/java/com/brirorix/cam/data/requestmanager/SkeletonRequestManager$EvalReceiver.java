package com.brirorix.cam.data.requestmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Passes every service result straight to the manager on the Handler's thread.
 */
class SkeletonRequestManager$EvalReceiver extends ResultReceiver {
	private SkeletonRequestManager manager;

	SkeletonRequestManager$EvalReceiver(SkeletonRequestManager mgr,
			Handler handler) {
		super(handler);
		this.manager = mgr;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		this.manager.dispatchResult(resultCode, resultData);
	}
}
