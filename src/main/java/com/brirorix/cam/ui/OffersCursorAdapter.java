/*
 * Adapts an offers cursor to a list where every row falls under one "Offers" header. newView
 * inflates a coupon row and tags it with a CouponViewHolder built around a callback on the owning
 * OffersFragment; bindView reads that tag back and binds the cursor row, passing along the list
 * position that getView recorded and the selected index.
 */
package com.brirorix.cam.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.brirorix.cam.R;
import com.brirorix.cam.adapter.CouponViewHolder;

final class OffersCursorAdapter extends SectionedCursorAdapter {

	private OffersFragment owner;
	private Activity activity;
	private StoreCursorCallback cursorCallback;
	private int selectedIndex = -1;
	/**
	 * Written by getView before delegating; bindView reads it because its signature carries no
	 * position.
	 */
	private int position;

	public OffersCursorAdapter(OffersFragment offers, Context context, Cursor cursor, int itemLayout, int sectionColumnId) {
		super(context, null, R.layout.list_header, sectionColumnId);
		owner = offers;
		activity = (Activity) context;
		cursorCallback = new StoreCursorCallback(offers);
	}

	@Override
	public final String getSectionLabel(Object sectionValue) {
		return "Offers";
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		if(view != null) {
			((CouponViewHolder)view.getTag()).setSelection(position, selectedIndex);
			((CouponViewHolder)view.getTag()).bind(cursor, view);
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View item = activity.getLayoutInflater().inflate(R.layout.row_for_local_coupons, null);
		item.setTag(new CouponViewHolder(cursorCallback, item));
		return item;
	}
}
