/*
 * Click handler on the sponsored store detail screen that opens a map for the store. It checks for
 * a non-Amazon device, then a latitude and longitude, then a network connection, and each failed
 * check shows its own toast. The map intent carries the store's fields plus the city, state and
 * zip from the hosting activity's intent.
 */
package com.brirorix.cam.ui;

import android.content.Intent;
import android.view.View;

import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.MapIntents;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ToastHelper;

final class MapClickListener implements View.OnClickListener {

    private SponsoredDetailFragment owner;

    MapClickListener(SponsoredDetailFragment sponsoredDetailFragment) {
        super();
        owner = sponsoredDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        if (DeviceUtil.isAmazonDevice()) {
            ToastHelper.showToast(R.string.toast_map_feature_not_supported,
                    this.owner.getActivity());
        } else if (this.owner.storeLat != null && this.owner.storeLon != null
                && this.owner.storeLat.length() > 0 && this.owner.storeLon.length() > 0) {
            if (NetworkUtil.isNetworkAvailable(this.owner.getActivity())) {
                // MapIntents builds the base intent, and the extras below are added on top of it.
                Intent intent = MapIntents.buildMapIntent(this.owner.getActivity(), this.owner.storeLat,
                        this.owner.storeLon, this.owner.storeName);
                intent.putExtra("storeId", this.owner.storeId);
                intent.putExtra("storeLat", this.owner.storeLat);
                // The longitude goes under the key "storeLong", not "storeLon".
                intent.putExtra("storeLong", this.owner.storeLon);
                intent.putExtra("storeName", this.owner.storeName);
                intent.putExtra("storeAddress", this.owner.storeAddress);
                // City, state and zip are read from the activity's launch intent, so each is null
                // when that intent lacks the extra.
                intent.putExtra("storeCity", this.owner.getActivity().getIntent()
                        .getStringExtra("store_city"));
                intent.putExtra("storeState", this.owner.getActivity().getIntent()
                        .getStringExtra("store_state"));
                intent.putExtra("storeZipcode", this.owner.getActivity().getIntent()
                        .getStringExtra("store_zip_code"));
                this.owner.startActivity(intent);
            } else {
                ToastHelper.showToast(R.string.toast_network_not_available, this.owner.getActivity());
            }
        } else {
            ToastHelper.showToast(R.string.toast_location_not_available, this.owner.getActivity());
        }
    }
}
