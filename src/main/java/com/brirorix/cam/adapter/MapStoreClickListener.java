package com.brirorix.cam.adapter;

import android.view.View;

/**
 * OnCLick Listener for the Share Button next to coupon row
 */
final class MapStoreClickListener implements View.OnClickListener {

	private StoreRowHolder holder;

	MapStoreClickListener(StoreRowHolder holder) {
		this.holder = holder;
	}

	/**
	 * Shares the selected coupon information
	 */
	@Override
	public final void onClick(View v) {
		// Passes cursor columns 1, 2, 3, 8, 9, 4, 5 and 6, in that order, as store id, coupon id,
		// title, rating, hours, street, state and phone.
		holder.cursor.moveToPosition(holder.cursorPosition);
		String storeIdHolder = holder.cursor.getString(1);
		String couponIdHolder = holder.cursor.getString(2);
		String titleHolder = holder.cursor.getString(3);
		String ratingHolder = holder.cursor.getString(8);
		String hoursHolder  = holder.cursor.getString(9);
		String streetHolder = holder.cursor.getString(4);
		String stateHolder  = holder.cursor.getString(5);
		String phoneHolder  = holder.cursor.getString(6);
		holder.callbacks.onCouponShare(storeIdHolder, couponIdHolder, titleHolder, ratingHolder, hoursHolder, streetHolder, stateHolder, phoneHolder);
	}

}
