/*
 * On a tap, reads the tapped row's store fields from the adapter cursor and hands them to the
 * holder's callbacks for the map.
 */
package com.brirorix.cam.adapter;

import android.view.View;

/**
 * OnClick Listener for the Map Button of a store row
 */
final class MapStoreClickListener implements View.OnClickListener {

	private StoreRowHolder holder;

	MapStoreClickListener(StoreRowHolder holder) {
		this.holder = holder;
	}

	/**
	 * Shows the selected store on a map
	 */
	@Override
	public final void onClick(View v) {
		// Passes cursor columns 1, 2, 3, 8, 9, 4, 5 and 6, in that order, as store id, name,
		// address, latitude, longitude, city, state and zip.
		holder.cursor.moveToPosition(holder.cursorPosition);
		// The cursor is shared by all rows and may stand at another row, so it is moved to this
		// holder's position before these reads.
		String storeId = holder.cursor.getString(1);
		String name = holder.cursor.getString(2);
		String address = holder.cursor.getString(3);
		String latitude = holder.cursor.getString(8);
		String longitude  = holder.cursor.getString(9);
		String city = holder.cursor.getString(4);
		String state  = holder.cursor.getString(5);
		String zip  = holder.cursor.getString(6);
		holder.callbacks.onShowStoreOnMap(storeId, name, address, latitude, longitude, city, state, zip);
	}

}
