/*
 * Sends the user on to LocalStoreActivity after an SDK step and, when needed, a user registration
 * request. onCreate gets the SDK object and either calls h() on it or, when g() is false, passes
 * it the saved home zip code, the country and an action from l(). The first onResume only sets a
 * flag. On a later resume, if g() is true and the saved registered flag is false, the user's name
 * and email go out through the request manager, and onRequestResult opens the store screen when
 * the result arrives. Otherwise the store screen opens at once. A pending request id survives
 * recreation through the saved-state bundle.
 */
package com.brirorix.cam.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.belmetix.mobile.webview.sdk.f;
import com.belmetix.mobile.webview.sdk.g;
import com.belmetix.mobile.webview.sdk.h;
import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.ui.BaseActivity;
import com.brirorix.cam.util.ProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

public class BelmetixActivity extends BaseActivity implements RequestListener {
	private g belmetixSdk = null;
	private boolean resumed = false;
	private SkeletonRequestManager requestManager;
	/**
	 * Id of the registration request in flight, or -1 when there is none; only results carrying
	 * this id are handled.
	 */
	private int requestId = -1;
	private String fullName = null;
	private String email = null;
	private String homeZipCode;
	private boolean hasRequested = false;
	private SharedPreferences preferences;
	
	/**
	 * Every launch from here sets the 'IsLogin' extra to true.
	 */
	private void openLocalStore() {
        final Intent intent = new Intent(this, LocalStoreActivity.class);
        intent.putExtra("IsLogin", true);
        startActivity(intent);
    }

	@Override
	public final void onRequestResult(final int id, final int result, final Bundle extras) {
        // Results for other requests are ignored. A matching result clears the id and detaches the
        // listener, so it is handled only once.
        if (id == requestId) {
            requestId = -1;
            requestManager.removeListener(this);
            // A result of -1 is the failure code. Error extra 2 is logged as invalid data; any
            // other value, or no extras, is logged as a network failure.
            if (result == -1) {
                if (extras != null) {
                    if (extras.getInt("com.brirorix.cam.extras.error", -1) == 2) {
                        Log.e("BelmetixActiviy", "Server Error: Invalid data recieved");
                    } else {
                        Log.e("BelmetixActiviy", "Server Error: network not available");
                    }
                } else {
                    Log.e("BelmetixActiviy", "Server Error: network not available");
                }
            } else if (AppState.categoryState == 1) {
            	preferences.edit().putBoolean("isRegisteredWithBelmetix", true).commit();
            } else if (AppState.categoryState == 2) {
            	Log.e("BelmetixActiviy", "Server Error: " + AppState.lastMessage);
            }
            // Whatever the outcome, the progress dialog is dismissed and the store screen replaces
            // this one.
            runOnUiThread(new ProgressDismissRunnable(this));
            openLocalStore();
            finish();
        }
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = SkeletonRequestManager.getInstance(this);

        // A bundle with more than one entry restores the saved request id; if a request was in
        // flight, the listener is added again so its result still arrives here.
        if (savedInstanceState != null && savedInstanceState.size() > 1) {
            requestId = savedInstanceState.getInt("savedStateRequestId", -1);
            if (requestId != -1) {
                requestManager.addListener(this);
            }
        }
        preferences = getSharedPreferences(getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE);
		belmetixSdk = f.b(getApplication());
		if (belmetixSdk.g()) {
			belmetixSdk.h();
		} else {
			// The home zip code comes from preferences, or an empty string if unset, and is sent
			// with country 'US'.
			Map<String, String> initInfo = new HashMap<String, String>();
			homeZipCode = preferences.getString("home_zip_code", "");
			initInfo.put("postal_code", homeZipCode);
			initInfo.put("country", "US");
			belmetixSdk.a(initInfo);
			
			h registrationAction = belmetixSdk.l();
			registrationAction.a(com.belmetix.mobile.webview.sdk.a.RegistrationAdHoc);
			registrationAction.a(true);
			belmetixSdk.a(registrationAction);
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // The first search key press is consumed so no search starts here; repeats fall
                // through to the default handling.
                if (event.getRepeatCount() == 0) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean registered = preferences.getBoolean("isRegisteredWithBelmetix", false);
		// Skipped on the first resume, which follows onCreate; only later resumes act.
		if (resumed) {
			if (belmetixSdk != null && belmetixSdk.g() && !registered) {
				StringBuffer buffer = new StringBuffer();
				// Builds 'first last' from the SDK values: 'Ann' and 'Lee' give 'Ann Lee'.
				// StringBuffer appends a null value as 'null'.
				buffer.append(belmetixSdk.a("first_name")).append(" ").append(belmetixSdk.a("last_name"));
				fullName = buffer.toString();
				email = belmetixSdk.a("email");
				ProgressDialogManager.showProgress(getResources().getString(R.string.progress_bar_message_please_wait), this);
				requestManager.addListener(this);
				// Name and email travel as one string joined by '#', e.g. 'Ann Lee#' followed by
				// the email; the result comes back through onRequestResult.
				requestId = requestManager.requestUserRegistration(1, "", (byte) -1, fullName + "#" + email);
			}
			else {
				openLocalStore();
				finish();
			}
		}
		resumed = true;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves -1 when no request is pending, and onCreate then ignores it.
		outState.putInt("savedStateRequestId", requestId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from the request manager; a request still pending is picked up again through
		// the saved id in onCreate.
		requestManager.removeListener(this);
	}

}
