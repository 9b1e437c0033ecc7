package com.brirorix.cam.adapter;

import android.view.View;

/**
 * Click listener for the favorite icon of a store row; passes the store's
 * id, chooser type and favourite flag to the listener.
 */
final class StoreClickListener implements View.OnClickListener {

	private StoreViewHolder holder;

	StoreClickListener(StoreViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// Reads the row's hidden views at click time; the chooser type text must parse as a byte
		// or parseByte throws.
		boolean isFavourite = holder.favouriteFlagView.getText().toString().equals("1");
		holder.listener.onToggleFavorite(holder.storeIdView.getText().toString(), 
                Byte.parseByte(holder.chooserTypeView.getText().toString()), isFavourite);
	}
	
}
