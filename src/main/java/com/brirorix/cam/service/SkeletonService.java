/*
 * Runs each incoming request on the worker pool, choosing the work by the integer worker type
 * extra, and reports back through the receiver helpers of WorkerService. Store, sponsored, banner,
 * user-update, favorites and deals requests hand their intent extras to a loader and report
 * success with no data of their own. Sign-up, image and registration requests pass on the bundle
 * their helper returns. The category refresh fetches the list over HTTP, saves it to the app's
 * private preferences and records the outcome in AppState.categoryState, which BaseActivity checks
 * before showing a banner. An unchecked exception is reported as an error with code 2, and any
 * other exception as a plain failure.
 */
package com.brirorix.cam.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.brirorix.cam.R;
import com.brirorix.cam.adapter.SearchItem;
import com.brirorix.cam.api.BannerAdLoader;
import com.brirorix.cam.api.DailyDealsLoader;
import com.brirorix.cam.api.DummyLoader;
import com.brirorix.cam.api.ImageLoader;
import com.brirorix.cam.api.LocalStoreLoader;
import com.brirorix.cam.api.SponsoredStoreLoader;
import com.brirorix.cam.api.StoreSync;
import com.brirorix.cam.api.UserRegistrar;
import com.brirorix.cam.api.UserSignup;
import com.brirorix.cam.api.UserUpdater;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.parser.CategoryParser;

import java.util.ArrayList;

/**
 * It is a multithreaded services which asynchronously makes
 * request and returns the data to requester
 *
 */
public class SkeletonService extends WorkerService {
	
	private final String TAG = SkeletonService.class.getSimpleName();
	/**
	 * Three worker threads, so at most three requests run at once and later intents wait in the
	 * pool's queue.
	 */
	public SkeletonService(){
		super(TASK_THREADS);
	}
	
	private static final int TASK_THREADS = 3;

