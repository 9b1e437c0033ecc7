/*
 * Builds a RelativeLayout with name, distance, rating image, reviews and address text plus a
 * divider and footer, then styles it through AdStyles according to its type string. bind fills the
 * children from a Listing, showing either the rating image and review count or the summary text in
 * the address slot.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Builds the layout for a single listing.
 */
final class ListingView extends RelativeLayout {

	private final static DecimalFormat DISTANCE_FORMAT = new DecimalFormat("#.0");
	private int nextId = 1;
	private String type;

	private TextView nameView;
	private TextView distanceView;
	private ImageView ratingImage;
	private TextView reviewsView;
	private TextView addressView;
	private View divider;
	private View footer;
	
	/**
	 * Initializes a new brand new instance for the given context + type.
	 * 
	 * @param context
	 *            The context for this view.
	 * @param type
	 *            The type for this view.
	 */
	public ListingView(Context context, String type) {
		// Picks a random id base; the product is truncated to int before 100 is added.
		this(context, type, ((int) (Math.random() * Integer.MAX_VALUE)) + 100);
	}

	public ListingView(Context context, String type, int offset) {
		super(context);
		this.type = type;
		nameView = new TextView(context);
		// With offset 100 the children get ids 101 (name), 102 (distance), 103 (rating), 104
		// (reviews) and 105 (address), because each post-increment raises nextId by one after it
		// is added.
		nameView.setId(nextId + offset);
		addView(nameView);

		distanceView = new TextView(context);
		distanceView.setId(nameView.getId() + nextId++);
		addView(distanceView);

		ratingImage = new ImageView(context);
		ratingImage.setId(nameView.getId() + nextId++);
		addView(ratingImage);

		reviewsView = new TextView(context);
		reviewsView.setId(nameView.getId() + nextId++);
		addView(reviewsView);

		addressView = new TextView(context);
		addressView.setId(nameView.getId() + nextId++);
		addView(addressView);

		divider = new View(context);
		addView(divider);
		
		footer = new View(context);
		addView(footer);

		// nextId is 5 by now, so the layout's own id is 5 whatever the offset.
		setId(nextId);
		// Strings are compared by reference, so only the same string instance matches; any other
		// type leaves the view unstyled.
		if (this.type == "banner") {
			AdStyles.styleItemView(this);
		} else if (this.type == "mip") {
			AdStyles.styleCompactItemView(this);
		}
	}

	/**
	 * @return the nameView
	 */
	public TextView getNameView() {
		return nameView;
	}
	/**
	 * @param listing
	 *            The listing to show in this view.
	 */
	public final void bind(Listing listing) {

		nameView.setText(listing.getBusinessName());
		// Formats with one decimal, e.g. 2.36 gives "2.4mi" and 0.5 gives ".5mi"; without a
		// location the text is empty.
		distanceView.setText(listing.hasLocation() ? DISTANCE_FORMAT.format(listing.getDistance()) + "mi" : "");
		int ratingCount = listing.getRatingCount();
		if (listing.getRatingCount() > 0) {
			// The drawable name uses the rounded-up average, e.g. 3.2 gives "rating4".
			ratingImage.setImageDrawable(ImageCache.getDrawable("rating" + (int) Math.ceil(listing.getAverageRating())));
			reviewsView.setText("  " + listing.getRatingCount() + (ratingCount == 1 ? " Review" : " Reviews"));
			ratingImage.setVisibility(View.VISIBLE);
			reviewsView.setVisibility(View.VISIBLE);
			// The address slot is hidden whenever ratings are shown.
			addressView.setVisibility(View.INVISIBLE);
		} else {
			String summary = listing.getSummary();
			ratingImage.setVisibility(View.INVISIBLE);
			reviewsView.setVisibility(View.INVISIBLE);
			// Reference comparison: only the interned empty literal that Listing assigns when no
			// description key has text counts as no summary.
			if (summary != "") {
				addressView.setText(summary);
				addressView.setVisibility(View.VISIBLE);
			} else {
				addressView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * @return the distanceView
	 */
	public TextView getDistanceView() {
		return distanceView;
	}

	/**
	 * @return the ratingImage
	 */
	public ImageView getRatingImage() {
		return ratingImage;
	}

	/**
	 * @return the reviewsView
	 */
	public TextView getReviewsView() {
		return reviewsView;
	}

	/**
	 * @return the addressView
	 */
	public TextView getAddressView() {
		return addressView;
	}

	/**
	 * @return the divider
	 */
	public View getDivider() {
		return divider;
	}
	
	
}
