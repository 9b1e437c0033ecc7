package com.brirorix.cam.ui;

import android.content.Context;

import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.ToastHelper;

final class SaveProfileRunnable implements Runnable {
    private SetLocationFragment r;
    
    SaveProfileRunnable(SetLocationFragment parent) {
        this.r = parent;
    }

    /**
     * Preferences are fetched on every run, so r.preferences is always reassigned before use.
     */
    public final void run() {
        r.preferences = r.getActivity().getSharedPreferences(r.getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE);
        
        // Only a categoryState of 1 saves the location and zip and refreshes the tabs; any other
        // value only shows AppState.lastMessage.
        if(AppState.categoryState == 1) {
            AppSettings.enteredZip = r.userLocationText.getText().toString().trim();
            
            // commit() writes synchronously before the toast and refresh.
            r.preferences.edit().putString("home_zip_code", r.homeZipText.getText().toString().trim()).commit();
            
            // All Profile Info is saved successfully
            ToastHelper.showToast(R.string.toast_profile_updated_success, r.getActivity());
            
            // Clears the three home-zip download times, so the next home-zip load asks the server.
            SetLocationFragment.clearLocalDownloadTime(r, 0);
            SetLocationFragment.clearSponsoredDownloadTime(r, 0);
            SetLocationFragment.clearDailyDealsDownloadTime(r, 0);
        }
        else {
            ToastHelper.showToastMessage(AppState.lastMessage, r.getActivity());
        }
    }
}
