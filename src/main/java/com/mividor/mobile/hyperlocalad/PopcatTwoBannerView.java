/*
 * Shows an ad's listings one at a time in a strip of fixed height. setAd stores a SearchResponse,
 * resets the position and picks a layout mode. Each showNextAd then advances the index with
 * wraparound, picks a random theme id based on the ad's source, and binds the listing to one of
 * two ThemedListingViews. It also reports an impression through TrackingManager unless the user
 * has clicked since a non-null ad was set. Clicks on either view or its call button go to the
 * ListingListener given to setListener.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import java.util.Random;

/**
 * Flips between two listing views to rotate through the listings of an ad.
 */
final class PopcatTwoBannerView extends ViewFlipper implements View.OnClickListener, AdSlot {
	/**
	 * Two children alternate. The hidden one is bound to the next listing and then flipped in, so
	 * the visible one never changes content during the animation.
	 */
	private ThemedListingView viewA;
	private ThemedListingView viewB;
	/**
	 * The child on screen now, always viewA or viewB.
	 */
	private ThemedListingView currentView;
	/**
	 * Either 1 or 2, chosen by setAd. It is passed to each view before binding and also picks
	 * primary or secondary button styles.
	 */
	private int layoutMode;
	private ListingListener listener;
	private Random random;
	private SearchResponse ad;
	private int index;
	/**
	 * This flag covers the whole ad, not one listing, so one click stops impressions for every
	 * remaining listing of that ad.
	 */
	private boolean clicked = false;
	/**
	 * Must be non-null when constructed, because the constructor reads its distance threshold.
	 * showNextAd still checks it before reading the search city.
	 */
	private HyperLocalAdHelper helper;
	
	public PopcatTwoBannerView(Context context, HyperLocalAdHelper helper) {
		super(context);
		this.helper = helper;
		random = new Random();
		// This is a static field, so every ThemedListingView takes its threshold from the helper of the
		// most recently created PopcatTwoBannerView.
		ThemedListingView.distanceThreshold = helper.getDistanceThreshold();
		// Both children fill the width and are 50 units tall, converted to pixels by
		// AdStyles.toPixels.
		int height= AdStyles.toPixels(50.0F);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		viewA = new ThemedListingView(context);
		viewA.setOnClickListener(this);
		viewA.getCallButton().setOnClickListener(this);
		viewA.setLayoutParams(params);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		viewB = new ThemedListingView(context);
		viewB.setOnClickListener(this);
		viewB.getCallButton().setOnClickListener(this);
		viewB.setLayoutParams(params2);
		// ViewFlipper shows its first child, and viewA is added first, so currentView must start
		// as viewA.
		currentView = viewA;
		Animation in = AnimationFactory.createInAnimation();
		Animation out = AnimationFactory.createOutAnimation();
		// Both slides last 800 ms, so the outgoing and incoming children move together.
		in.setDuration(800);
		out.setDuration(800);
		setInAnimation(in);
		setOutAnimation(out);
		addView(viewA);
		addView(viewB);
		ad = null;
		// An index of -1 means no listing has been shown yet; the first showNextAd moves it to 0.
		index = -1;
	}

