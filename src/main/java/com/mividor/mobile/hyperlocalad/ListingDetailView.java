/*
 * Builds a detail card for one listing: a top spacer, a ListingView banner bound to the listing,
 * call and directions buttons, address, hours, description, image and a bottom spacer. The
 * children are added to this RelativeLayout in that order, each with an id derived from the
 * banner's, and AdStyles.styleCardView styles the finished card. The view handles its own button
 * clicks. A call click records a dial through TrackingManager and then asks for confirmation
 * before CallDialogListener acts. A directions click opens the listing's more-info URL in another
 * activity. Getters give other code each child.
 */
package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ListingDetailView extends RelativeLayout implements View.OnClickListener {

	/**
	 * The spacer takes 0 and the call button 1, so the children after the banner get
	 * listingBanner.getId() plus 1 through 7, in the order they are added.
	 */
	private int idCounter = 0;
	private HyperLocalAdHelper host;
	
	private View topSpacer;
	
	private ListingView listingBanner;
	private Button callButton;
	private Button directionsButton;
	private TextView addressView;
	private TextView hoursView;
	private TextView descriptionView;
	private ImageView imageView;
	private View bottomSpacer;
	
	Listing listing;

	/**
	 * context must be a HyperLocalAdActivity. host is kept so onClick can read its current
	 * response when tracking a dial.
	 */
	public ListingDetailView(HyperLocalAdActivity context, final Listing listing, HyperLocalAdHelper host) {
		super(context);
		
		this.host = host;
		
		topSpacer = new View(context);
		// Random base id. Every later child id is an offset from the banner's id, using a counter
		// that grows per child, so the offsets must stay distinct.
		topSpacer.setId((int)(Math.random() * Integer.MAX_VALUE) + 100 + idCounter++);
		this.addView(topSpacer);

		this.listing = listing;

		// The banner is given the spacer's id.
		listingBanner = new ListingView(context, "mip", topSpacer.getId());
		listingBanner.bind(listing);
		this.addView(listingBanner);
		
		callButton = new Button(context);
		// Offset 1 from the banner's id; the counter is now 2.
		callButton.setId(listingBanner.getId() + (idCounter++)); 
		callButton.setOnClickListener(this);
		
		// No phone disables the button. Otherwise the button shows the number if it is visible, or
		// "Call Now" if not.
		if (listing.getPhone() != null) {			
			if (listing.isPhoneVisible()) {
				callButton.setText(listing.getPhone());
				callButton.setTextColor(0xFF0077BB);
			} else {
				callButton.setText("Call Now");
				callButton.setTextColor(0xFF0077BB);
			}
		} else {
			callButton.setText("No Phone");
			callButton.setTextColor(0xFFDDDDDD);
			// A disabled button gets grey text with a white shadow and never reaches onClick.
			callButton.setShadowLayer(.01f, 1, 1, Color.WHITE);
			callButton.setEnabled(false);
		}
		
		this.addView(callButton);
		
		// No text is set on this button here, and it is clickable for every listing.
		directionsButton = new Button(context);
		directionsButton.setId(listingBanner.getId() + (idCounter++)); 
		directionsButton.setOnClickListener(this);
		this.addView(directionsButton);
		
		addressView = new TextView(context);
		addressView.setId(listingBanner.getId() + (idCounter++));
		// Street on its own line, then "City, State, Zip". When neither is present the view shows
		// "Address Unknown".
		StringBuilder addr = new StringBuilder();
		// For example, street "1 Main St", city "Springfield", state "IL" and zip "62701" give "1
		// Main St\nSpringfield, IL, 62701".
		if (listing.getStreet() != null) {
			if (listing.getStreet() != null) {
				addr.append(listing.getStreet());
			}
			addr.append("\n"); 
		}
		if (listing.getCity() != null) {		 
			addr.append(listing.getCity()).append(", ").append(listing.getState()).append(", ").append(listing.getZip());
		}
		// A street alone still gives its text and the newline, so "Address Unknown" appears only
		// when both street and city are null.
		if (addr.toString().length() > 0) {
			addressView.setText(addr.toString());
		} else {
			addressView.setText("Address Unknown");
		}
		this.addView(addressView);
    	
		hoursView = new TextView(context);
		hoursView.setId(listingBanner.getId() + (idCounter++));		 
		hoursView.setTextColor(0xFF333333);
		hoursView.setTextSize(12);
		hoursView.setPadding(10, 0, 0, 5);
		hoursView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		hoursView.setShadowLayer(.1f, 1, 1, Color.WHITE);

		// Still added when hidden, so every child exists and keeps its id.
		String openHours = listing.getOpenHours();
		if (openHours != null) {
			hoursView.setText(openHours);
		} else {
			hoursView.setVisibility(View.GONE);
		}
		this.addView(hoursView);
		
		descriptionView = new TextView(context);
		descriptionView.setId(listingBanner.getId() + (idCounter++));
		if (listing.getDescription() != null) {
			descriptionView.setText(listing.getDescription());
		} else {
			descriptionView.setVisibility(View.GONE);
		}
		this.addView(descriptionView);
		
		// The image view is added even with no banner, so every child still exists.
		BitmapDrawable banner = listing.getBanner();
		imageView = new ImageView(context);
		imageView.setId(listingBanner.getId() + (idCounter++));
		if (banner != null) {
			imageView.setImageDrawable(banner);
		}
		this.addView(imageView);
		
		bottomSpacer = new View(context);
		bottomSpacer.setId(listingBanner.getId() + (idCounter++));
		this.addView(bottomSpacer);
		
		// Styling runs last, after every child exists.
		AdStyles.styleCardView(this);
	}

	public final ListingView getListingBanner() {
		return this.listingBanner;
	}

	public final Button getCallButton() {
		return this.callButton;
	}

	public final Button getDirectionsButton() {
		return this.directionsButton;
	}

	public final TextView getAddressView() {
		return this.addressView;
	}

	public final TextView getHoursView() {
		return this.hoursView;
	}

	public final TextView getDescriptionView() {
		return this.descriptionView;
	}

	public final ImageView getImageView() {
		return this.imageView;
	}

	public final View getBottomSpacer() {
		return this.bottomSpacer;
	}

	public final Listing getListing() {
		return listing;
	}

	@Override
	public void onClick(View v) {
		
		// Tracking is sent before the dialog, so a dial is recorded even if the user cancels.
		// Needs a current response on the host.
		if (v == callButton) {
			
			// record the tracking data directly
			TrackingManager.getInstance().reportPhoneDial(listing, host.getCurrentResponse().getHeader().getCategory());
			
			// Built on the view's context, which the constructor takes as a HyperLocalAdActivity,
			// since an AlertDialog needs an activity.
			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getContext());
	
			confirmDialog.setTitle("Confirm Call");
			confirmDialog.setMessage("Place call?");
			// Only the Call button acts, through a CallDialogListener given this view. Cancel has
			// a null listener, so it only closes the dialog.
			confirmDialog.setPositiveButton("Call", new CallDialogListener(this));
			
			confirmDialog.setNegativeButton("Cancel", null);
			confirmDialog.show();
			
		} else if (v == directionsButton) {
			
			// Opens the more-info URL with the rid SDK suffix added.
			String augmentedUrl = TrackingManager.appendSdkSuffix(listing.getMoreInfoUrl());
			
			// Started from the view's context, so the URL opens in whichever app handles a view
			// intent for it.
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(augmentedUrl));
			this.getContext().startActivity(browser);			
			
		}
		
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);				
	}
	
	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
