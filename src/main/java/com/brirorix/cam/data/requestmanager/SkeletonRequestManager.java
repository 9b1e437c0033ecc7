/*
 * Starts background work by sending Intents to SkeletonService and routes each result back to the
 * registered listeners. Every public request method picks a worker type and calls startRequest.
 * startRequest either returns the id of a pending Intent with the same extras or creates a random
 * id, starts the service with the shared ResultReceiver attached, and records the Intent under
 * that id. When the service replies, the receiver runs on the handler's thread and calls
 * dispatchResult. dispatchResult drops the pending entry and passes the id, code and bundle to
 * each listener that is still reachable. Callers obtain the single instance through getInstance.
 */
package com.brirorix.cam.data.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.brirorix.cam.config.AppState;
import com.brirorix.cam.service.SkeletonService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SkeletonRequestManager extends BaseRequestManager {

	/**
	 * Created by the first getInstance call; the context passed to later calls is not used.
	 */
	private static SkeletonRequestManager instance;

	/**
	 * Shared source of request ids; each new id is in the range 0 to 999999.
	 */
	private static Random random = new Random();
	private final String tag = SkeletonRequestManager.class.getSimpleName();

	private Context context;
	/**
	 * Maps each request id to the Intent sent for it; hasRequest reads it and dispatchResult
	 * removes entries from it.
	 */
	private SparseArray pendingIntents;
	/**
	 * Bound to the Looper of the thread that constructs the manager, so results are delivered on
	 * that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds WeakReference objects wrapping RequestListener instances, so the manager does not keep
	 * a listener alive by itself.
	 */
	private ArrayList listeners;
	/**
	 * One receiver serves every request; dispatchResult tells requests apart by the requestId
	 * value in the result bundle.
	 */
	private ServiceResultReceiver receiver = new ServiceResultReceiver(
			this, this.handler);

	/**
	 * Because it is built with a Handler, ResultReceiver posts onReceiveResult to that handler's
	 * thread.
	 */
	static class ServiceResultReceiver extends ResultReceiver {
		private SkeletonRequestManager manager;

		ServiceResultReceiver(SkeletonRequestManager manager,
				Handler handler) {
			super(handler);
			this.manager = manager;
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			this.manager.dispatchResult(resultCode, resultData);
		}
	}

	private SkeletonRequestManager(Context context) {
		// Keeps only the application context, so the long-lived singleton holds no reference to
		// the caller's Activity.
		this.context = context.getApplicationContext();
		this.pendingIntents = new SparseArray();
		this.listeners = new ArrayList();
	}

	// Returns the id of a pending request with the same extras, or starts a new one.
	private int startRequest(int workerType, int storesReturnFormat,
			String jsonStoresType, byte downloadMode, String extraData) {
		int size = this.pendingIntents.size();

		// Nulls are replaced before matching, so the stored Intents carry the same values that the
		// loop below compares.
		if (extraData == null) {
			extraData = AppState.lastError;
		}

		if (jsonStoresType == null)
			jsonStoresType = "";
		// Also serves as the default for the extra lookups, so a missing int or byte extra reads
		// as -1.
		int reqId = -1;
		// Scans the pending Intents; a repeated request with equal worker type, format, store
		// type, download mode and data returns the existing id without starting the service again.
		// For example, two calls to fetchCategoryUpdates before the first result arrives both
		// return the same id.
		for (int i = 0; i < size; ++i) {
			Intent intent = (Intent) this.pendingIntents.valueAt(i);
			if ((intent.getIntExtra("com.brirorix.cam.extras.workerType", reqId) != workerType)
					|| (intent
							.getIntExtra("com.brirorix.cam.extras.storesReturnFormat",
									reqId) != storesReturnFormat)
					|| (!intent.getStringExtra("com.brirorix.cam.extras.jsonStoresType")
							.equals(jsonStoresType))
					|| (intent.getByteExtra("com.brirorix.cam.extras.downloadMode",
							(byte) reqId) != downloadMode)
					|| (!(intent.getStringExtra("com.brirorix.cam.extra.data")
							.equals(extraData))))
				continue;
			reqId = this.pendingIntents.keyAt(i);
			return reqId;
		}

		reqId = random.nextInt(1000000);
		Intent svc = new Intent(this.context, SkeletonService.class);
		svc.putExtra("com.brirorix.cam.extras.workerType", workerType);
		// Lets the service report back through this manager's receiver.
		svc.putExtra("com.brirorix.cam.extras.receiver", this.receiver);
		svc.putExtra("com.brirorix.cam.extras.requestId", reqId);
		svc.putExtra("com.brirorix.cam.extras.storesReturnFormat",
				storesReturnFormat);
		svc.putExtra("com.brirorix.cam.extras.jsonStoresType", jsonStoresType);
		svc.putExtra("com.brirorix.cam.extras.downloadMode", downloadMode);
		svc.putExtra("com.brirorix.cam.extra.data", extraData);
		this.context.startService(svc);
		// Recorded only after startService, and kept until dispatchResult removes it.
		this.pendingIntents.append(reqId, svc);
		return reqId;
	}

	public static SkeletonRequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkeletonRequestManager(context);
		}
		return instance;
	}
	
	/**
	 * No request method reads the reserved argument. Kinds 2 to 8 send downloadMode -1
	 * whatever is passed in.
	 */
	public final int searchLocalStores(int reserved,String jsonStoresType,byte downloadMode,String extraData) {			
		// Worker 0, format 1; the reserved argument is ignored.
		return startRequest(0, 1, jsonStoresType, downloadMode, extraData);
	}
	
	public final int fetchLocalStores(int reserved,String jsonStoresType,byte downloadMode) {	
		// Uses the same worker 0 as searchLocalStores with AppState.lastError as data, so it
		// matches a pending searchLocalStores call that passed null or lastError.
		return startRequest(0, 1, jsonStoresType, downloadMode, AppState.lastError);
	}
	
	public final int fetchSponsoredStores(int reserved,String jsonStoresType,byte downloadMode,String categoryId) {	
		// Worker 1, with the category id sent as the data extra.
		return startRequest(1, 1, jsonStoresType, downloadMode, categoryId);
	}
	
	public final int requestSignUp(int reserved,String jsonStoresType,byte downloadMode,String extraData){
		return startRequest(2, 1, jsonStoresType,(byte) -1, extraData);
	}
	
	public final int requestCouponImage(int reserved,String jsonStoresType,byte downloadMode,String imageUrl) {		
		return startRequest(3, 1, jsonStoresType,(byte) -1, imageUrl);
	}
	
	public final int requestBottomBanner(int reserved,String jsonStoresType,byte downloadMode,String position){			
		// Shares worker 4 with requestTopBanner, so a bottom and a top request for the same
		// position resolve to one pending id.
		return startRequest(4, 1, jsonStoresType,(byte) -1, position);
	}
	
	public final int requestTopBanner(int reserved,String jsonStoresType,byte downloadMode,String position){		
		return startRequest(4, 1, jsonStoresType,(byte) -1, position);
	}
	
	public final int requestUserRegistration(int reserved,String jsonStoresType,byte downloadMode,String extraData) {		
		return startRequest(5, 1, jsonStoresType,(byte) -1, extraData);
	}
	
	public final int fetchFavoriteStores(int reserved,String jsonStoresType,byte downloadMode) {		
		// Sends "" as data, so all pending favorite requests with the same store type share one
		// id.
		return startRequest(6, 1, jsonStoresType,(byte) -1, "");
	}
	
	public final int fetchCategoryUpdates(int reserved) {
		// Null store type and data become "" and AppState.lastError inside startRequest.
		return startRequest(7, 1, null,(byte) -1, null);
	}
	
	public final int requestHomeZipUpdate(int reserved,String jsonStoresType,byte downloadMode,String queryName) {
		return startRequest(8, 1, jsonStoresType,(byte) -1, queryName);
	}
	
	public final int fetchDailyDeals(int reserved,String jsonStoresType,byte downloadMode) {		
		// Like fetchLocalStores but with worker 9, and it keeps the caller's downloadMode.
		return startRequest(9, 1, jsonStoresType, downloadMode, AppState.lastError);
	}
	
	protected final void dispatchResult(int code, Bundle data) {
		// Relies on the service putting requestId in the result bundle; if that value is absent,
		// getInt returns 0.
		int reqId = data.getInt("com.brirorix.cam.extras.requestId");
		this.pendingIntents.remove(reqId);
		synchronized (this.listeners) {
			// A copy, as listeners may remove themselves while being called.
			Iterator it = new ArrayList(this.listeners).iterator();
			while (it.hasNext()) {
				WeakReference ref = (WeakReference) it.next();
				RequestListener listener = (RequestListener) ref.get();
				// Cleared references are skipped but stay in the list.
				if ((ref == null) || (listener == null))
					continue;
				listener.onRequestResult(reqId, code, data);
			}
		}
	}

	public final void addListener(RequestListener listener) {
		synchronized (this.listeners) {
			// Removes any earlier entry first, so registering the same listener twice leaves a
			// single entry; the nested lock is re-entrant.
			removeListener(listener);
			this.listeners.add(new WeakReference(listener));
		}
	}

	public final boolean hasRequest(int reqId) {
		// True from startRequest until the result for that id has been dispatched.
		return (this.pendingIntents.indexOfKey(reqId) >= 0);
	}

	public final void removeListener(RequestListener listener) {
		synchronized (this.listeners) {
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				// Matches by identity, so only the exact registered object is removed.
				if (((WeakReference) it.next()).get() == listener)
					it.remove();
			}
		}
	}
}
