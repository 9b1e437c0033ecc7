package com.brirorix.cam.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * This class implements receivers 
 *
 */
public abstract class WorkerService extends MultiThreadService {

	/**
	 * Always runs with a fixed number of threads.
	 */
    public WorkerService(int threads){
    	super(TASK_THREADS);
    }
    
	private  static final int TASK_THREADS = 3;

    private static String TAG = WorkerService.class.getSimpleName();

    /**
     * Sends the result with the request id to the receiver in the intent, if any.
     */
    private static void sendResultCode(Intent intent, Bundle resultData,
            int resultCode) {
        // Without a receiver extra nothing is sent; the work has still been done.
        ResultReceiver receiver = intent.getParcelableExtra
        ("com.brirorix.cam.extras.receiver");
        if (receiver != null) {
            // A bundle is always sent so the request id can be attached; a missing id goes out as
            // -1.
            if (resultData == null) {
                resultData = new Bundle();
            }
            resultData.putInt("com.brirorix.cam.extras.requestId", intent.getIntExtra("com.brirorix.cam.extras.requestId", -1));
            receiver.send(resultCode, resultData);
        }
    }

    /**
     * Reports success (result code 0).
     */
    protected final void sendResult(Intent intent, Bundle resultData) {        
        sendResultCode(intent, resultData, 0);        
    }

    /**
     * Reports failure (result code -1) without data.
     */
    protected final void sendFailure(Intent intent, Bundle resultData) {
        sendResultCode(intent, null, -1);
    }

    /**
     * Reports failure (result code -1) with error code 2.
     */
    protected final void sendError(Intent intent, Bundle resultData) {
    	// Any bundle from the caller is replaced; BaseActivity logs error 2 as invalid data.
    	resultData = new Bundle();
        resultData.putInt("com.brirorix.cam.extras.error", 2);
        sendResultCode(intent, resultData, -1);
    }
}
