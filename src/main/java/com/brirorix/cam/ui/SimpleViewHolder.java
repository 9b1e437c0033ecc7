/*
 * Adds nothing to SponsoredViewHolder; its constructor only passes the view on.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.brirorix.cam.adapter.SponsoredViewHolder;

final class SimpleViewHolder extends SponsoredViewHolder {
	public SimpleViewHolder(View view) {
		super(view);
	}
}
