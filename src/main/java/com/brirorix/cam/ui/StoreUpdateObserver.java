/*
 * Observer of owner.userLocation that first hides the store list. A Bundle sets the location mode
 * from its "currentDownloadMode" byte and starts RunOnUiRunnable on a new thread. A String posts a
 * toast runnable to the UI thread. Any other data only hides the list.
 */
package com.brirorix.cam.ui;

import android.os.Bundle;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

final class StoreUpdateObserver implements Observer {

    final LocalStoreFragment owner;

    StoreUpdateObserver(LocalStoreFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void update(Observable observable, Object data) {
        owner.getListView().setVisibility(View.INVISIBLE);
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            owner.locationMode = bundle.getByte("currentDownloadMode");
            (new Thread(new RunOnUiRunnable(this))).start();
        } else if (data instanceof String) {
            owner.getActivity().runOnUiThread(new ToastObjectRunnable(this, data));
        }
        // Detaches owner.settingsObserver from userLocation after every update, whatever the data
        // type.
        owner.userLocation.deleteObserver(owner.settingsObserver);
    }
}
