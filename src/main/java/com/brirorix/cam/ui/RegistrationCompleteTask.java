/*
 * Finishes registration for RegistrationActivity from its resultData bundle. When
 * AppState.categoryState is 1 it saves the returned secretId, zipCode and uid with a
 * done_registration flag, then opens BelmetixActivity if a network is available or
 * LocalStoreActivity otherwise, and finishes the registration screen; any other state shows
 * resultData's msg as a toast.
 */
package com.brirorix.cam.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.ui.phone.LocalStoreActivity;
import com.brirorix.cam.ui.phone.BelmetixActivity;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ToastHelper;

final class RegistrationCompleteTask implements Runnable {

	private RegistrationActivity registrationActivity;

	RegistrationCompleteTask(RegistrationActivity activity) {
		registrationActivity = activity;
	}

	public final void run() {
		// The preferences are reloaded into the activity's field on every run, whichever branch
		// follows.
		registrationActivity.preferences = registrationActivity.getSharedPreferences(registrationActivity.getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE);
		if (AppState.categoryState == 1) {
			final SharedPreferences.Editor editor = registrationActivity.preferences.edit();
			editor.putString("secret_id", registrationActivity.resultData.getString("secretId"));
			editor.putString("home_zip_code", registrationActivity.resultData.getString("zipCode"));
			editor.putString("uid", registrationActivity.resultData.getString("uid"));
			editor.putBoolean("done_registration", true);
			// commit writes synchronously, so the stored values are in place before the next
			// activity starts.
			editor.commit();
			Intent i;
			if (NetworkUtil.isNetworkAvailable(registrationActivity)) {
				i = new Intent(registrationActivity.getBaseContext(), BelmetixActivity.class);
			} else {
				i = new Intent(registrationActivity.getBaseContext(), LocalStoreActivity.class);
			}
			registrationActivity.startActivity(i);
			registrationActivity.finish();
		} else {
			ToastHelper.showToastMessage(registrationActivity.resultData.getString("msg"), registrationActivity.getBaseContext());
		}
	}

}
