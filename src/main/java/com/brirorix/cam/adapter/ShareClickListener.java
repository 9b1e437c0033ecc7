package com.brirorix.cam.adapter;

import android.view.View;

/**
 * OnCLick Listener for the Share Button next to coupon row
 */
final class ShareClickListener implements View.OnClickListener {

	private CouponViewHolder holder;

	ShareClickListener(CouponViewHolder holder) {
		this.holder = holder;
	}

	/**
	 * Shares the selected coupon information
	 */
	@Override
	public final void onClick(View v) {
		// Hands over the cursor at the row the holder was bound to.
		holder.cursor.moveToPosition(holder.cursorPosition);
		holder.listener.onCursor(holder.cursor);
	}

}
