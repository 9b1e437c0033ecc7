package com.brirorix.cam.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorix.cam.R;

/**
 * Binds the coupon rows and adds share click listener
 */
public final class CouponViewHolder implements StoreItem {

	Cursor cursor;
	// The cursor position of the bound row; the adapter moves the shared cursor on.
	int cursorPosition;
	CursorCallback listener;
	private TextView titleView;
	private TextView couponCodeView;
	private TextView couponCodeTextView;
	private TextView expiryView;
	private ImageView shareButton;
	private ImageView newCouponIcon;
	// The state of the row selected
	private int selected;
	// The position of the row
	private int position = -1;
	//Current coupon identifier 
	private String couponId;

	/**
	 * Constructs the CouponViewHolder, sets a click listener for the share button
	 * 
	 * @param listener
	 * @param view
	 */
	public CouponViewHolder(CursorCallback listener, View view) {
		this.listener = listener;
		titleView = (TextView) view.findViewById(R.id.TextViewCouponTitle);
		couponCodeView = (TextView) view.findViewById(R.id.TextViewCouponCode);
		couponCodeTextView = (TextView) view.findViewById(R.id.TextViewCouponCodeText);
		expiryView = (TextView) view.findViewById(R.id.TextViewExpiryDate);
		shareButton = (ImageView) view.findViewById(R.id.ImageViewShareButton);
		newCouponIcon = (ImageView) view.findViewById(R.id.ImageViewNewCouponIcon);
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	/**
	 * Sets selection on the coupon row based on the current selected state
	 * and position of the row
	 *  
	 * @param selectedPos
	 * @param pos
	 */
	public final void setSelection(int selectedPos, int pos) {
		// position starts at -1 and selected at 0, so a holder bound before this call is not
		// highlighted.
		selected = selectedPos;
		position = pos;
	}

	@Override
	/**
	 * Binds cursor data to the views in the list row
	 */
	public final void bind(Cursor cursor, View view) {
		this.cursor = cursor;
		cursorPosition = cursor.getPosition();
		// Columns: 2 coupon id, 3 title, 14 new-icon flag, 10 expiry, 9 coupon code.
		couponId = cursor.getString(2);
		titleView.setText(cursor.getString(3));
		// Shows the new icon only for text equal to "true" ignoring case; null or any other value
		// hides it.
		boolean isShowNewIcon = Boolean.parseBoolean(cursor.getString(14));
		if (isShowNewIcon) {
			newCouponIcon.setVisibility(View.VISIBLE);
		} else {
			newCouponIcon.setVisibility(View.GONE);
		}
		String expiryDate = cursor.getString(10);
		if (!TextUtils.isEmpty(expiryDate)) {
			expiryView.setVisibility(View.VISIBLE);
			// The phrase is matched ignoring case and shown as is; any other non-empty value gets
			// the "Expires on " prefix.
			if (expiryDate.equalsIgnoreCase("For Limited Time")) {
				expiryView.setText(expiryDate);
			} else {
				expiryView.setText("Expires on " + expiryDate);
			}
				
		} else {
			expiryView.setVisibility(View.GONE);
		}
		String couponCode = cursor.getString(9);
		if (!TextUtils.isEmpty(couponCode)) {
			// Label and code are shown or hidden together; an empty or null code hides both.
			couponCodeTextView.setVisibility(View.VISIBLE);
			couponCodeView.setVisibility(View.VISIBLE);
			couponCodeView.setText(couponCode);
		} else {
			couponCodeTextView.setVisibility(View.GONE);
			couponCodeView.setVisibility(View.GONE);
		}

		if (position == selected) {
			view.setBackgroundResource(R.drawable.row_selected_small);
		} else {
			view.setBackgroundResource(R.drawable.row_cell_light_small);
		}

	}
}
