/*
 * Shows one ad response as a banner with a logo, a headline and a ViewFlipper holding two
 * ListingView slots. setAd stores the response, resets the position and builds the headline; each
 * later showNextAd call moves to the next listing, wrapping to the first, and binds it into a
 * slot. When animating, the hidden slot is filled and flipped in, so the two slots take turns.
 * Each listing shown is recorded as an impression until the user clicks, and clicks go to the
 * ListingListener.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

final class BannerView extends RelativeLayout implements View.OnClickListener, AdSlot {
	
	private HyperLocalAdHelper host;

	private ImageView logoView;
	private TextView headlineView;
	private ViewFlipper flipper;
	private ListingView bannerOne;
	private ListingView bannerTwo;
	private ListingView currentBanner;
	
	private SearchResponse searchResults;
	private int index;
	
	private String headline;
	private ListingListener listener;
	
	private boolean clicked = false; 
	
	public BannerView(Context context, HyperLocalAdHelper host) {
		super(context);
		
		this.host = host;
		
		this.logoView = new ImageView(context);
		// A random base id, with the headline and flipper taking the next two ids, gives the three
		// children distinct ids.
		logoView.setId((int)(Math.random() * Integer.MAX_VALUE) + 100);
		logoView.setImageDrawable(ImageCache.getDrawable("logo"));
		this.addView(logoView);

		this.headlineView = new TextView(context);
		headlineView.setId(logoView.getId() + 1);
		this.addView(headlineView);

		// Two slots let the next listing be filled while the current one is still on screen.
		this.bannerOne = new ListingView(context, "banner");
		this.bannerTwo = new ListingView(context, "banner");
		this.currentBanner = bannerOne;
		
		this.flipper = new ViewFlipper(context);
		flipper.setId(logoView.getId() + 2);
		Animation in = AnimationFactory.createInAnimation();
		Animation out = AnimationFactory.createOutAnimation();
		in.setDuration(800);
		out.setDuration(800);

		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
		flipper.addView(bannerOne);
		flipper.addView(bannerTwo);
		
		this.addView(flipper);
			
		// Reset headline
		this.headline = null;
		this.clicked = false;
		
		setOnClickListener(this);
		
		AdStyles.styleBannerView(this);
	}


	public final ImageView getLogoView() {
		return this.logoView;
	}
	
	public final void setListener(ListingListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAd(SearchResponse searchResults) {
		this.searchResults = searchResults;
		// Starting at -1 makes the first showNextAd show listing 0.
		this.index = -1;
		
		if (this.searchResults != null) {			
			if (host.getSearchCity() != null) {
				// E.g. "Pizza Near Springfield"; without a search city the slogan is
				// shown.
				headline = this.searchResults.getHeader().getCategory() + " Near " + host.getSearchCity();
			} else {
				headline = this.searchResults.getHeader().getSlogan();
			}

			// Only a non-null response clears the click flag, so impression recording starts again
			// for each new ad.
			clicked = false;
		}
	}

	@Override
	public void showNextAd(boolean animate) {
		// Needs setAd with a non-null response holding at least one listing before the first call.
		index++;	
		headlineView.setText(headline);
		
		List listings = searchResults.getListings();
		// Wraps at the end: with 3 listings, index 2 becomes 3, 3 + 1 > 3, so it goes back to 0.
		if (index + 1 > listings.size()) {
			index = 0;
		}
		
		Listing listing = (Listing)listings.get(index);
		
		if (animate) {
			
			// Pick the listing view that is not currently shown
			ListingView nextBanner = null;
			// Alternates between the two slots so the outgoing view keeps its content during the
			// flip.
			if (currentBanner == bannerOne) {
				nextBanner = bannerTwo;
			} else {
				nextBanner = bannerOne;
			}
			
			// Populate and show next view
			nextBanner.bind(listing);
			nextBanner.setTag(listing);
			flipper.showNext();
			currentBanner = nextBanner;
			
		} else {
			// Without animation the visible slot is rebound in place and the flipper is not moved.
			currentBanner.bind(listing);
			currentBanner.setTag(listing);
		}
		
		// record listing
		if (clicked == false) {
			TrackingManager.getInstance().recordListing(searchResults.getTrackingUrl(), searchResults.getHeader().getCategory(), listing);
		}
	}

	public final TextView getHeadlineView() {
		return headlineView;
	}

	public final ViewFlipper getFlipper() {
		return flipper;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void onClick(View v) {
		
		if (v != null) {
			
			// Stops impression recording in showNextAd until setAd receives a new response.
			this.clicked = true;
			
			if (listener != null) {
				listener.onAdClicked(this);
			}
		}
	}
	
}
