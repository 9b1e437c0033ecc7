package com.brirorix.cam.ui;

import android.content.Context;

import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.ToastHelper;

final class SaveProfileRunnable implements Runnable {
    private SetLocationFragment fragment;
    
    SaveProfileRunnable(SetLocationFragment parent) {
        this.fragment = parent;
    }

    /**
     * Preferences are fetched on every run, so fragment.preferences is always reassigned before use.
     */
    public final void run() {
        fragment.preferences = fragment.getActivity().getSharedPreferences(fragment.getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE);
        
        // Only a categoryState of 1 saves the location and zip and refreshes the tabs; any other
        // value only shows AppState.lastMessage.
        if(AppState.categoryState == 1) {
            AppSettings.enteredZip = fragment.userLocationText.getText().toString().trim();
            
            // commit() writes synchronously before the toast and refresh.
            fragment.preferences.edit().putString("home_zip_code", fragment.homeZipText.getText().toString().trim()).commit();
            
            // All Profile Info is saved successfully
            ToastHelper.showToast(R.string.toast_profile_updated_success, fragment.getActivity());
            
            // Clears the three home-zip download times, so the next home-zip load asks the server.
            SetLocationFragment.clearLocalDownloadTime(fragment, 0);
            SetLocationFragment.clearSponsoredDownloadTime(fragment, 0);
            SetLocationFragment.clearDailyDealsDownloadTime(fragment, 0);
        }
        else {
            ToastHelper.showToastMessage(AppState.lastMessage, fragment.getActivity());
        }
    }
}