	public final void setListener(ListingListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setAd(SearchResponse ad) {
		
		// The ad may be null, and then showNextAd does nothing. A new layout mode is drawn either
		// way, with nextInt(2) giving each mode half the time, and it holds for every listing of
		// this ad.
		this.ad = ad;
		// Restart from the first listing of the new ad.
		index = -1;
		// Only a non-null ad resets the clicked flag; setting null leaves it as it was.
		if (this.ad != null) {
			clicked = false;
		}
		// The layout mode is picked at random: 1 or 2.
		if (random.nextInt(2) == 0) {
			layoutMode = 1;
		} else {
			layoutMode = 2;
		}
	}

	/**
	 * Shows the next listing of the current ad.
	 * @param willAnimate true to animate into the new listing.
	 */
	@Override
	public final void showNextAd(boolean willAnimate) {

		if (ad != null) {
			// An ad with no listings leaves the index and both views untouched.
			int count = ad.getListingCount();
			if (count != 0) {
				// The index wraps past the last listing, e.g. a count of 3 gives 0, 1, 2, 0.
				index++;
				// With a count of 1, the index goes from -1 to 0 and then stays at 0 on every
				// call.
				if (index + 1 > count) {
					index = 0;
				}
				String dispName = null;
				// With a search city the title is the category plus the city; otherwise it is
				// the slogan.
				if(helper != null && helper.getSearchCity() != null){
					// For example, category "Pizza" and city "Austin" give "Pizza Near Austin".
					dispName = ad.getHeader().getCategory()+" Near "+helper.getSearchCity();
				}else{
					dispName = ad.getHeader().getSlogan();
				}
				Listing listing = ad.getListing(index);
				// The source must be non-null. Case and outer spaces are ignored, so " Dark "
				// counts as dark.
				String type = ad.getSource().toLowerCase().trim();
				
				// The theme id range depends on the source: "light" picks 0 to 2, "dark" picks 3
				// to 5, and any other source picks 0 to 5.
				int id = -1;
				if(type.equals("light")){
					id = random.nextInt(3);
				}else if(type.equals("dark")){
					id = random.nextInt(3)+3;
				}else{
					id = random.nextInt(6);
				}
				
				// Mode 1 draws from getButtonStyle and mode 2 from getSecondaryButtonStyle, with
				// the same id range in both.
				ButtonStyle btnTheme = null;
				
				if(layoutMode == 1){
					btnTheme = AdStyles.getButtonStyle(id);
				}else{
					btnTheme = AdStyles.getSecondaryButtonStyle(id);
				}
				
				if (willAnimate) {
					// Bind the hidden view before showNext so the incoming animation already shows
					// the new listing, then record it as current.
					ThemedListingView otherView = (currentView == viewA ? viewB : viewA);
					// The mode is set first because both bind and applyTheme read it.
					otherView.setLayoutMode(layoutMode);
					otherView.bind(listing, dispName);
					otherView.applyTheme(btnTheme);
					// showNext runs the two slides and makes the other child the displayed one.
					showNext();
					currentView = otherView;
				} else {
					// Without animation, the visible view is rebound in place.
					currentView.setLayoutMode(layoutMode);
					currentView.bind(listing, dispName);
					currentView.applyTheme(btnTheme);
				}
				// Only report impressions if user hasn't clicked through.
				if (!clicked) {
					TrackingManager.getInstance().recordListing(ad.getTrackingUrl(), ad.getHeader().getCategory(), listing);
				}

			}
		}
	}

	@Override
	public final int getIndex() {
		// Returns -1 until the first listing of the current ad is shown.
		return index;
	}

	/**
	 * Handles both general ad click and call button click. A general ad click
	 * is passed to the registered listener; a call button click passes the
	 * Listing read from the tag of the clicked button.
	 */
	@Override
	public final void onClick(View v) {
		if (v != null) {
			// Any click sets this flag, which stops impression reports until a non-null ad is set.
			clicked = true;
			// A click on a view's body reports this banner view, not the listing.
			if (v == viewA) {
				if (listener != null) {
					listener.onAdClicked(this);
				}
			} else if (v == viewB) {
				if (listener != null) {
					listener.onAdClicked(this);
				}
			} else if (v == viewA.getCallButton()) {
				// ThemedListingView.bind sets this tag only while the call button is visible, so a
				// clickable button carries the listing it was last bound with.
				Listing l = (Listing) viewA.getCallButton().getTag();
				if (listener != null) {
					listener.onListingSelected(l);
				}
			} else if (v == viewB.getCallButton()) {
				Listing l = (Listing) viewB.getCallButton().getTag();
				if (listener != null) {
					listener.onListingSelected(l);
				}
			}
		}
	}
}