    @Override
    protected final void onHandleIntent(Intent intent) {
        // A sticky restart after the process was killed brings no intent, and so no request.
        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which like any unknown type reaches the default branch and is
        // reported as a failure without running any work.
        int requestType = intent.getIntExtra("com.brirorix.cam.extras.workerType", -1);
        // One bundle per request, as up to three requests run at once.
        Bundle resultBundle = new Bundle();
        try {           

        	switch(requestType){
        	case 0 : // local stores
        		String jsonKey = intent.getStringExtra("com.brirorix.cam.extras.jsonStoresType");
        		// A missing download mode counts as 1 for store and deal requests.
        		byte downloadMode = intent.getByteExtra("com.brirorix.cam.extras.downloadMode", (byte) 1);
        		String searchString = intent.getStringExtra("com.brirorix.cam.extra.data");     
        		// Nothing from the loader goes into the result; when the intent carries a
        		// receiver, sendResult with null still sends a new bundle that holds just the
        		// request id.
        		LocalStoreLoader.loadLocalStores(this, jsonKey, downloadMode, searchString);
        		sendResult(intent, null);
        		break;
        		
        	case 1 : // sponsored stores
        		String sponsoredJsonKey = intent.getStringExtra("com.brirorix.cam.extras.jsonStoresType");
        		byte sponsoredDownloadMode = intent.getByteExtra("com.brirorix.cam.extras.downloadMode", (byte) 1);
        		String categoryId = intent.getStringExtra("com.brirorix.cam.extra.data");     
        		SponsoredStoreLoader.loadSponsoredStores(this, sponsoredJsonKey, sponsoredDownloadMode, categoryId);
        		sendResult(intent, null);
        		break;
        	case 2 : // sign up
        		// The helper's bundle is sent as it is, and sendResultCode adds the request id to
        		// that same bundle.
        		resultBundle = UserSignup.signUp(this);
        		sendResult(intent, resultBundle);
        		break;
        	case 3 : // image
        		String url = intent.getStringExtra("com.brirorix.cam.extra.data");    
        		resultBundle = ImageLoader.fetchImage(this, url);
        		sendResult(intent, resultBundle);
        		break;
        	case 4 : // banner
        		BannerAdLoader.loadBanner(this);
        		sendResult(intent, null);
        		break;
        	case 5 : // update user info
        		String nameAndEmail = intent.getStringExtra("com.brirorix.cam.extra.data");    
        		UserUpdater.updateUser(this, nameAndEmail);
        		sendResult(intent, null);
        		break;
        	case 6 : // favorite stores
        		String favoritesJsonKey = intent.getStringExtra("com.brirorix.cam.extras.jsonStoresType");
        		StoreSync.syncFavoriteStores(this, favoritesJsonKey);
        		sendResult(intent, null);
        		break;
        		
        	case 7 : // category refresh
        		Bundle resultData = new Bundle();
        		     	        		
        		HttpResponse response = HttpClient.execute(
            			"http://www.deals-server.example/coupons-n/rest/stores/categories?type=2",
            			0, null, DummyLoader.buildHeaders(this), false, true);
        		// Only exactly 200 is success; any other code, 2xx included, counts as failure.
        		if (response.statusCode == 200) {
        			
        			ArrayList<SearchItem> categories = CategoryParser.parseCategories(response.stream);
        			// store the categories and reset the saved etag
        			SharedPreferences sharedPrefs = this.getSharedPreferences(getResources().getString(R.string.preferences_name), MODE_PRIVATE);
        			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        			// Each category i is stored under three indexed keys, so three categories give
        			// category_id0 to category_id2 and a category_count of 3. Keys left over from
        			// a longer earlier list are not removed, so category_count is what tells how
        			// many entries are current.
        			for(int i = 0; i < categories.size(); i++) {
        				prefsEditor.putInt("category_id" + i, categories.get(i).type);
        				prefsEditor.putString("category_icon" + i, categories.get(i).detail);
        				prefsEditor.putString("category_name" + i, categories.get(i).label);
        			}
        			prefsEditor.putInt("category_count", categories.size());
        			prefsEditor.putString("etag", "");
        			// commit writes synchronously, so the preferences are saved before the
        			// receiver is told of the refresh below.
        			prefsEditor.commit();      
        			resultData.putBoolean(AppState.categoryRefreshKey, true);
        			// BaseActivity shows banners only while this is 1, so a failed refresh, which
        			// sets 2, makes both ad slots roll over instead.
        			AppState.categoryState = 1;    
        		} else {
        			 resultData.putBoolean(AppState.categoryRefreshKey, false);
        			 AppState.categoryState = 2;
        		} 
        		// Reached on both branches, after any parsing, and the stream reference is dropped
        		// once the response has been used.
        		HttpClient.release();
                response.stream = null;    
                resultBundle = resultData; 
        		sendResult(intent, resultBundle);
        		break;
        	case 8 : // register user
        		resultBundle = UserRegistrar.registerUser(this);
        		sendResult(intent, resultBundle);
        		break;
            case 9 : // daily deals
            		String dealsJsonKey = intent.getStringExtra("com.brirorix.cam.extras.jsonStoresType");
            		byte dealsDownloadMode = intent.getByteExtra("com.brirorix.cam.extras.downloadMode", (byte) 1);
            		DailyDealsLoader.loadDailyDeals(this, dealsJsonKey, dealsDownloadMode);
            		sendResult(intent, null);
            		break;
        	default :
        		Log.e(TAG, "This worker type is not implemented");
                sendFailure(intent, null);
                return;
        	}       
        }
        catch (RuntimeException err) {
            // An unchecked exception goes to sendError, which means result code -1 with error 2;
            // BaseActivity logs that case as invalid data.
            Log.e(TAG, "RuntimeException", err);
            sendError(intent, null);            
        }
        catch (Exception err) {
            // Any other exception goes to sendFailure: result code -1 and no error code.
            Log.e(TAG, "Error", err);
            sendFailure(intent, null);
        }
    }

}
