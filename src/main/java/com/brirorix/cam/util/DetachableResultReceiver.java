/*
 * ResultReceiver built with a null Handler, so results reach onReceiveResult on the sending
 * thread; results arriving while no callback is attached are logged.
 */
package com.brirorix.cam.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

public class DetachableResultReceiver extends ResultReceiver {
    private Marker callback;
    
    /**
     * Create a new DetachableResultReceiver.
     */
    protected DetachableResultReceiver() {
        super((Handler) null);
    }

    /** {@inheritDoc} */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback == null) {
            // With no callback, the result code and bundle are written to the warning log and then
            // dropped.
            Log.w("DetachableResultReceiver", "Dropping result on floor for code "
                    + resultCode + ": " + resultData);
        }
    }
}
