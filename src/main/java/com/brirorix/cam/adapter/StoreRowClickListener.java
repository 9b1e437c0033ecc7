/*
 * On a click of a search row's favourite icon, copies the values that SearchStoreViewHolder read
 * at its last bind into a new Store. It stores that Store in AppState.currentStore and then
 * reports the favourite toggle to the holder's listener.
 */
package com.brirorix.cam.adapter;

import android.view.View;

import com.brirorix.cam.util.AppState;

/**
 * Click Listener for Store list page
 */
final class StoreRowClickListener implements View.OnClickListener {

	private SearchStoreViewHolder holder;

	StoreRowClickListener(SearchStoreViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		
		boolean isFavourite = holder.favouriteFlagView.getText().toString().equals("1");
		Store store = new Store();
		store.description = holder.description;
		store.category = holder.category;
		store.logoKey = holder.logoKey;
		store.address = holder.street;
		store.distance = holder.distance;
		// Set to 0 when the row is already a favourite and to 1 otherwise. This is not the row's
		// chooser type, which is passed separately below.
		store.chooserType = isFavourite  ? (byte) 0 : (byte) 1;
		store.storeId = holder.storeIdView.getText().toString();
		store.latitude = holder.latitude;
		store.storeLogo = holder.imageUrl;
		store.longitude = holder.longitude;
		store.name = holder.name;
		store.city = holder.city;
		store.state = holder.state;
		store.zip = holder.zip;
		store.phone = holder.phoneNumber;
		store.storeUrl = holder.website;
		
		// Set before the callback, so currentStore already holds this store when onToggleFavorite
		// runs.
		AppState.currentStore = store;
		// Byte.parseByte throws NumberFormatException unless the hidden chooser-type text is an
		// integer in -128..127.
		holder.listener.onToggleFavorite(holder.storeIdView.getText().toString(), 
                Byte.parseByte(holder.chooserTypeView.getText().toString()), isFavourite);
	}
	
}
