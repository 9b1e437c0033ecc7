package com.brirorix.cam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Listens for location results. A Bundle carries the download mode and a String is shown as a
 * toast.
 */
final class StoreUpdateObserver implements Observer {

    final LocalStoreFragment owner;

    StoreUpdateObserver(LocalStoreFragment localStoreFragment) {
        this(localStoreFragment, (byte) 0);
    }

    private StoreUpdateObserver(LocalStoreFragment fragment,
            byte byte1) {
        super();
        owner = fragment;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        // The list is hidden on every notification, whatever the payload.
        owner.getListView().setVisibility(View.INVISIBLE);
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            byte byte0 = bundle.getByte("currentDownloadMode");
            owner.locationMode = byte0;
            (new Thread(new RunOnUiRunnable(this))).start();
        } else if (obj instanceof String) {
            Activity activity = owner.getActivity();
            Runnable runnable = new ToastObjectRunnable(this, obj);
            activity.runOnUiThread(runnable);
        }
        // Runs for every payload, so settingsObserver stops receiving changes until it is added
        // again.
        owner.userLocation.deleteObserver(owner.settingsObserver);
    }
}
