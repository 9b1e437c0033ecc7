/*
 * Handles taps on the category panel buttons: it moves the pressed highlight to the tapped button
 * and, when the category changed, reloads stores for it from favorites, from the server, or
 * through the offline fallback.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.adwhirl.AdWhirlTargeting;
import com.brirorix.cam.R;
import com.brirorix.cam.util.NetworkUtil;

final class CategoryClickListener implements View.OnClickListener {

	final LocalStoreFragment owner;

	CategoryClickListener(LocalStoreFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Highlights are cleared before the new button is marked, so only one button looks
		// pressed.
		owner.clearCategoryHighlights();
        owner.selectedButton = owner.findCategoryButton(view.getId());
		owner.selectedButton
				.setBackgroundResource(R.drawable.btn_category_panel_pressed);
		// categoryId holds a button view id, so a tap on the button already selected skips
		// reloading and only refreshes an active search.
		if (owner.categoryId != owner.selectedButton.getId()) {
			owner.categoryId = owner.selectedButton.getId();
			owner.categoryName = owner.selectedButton.getText().toString();
			if (owner.isFavoriteMode()) {
                    owner.loadFavoriteStoresIfStale();
            } else if (NetworkUtil.isNetworkAvailable(owner.getActivity())) {
                owner.requestSponsoredStores();
            } else {
                // Without a network the fallback runs on the UI thread in place of the server
                // request.
                owner.getActivity().runOnUiThread(new NetworkFallbackRunnable(this));
            }
        } else {
            if (owner.isSearchActive()) {
                owner.refreshCurrentList();
            }
        }

        // Runs for every tap, whether or not the category changed.
        AdWhirlTargeting.setSearchAdsText(owner.categoryName);
    }
}
