/*
 * Converts density-independent sizes into pixels and applies fixed fonts, colours, paddings and
 * RelativeLayout rules to listing rows, listing detail cards and the banner. It also supplies two
 * lazily built lists of button styles that are kept for reuse. initDensity has to run first,
 * because every size goes through the static density factor, and that factor is 0 until then. Each
 * styling method receives a view whose children already exist. It fetches those children through
 * getters and places them relative to one another by id.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

final class AdStyles {
	/**
	 * Holds six styles built on the first getButtonStyle call. It is null until then, and after
	 * that the same list and the same ButtonStyle objects are returned on every call.
	 */
	private static ArrayList<ButtonStyle> buttonStyles = null;
	/**
	 * Same arrangement as buttonStyles, for the six styles built by getSecondaryButtonStyle.
	 */
	private static ArrayList<ButtonStyle> secondaryButtonStyles = null;
	/**
	 * Multiplier set by initDensity. Its default of 0 makes toPixels and every (int)(n * density)
	 * below yield 0 pixels until initDensity has run.
	 */
	private static float density;

	/**
	 * Multiplies by density and casts to int, which truncates toward zero. For example, 5 at
	 * density 1.5 gives 7.5 and returns 7, and -2 at density 1.5 returns -3. Widths and heights
	 * below repeat the same expression inline instead of calling this.
	 */
	public static int toPixels(final float val) {
		return (int) (density * val);
	}

	/**
	 * Returns one of six styles by index. Indices 0 to 2 are TYPE_PRIMARY and 3 to 5 are
	 * TYPE_SECONDARY, in the order they are added below. Any other index makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public static ButtonStyle getButtonStyle(int index) {
		if (buttonStyles == null) {
			buttonStyles = new ArrayList<ButtonStyle>();
		
			// simple button style
			ShapeDrawable roundReverseGrad = new ShapeDrawable(new RectShape());
			// This one drawable becomes the pressed and focused state of all six state lists.
			// Changing its paint therefore changes the pressed look of every style in this list.
			roundReverseGrad.getPaint().setColor(0x22666666); // translucent grey

			// StateListDrawable uses the first state set that matches. Pressed is tested first,
			// then focused, and the last entry, which requires neither state, covers the resting
			// button.
			StateListDrawable stateDrawable1 = new StateListDrawable();
			stateDrawable1.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable1.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable1.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xffffffff, 0xffb6c1db})); //blue-grey grad
			
			// The seven colour arguments and the type go to ButtonStyle, which decides what each
			// colour is for; only the first two are labelled here. Styles 1 to 3 pass identical
			// colours and differ only in their resting gradient.
			ButtonStyle style1 = new ButtonStyle(stateDrawable1, 
			  0xffffffff,0xffffffff, //background and distance text colours 
			  0xff000000, 0xff555555,
			  0xe5ffffff, 0xff616161,
			  ButtonStyle.TYPE_PRIMARY); 

			buttonStyles.add(style1);

			StateListDrawable stateDrawable2 = new StateListDrawable();				
			stateDrawable2.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable2.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable2.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xffffffff, 0xffeee5b1})); //yellow grad
			
			ButtonStyle style2 = new ButtonStyle(stateDrawable2, 0xffffffff, 0xffffffff, //background and distance text colours
					0xff000000, 0xff555555,
					0xe5ffffff, 0xff616161,
					ButtonStyle.TYPE_PRIMARY);
			
			buttonStyles.add(style2);

			StateListDrawable stateDrawable3 = new StateListDrawable();				
			stateDrawable3.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable3.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable3.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xffffffff, 0xffc9ebae})); //green grad
			
			ButtonStyle style3 = new ButtonStyle(stateDrawable3, 0xffffffff, 0xffffffff, //background and distance text colours
					0xff000000, 0xff555555,
					0xe5ffffff, 0xff616161,
					ButtonStyle.TYPE_PRIMARY);
			
			buttonStyles.add(style3);

			StateListDrawable stateDrawable4 = new StateListDrawable();				
			stateDrawable4.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable4.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable4.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xff254c81, 0xff457ab3})); //blue grad
			
			// The three TYPE_SECONDARY styles pass different third, fourth and sixth colours from
			// the primary ones. Among themselves they differ only in the fifth colour and the
			// gradient.
			ButtonStyle style4 = new ButtonStyle(stateDrawable4, 0xffffffff, 0xffffffff, //background and distance text colours
					0xffffffff, 0xffeeeeee,
					0xff00275c, 0xffDDDDDD,
					ButtonStyle.TYPE_SECONDARY);
			buttonStyles.add(style4);

			StateListDrawable stateDrawable5 = new StateListDrawable();				
			stateDrawable5.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable5.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable5.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xff2a636f, 0xff30899b})); //teal grad
			
			ButtonStyle style5 = new ButtonStyle(stateDrawable5, 0xffffffff, 0xffffffff, //background and distance text colours
					0xffffffff, 0xffeeeeee,
					0xff024a59, 0xffDDDDDD,
					ButtonStyle.TYPE_SECONDARY);
			
			buttonStyles.add(style5);

			StateListDrawable stateDrawable6 = new StateListDrawable();				
			stateDrawable6.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable6.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable6.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xff941e39, 0xff5a0f20})); //red grad
			
			ButtonStyle style6 = new ButtonStyle(stateDrawable6, 0xffffffff, 0xffffffff, //background and distance text colours
					0xffffffff, 0xffeeeeee,
					0xff2a0009, 0xffDDDDDD,
					ButtonStyle.TYPE_SECONDARY);
			
			buttonStyles.add(style6);
		}

		return buttonStyles.get(index);
	}
	
	/**
	 * Must be called before any other method here. It reads the display density from the
	 * application context's resources, for example 1.5 on a 240 dpi screen (dpi / 160). Calling it
	 * again overwrites the shared value for all later styling.
	 */
	public static void initDensity(final Context ctx) {
		final Context appCtx = ctx.getApplicationContext();
		density = appCtx.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Lays out a list row. The name sits at the top left and the distance at the top right. The
	 * rating image goes under the name with the review count to its right, the address also goes
	 * under the name at the left, and a 1 dp divider sits at the bottom. For example, the name box
	 * is 218 by 15 dp, which is 436 by 30 pixels at density 2.
	 */
	public static void styleItemView(ListingView itemView) {
		final int white = 0xffffffff;
		// Colour 0 has zero alpha, so the row itself paints no background.
		itemView.setBackgroundColor(0);

		final TextView topLeftView = itemView.getNameView();
		// Together with the single-line and END ellipsize settings below, a name wider than 218 dp
		// is cut off with a trailing ellipsis.
		final RelativeLayout.LayoutParams lp_nameView = new RelativeLayout.LayoutParams((int)(218 * density), (int)(15 * density));
		lp_nameView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topLeftView.setLayoutParams(lp_nameView);
		topLeftView.setSingleLine();
		topLeftView.setEllipsize(TextUtils.TruncateAt.END);
		topLeftView.setTextColor(0xff333333);
		topLeftView.setTextSize(13);
		// The -2 dp top padding shifts the text upward; at density 1.5, toPixels(-2) is -3 pixels.
		topLeftView.setPadding(toPixels(0), toPixels(-2), toPixels(0), toPixels(0));
		topLeftView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Radius 0.1 with a 1 px offset down and to the right draws a white copy of the text
		// behind it. Every text view in this row gets the same shadow.
		topLeftView.setShadowLayer(0.1f, 1, 1, white);
		
		final TextView distanceView = itemView.getDistanceView();
		distanceView.setGravity(Gravity.RIGHT);
		// The 44 by 17 dp box is pinned to the parent's right edge. Right gravity plus the 1 dp
		// right padding end the text 1 dp short of that edge.
		final RelativeLayout.LayoutParams lp_distanceView = new RelativeLayout.LayoutParams((int)(44 * density), (int)(17 * density));
		distanceView.setSingleLine();
		distanceView.setTextColor(0xff333333);
		distanceView.setTextSize(11);
		distanceView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		lp_distanceView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		distanceView.setPadding(toPixels(0), toPixels(0), toPixels(1), toPixels(0)); 
		distanceView.setShadowLayer(0.1f, 1, 1, white);
		distanceView.setLayoutParams(lp_distanceView);

		final ImageView ratingimage = itemView.getRatingImage();
		final RelativeLayout.LayoutParams lp_ratingImage = new RelativeLayout.LayoutParams((int)(55 * density), (int)(11 * density));
		// RelativeLayout resolves BELOW and RIGHT_OF through the anchor's id. The name and rating
		// views therefore need distinct ids within this parent for these rules to take effect.
		lp_ratingImage.addRule(RelativeLayout.BELOW, topLeftView.getId());
		ratingimage.setLayoutParams(lp_ratingImage);

		final TextView bottomLeftView = itemView.getReviewsView();
		bottomLeftView.setGravity(Gravity.LEFT);
		bottomLeftView.setSingleLine();
		bottomLeftView.setTextColor(0xff787878);
		bottomLeftView.setTextSize(11);
		bottomLeftView.setPadding(toPixels(0), toPixels(-2), toPixels(0), toPixels(0));
		bottomLeftView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		bottomLeftView.setShadowLayer(0.1f, 1, 1, white);
		// RIGHT_OF the rating image and BELOW the name put the reviews on the same line as the
		// rating image, starting at its right edge.
		final RelativeLayout.LayoutParams lp_review = new RelativeLayout.LayoutParams((int)(150 * density), (int)(12 * density));
		lp_review.addRule(RelativeLayout.RIGHT_OF, ratingimage.getId());
		lp_review.addRule(RelativeLayout.BELOW, topLeftView.getId());
		bottomLeftView.setLayoutParams(lp_review);

		final TextView addressView = itemView.getAddressView();
		addressView.setGravity(Gravity.LEFT);
		// Limited to one line but, unlike the name view, given no ellipsize setting.
		addressView.setMaxLines(1);
		addressView.setTextColor(0xff787878);
		addressView.setTextSize(11);
		addressView.setPadding(toPixels(0), toPixels(-2), toPixels(0), toPixels(0));
		addressView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);					
		addressView.setShadowLayer(0.1f, 1, 1, white);
		final RelativeLayout.LayoutParams lp_addressView = new RelativeLayout.LayoutParams((int)(275 * density), (int)(14 * density));
		// Uses the same single anchor as the rating image, BELOW the name, and has no horizontal
		// rule, so it starts at the parent's left edge.
		lp_addressView.addRule(RelativeLayout.BELOW, topLeftView.getId());
		addressView.setLayoutParams(lp_addressView);

		final View divider = itemView.getDivider();
		divider.setBackgroundColor(0xffeeeeee);
		// The height is (int)(1 * density). On a display with density below 1, such as 0.75, this
		// comes out as 0 pixels.
		final RelativeLayout.LayoutParams lp_divider = new RelativeLayout.LayoutParams((int)(273 * density), (int)(1 * density));
		lp_divider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		divider.setLayoutParams(lp_divider);
	}

	/**
	 * Stacks the detail card from top to bottom. First comes the banner, then a row of two 150 by
	 * 37 dp buttons, then address and hours. An optional description and an optional image follow,
	 * and a 5 dp gradient spacer ends the card. Description and image may be null, and each later
	 * view anchors to the lowest view that exists.
	 */
	public static void styleCardView(ListingDetailView cardView) {
		RelativeLayout.LayoutParams param_spacer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(5 * density));
		
		final ListingView banner = cardView.getListingBanner();
		// The RelativeLayout.LayoutParams arguments are width then height, so the banner wraps its
		// width and fills the parent's height.
		RelativeLayout.LayoutParams param_banner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		banner.setLayoutParams(param_banner);
		
		final Button callbutton = cardView.getCallButton();
		callbutton.setTextSize(16);
		callbutton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		callbutton.setShadowLayer(0.01f, 1, 1, 0xffffffff);
		callbutton.setPadding(toPixels(0), toPixels(0), toPixels(0), toPixels(0));
		final RelativeLayout.LayoutParams lp_callButton = new RelativeLayout.LayoutParams((int)(150 * density), (int)(37 * density));
		lp_callButton.addRule(RelativeLayout.BELOW, banner.getId());
		lp_callButton.setMargins(toPixels(4), toPixels(0), toPixels(5), toPixels(0));
		callbutton.setLayoutParams(lp_callButton);

		Drawable buttonBG = ImageCache.getDrawable("mbuttonNormal");
		callbutton.setBackgroundDrawable(buttonBG);
		// One listener instance serves both the call and the directions button.
		final ButtonTouchListener tl = new ButtonTouchListener(); 
		// The enabled state is read only here. An enabled call button gets the listener. A
		// disabled one gets no listener and the disabled background instead, and enabling it later
		// adds neither.
		if (callbutton.isEnabled())
			callbutton.setOnTouchListener(tl);
		else {
			buttonBG = ImageCache.getDrawable("mbuttonDisable");
			callbutton.setBackgroundDrawable(buttonBG);
		}

		final Button directionsbutton = cardView.getDirectionsButton();
		directionsbutton.setText("Maps & More");
		directionsbutton.setTextColor(0xff0077bb);
		directionsbutton.setTextSize(16);
		directionsbutton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		directionsbutton.setShadowLayer(0.01f, 1, 1, 0xffffffff);
		directionsbutton.setPadding(toPixels(0), toPixels(0), toPixels(0), toPixels(0)); 				
		final RelativeLayout.LayoutParams lp_directionsButton = new RelativeLayout.LayoutParams((int)(150 * density), (int)(37 * density));
		// ALIGN_TOP plus RIGHT_OF the call button place this button on the same row, just right of
		// the call button, with a 10 dp right margin.
		lp_directionsButton.addRule(RelativeLayout.ALIGN_TOP, callbutton.getId());
		lp_directionsButton.setMargins(toPixels(0), toPixels(0), toPixels(10), 0);
		lp_directionsButton.addRule(RelativeLayout.RIGHT_OF,callbutton.getId());
		directionsbutton.setLayoutParams(lp_directionsButton);
		directionsbutton.setBackgroundDrawable(ImageCache.getDrawable("mbuttonNormal"));
		// The directions button always gets the listener, whatever its enabled state, unlike the
		// call button.
		directionsbutton.setOnTouchListener(tl);

		final TextView addressView = cardView.getAddressView();
		addressView.setGravity(Gravity.LEFT);
		addressView.setTextColor(0xff000000);
		addressView.setTextSize(13);
		addressView.setPadding(toPixels(7), toPixels(2), toPixels(0), toPixels(0));
		addressView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);					
		addressView.setShadowLayer(0.1f, 1, 1, 0xffffffff);
		final RelativeLayout.LayoutParams lp_addressView = new RelativeLayout.LayoutParams((int)(300 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both buttons share a top edge and a height, so being below the directions button puts
		// the address under the whole button row.
		lp_addressView.addRule(RelativeLayout.BELOW, directionsbutton.getId());
		addressView.setLayoutParams(lp_addressView);

		final TextView hoursView = cardView.getHoursView();
		hoursView.setPadding(toPixels(7), toPixels(0), toPixels(0), toPixels(0));
		final RelativeLayout.LayoutParams lp_hoursView = new RelativeLayout.LayoutParams((int)(300 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_hoursView.addRule(RelativeLayout.BELOW, addressView.getId());
		hoursView.setLayoutParams(lp_hoursView);

		final TextView descriptionView = cardView.getDescriptionView();
		if (descriptionView != null) {
			descriptionView.setGravity(Gravity.LEFT);
			final RelativeLayout.LayoutParams lp_descriptionView = new RelativeLayout.LayoutParams((int)(300 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);					
			lp_descriptionView.addRule(RelativeLayout.BELOW, hoursView.getId());
			descriptionView.setLayoutParams(lp_descriptionView);
		}

		final ImageView imageView = cardView.getImageView();
		if (imageView != null) {
			imageView.setPadding(toPixels(7), toPixels(5), toPixels(0), toPixels(10));
			final RelativeLayout.LayoutParams lp_urlView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_urlView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Anchors the image under the lowest view present: the description if it exists,
			// otherwise hours, otherwise address.
			lp_urlView.addRule(RelativeLayout.BELOW, (descriptionView == null ? (hoursView == null ? addressView : hoursView) : descriptionView).getId());
			imageView.setLayoutParams(lp_urlView);
		}

		cardView.setBackgroundColor(0xffffffff);

		// separate spacer band view at the bottom
		View spacer = cardView.getBottomSpacer();
		// A 5 dp band spanning the card's width, which is 10 pixels at density 2.
		final RelativeLayout.LayoutParams lp_spacer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(5 * density));			
		GradientDrawable bg = new GradientDrawable(
				    GradientDrawable.Orientation.TOP_BOTTOM,
				      new int[]{0xff7f7f7f, 0xffcecece});
		// The single gradient is wrapped in a one-layer LayerDrawable before it becomes the
		// spacer's background.
		spacer.setBackgroundDrawable(new LayerDrawable(new Drawable[]{bg}));

		lp_spacer.addRule(RelativeLayout.ALIGN_BOTTOM);
		// The spacer goes below whichever optional view is lowest. The views are checked in the
		// order image, description, hours, address, which mirrors the stacking set up above.
		if (imageView != null)
			lp_spacer.addRule(RelativeLayout.BELOW, imageView.getId());
		else if (descriptionView != null)
			lp_spacer.addRule(RelativeLayout.BELOW, descriptionView.getId());
		else if (hoursView != null)
			lp_spacer.addRule(RelativeLayout.BELOW, hoursView.getId());
		else
			lp_spacer.addRule(RelativeLayout.BELOW, addressView.getId());
		spacer.setLayoutParams(lp_spacer);
	}
	
	/**
	 * Sets up a 44 dp logo at the left and a one-line headline to its right. Below the headline
	 * goes a ViewFlipper framed by a drawable whose thin border is rounded on the top corners
	 * only. The banner itself gets a full-width, 50 dp tall size and the cached bannerBg
	 * background.
	 */
	public static void styleBannerView(BannerView bannerView) {

		final ImageView imageView = bannerView.getLogoView();			
		final RelativeLayout.LayoutParams lp_urlView = new RelativeLayout.LayoutParams((int)(44 * density), (int)(44 * density));
		// Only the 3 dp top margin is non-zero; the other three multiply 0 and stay 0.
		lp_urlView.setMargins((int)(0 * density), (int)(3 * density), (int)(0 * density), (int)(0 * density));
		lp_urlView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageView.setLayoutParams(lp_urlView);

		final TextView headlineView = bannerView.getHeadlineView();
		headlineView.setGravity(Gravity.LEFT);
		headlineView.setSingleLine();
		headlineView.setTextColor(0xffffffff);
		headlineView.setTextSize(13);
		headlineView.setPadding(toPixels(2), toPixels(-2), toPixels(0), toPixels(0)); 
		headlineView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		headlineView.setShadowLayer(0.01f, 1, 1, 0x66000000);
		headlineView.setEllipsize(TextUtils.TruncateAt.END);
		final RelativeLayout.LayoutParams lp_headlineView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(17 * density));
		// ALIGN_TOP and RIGHT_OF the logo put the headline level with the logo's top edge. The
		// FILL_PARENT width then takes the remaining space to the right.
		lp_headlineView.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
		lp_headlineView.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
		headlineView.setLayoutParams(lp_headlineView);

		// Width fills the parent and height is 50 dp, which is 75 pixels at density 1.5.
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * density));
		bannerView.setPadding(toPixels(0), toPixels(0), toPixels(0), toPixels(0));

		bannerView.setBackgroundDrawable(ImageCache.getDrawable("bannerBg"));

		bannerView.setLayoutParams(lp);
				
		final ViewFlipper flipper = bannerView.getFlipper();
		// toPixels returns an int that is widened to float here, so the radius is always a whole
		// number of pixels: 2 dp at density 1.5 gives 3.0.
		final float roundedRadius = toPixels(2);
		float roundBorderWidth = toPixels(1);
		// RoundRectShape reads the radii as x,y pairs for the top-left, top-right, bottom-right
		// and bottom-left corners. The first four entries therefore round the two top corners, and
		// the zeros keep the bottom corners square.
		float[] outerR = {roundedRadius,roundedRadius,roundedRadius,roundedRadius,toPixels(0),toPixels(0),toPixels(0),toPixels(0)};
		// The inset RectF gives the inner hole's distance from each outer edge, here 1 dp on every
		// side. Because the inner radii match the outer ones, the shape paints a 1 dp ring and
		// leaves the middle empty.
		RectF inset = new RectF(roundBorderWidth, roundBorderWidth, roundBorderWidth, roundBorderWidth);
		float[] innerR = {roundedRadius,roundedRadius,roundedRadius,roundedRadius,toPixels(0),toPixels(0),toPixels(0),toPixels(0)};
		final ShapeDrawable roundReverseGrad = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));
		roundReverseGrad.setPadding(toPixels(2), toPixels(1), toPixels(2), toPixels(1));
		// The ring is painted in this single colour and serves as the flipper's border.
		roundReverseGrad.getPaint().setColor(0xffffffff);
		
		// gradient layer drawn beneath the rounded border
		final GradientDrawable outRect = new GradientDrawable(
			    GradientDrawable.Orientation.TOP_BOTTOM,
			      new int[]{0xfffafafa, 0xffeeeeee});
		outRect.setCornerRadius(roundedRadius);
		outRect.setGradientCenter(0, 0.23f);
		outRect.setBounds(roundReverseGrad.getBounds());
		
		// LayerDrawable draws its layers in array order, so the gradient is painted first and the
		// ring on top of it.
		Drawable[] flipperDrawables = { outRect, roundReverseGrad};
		LayerDrawable flipperDrawable = new LayerDrawable(flipperDrawables); 
		flipper.setBackgroundDrawable(flipperDrawable);
		// With roundPaddingWidth at 0, the margins work out to 0, 0, toPixels(1) and 0, which
		// leaves only a 1 dp right margin.
		final int roundPaddingWidth = 0;
		final RelativeLayout.LayoutParams adLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLP.setMargins(toPixels(roundPaddingWidth), toPixels(roundPaddingWidth), toPixels(roundPaddingWidth + 1), toPixels(roundPaddingWidth));
		// BELOW and ALIGN_LEFT of the headline place the flipper under it, starting at the
		// headline's left edge and therefore to the right of the logo.
		adLP.addRule(RelativeLayout.BELOW, headlineView.getId());
		adLP.addRule(RelativeLayout.ALIGN_LEFT, headlineView.getId());
		flipper.setLayoutParams(adLP);
	}
	
	/**
	 * Same lazy build and index lookup as getButtonStyle, over a separate list of six styles.
	 * Indices 0 to 2 are TYPE_PRIMARY and 3 to 5 are TYPE_SECONDARY. Each resting state is a flat
	 * single-colour rectangle rather than a gradient. An index outside 0 to 5 throws
	 * IndexOutOfBoundsException.
	 */
	public static ButtonStyle getSecondaryButtonStyle(int index) {
		if (secondaryButtonStyles == null) {
			secondaryButtonStyles = new ArrayList<ButtonStyle>();
			// simple button style
			final ShapeDrawable roundReverseGrad = new ShapeDrawable(new RectShape());
			// As in the other list, this one instance is the pressed and focused drawable of all
			// six state lists here.
			roundReverseGrad.getPaint().setColor(0x22666666); // translucent grey

			final int myWhite = 0xffffffff;
			StateListDrawable stateDrawable1 = new StateListDrawable();
			// Rectangle filled with one colour, shown when the button is neither pressed nor
			// focused.
			ShapeDrawable myButton = new ShapeDrawable(new RectShape());
			myButton.getPaint().setColor(0xffe9f7fb);
			stateDrawable1.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable1.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable1.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    myButton);
			
			// The first three styles here share every colour except the fifth, and each has its
			// own resting fill.
			ButtonStyle style1 = new ButtonStyle(stateDrawable1, 
			  0xffffffff,0xff2a2a2a, //background and distance text colours
			  0xff2a2a2a, 0xff898989,
			  0xffbdd1d7, 0xff181818,
			  ButtonStyle.TYPE_PRIMARY); 
			secondaryButtonStyles.add(style1);

			StateListDrawable stateDrawable2 = new StateListDrawable();
			ShapeDrawable myButton2 = new ShapeDrawable(new RectShape());
			myButton2.getPaint().setColor(0xfff7eed7);
			stateDrawable2.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable2.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable2.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    myButton2);
			
			ButtonStyle style2 = new ButtonStyle(stateDrawable2, 
			  0xffffffff,0xff2a2a2a, //background and distance text colours
			  0xff2a2a2a, 0xff898989,
			  0xffe6d5ae, 0xff181818,
			  ButtonStyle.TYPE_PRIMARY); 

			secondaryButtonStyles.add(style2);
				
			StateListDrawable stateDrawable3 = new StateListDrawable();
			ShapeDrawable myButton3 = new ShapeDrawable(new RectShape());
			myButton3.getPaint().setColor(myWhite);
			stateDrawable3.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawable3.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawable3.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    myButton3);

			ButtonStyle style3 = new ButtonStyle(stateDrawable3, 
					  myWhite, 0xff2a2a2a, //background and distance text colours
					  0xff2a2a2a, 0xff898989,
					  0xffcacaca, 0xff181818,
					  ButtonStyle.TYPE_PRIMARY); 

			secondaryButtonStyles.add(style3);

			new StateListDrawable();
			StateListDrawable stateDrawableRed = new StateListDrawable();
			ShapeDrawable myButtonRed = new ShapeDrawable(new RectShape());
			myButtonRed.getPaint().setColor(0xff3a5e06);
			stateDrawableRed.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawableRed.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawableRed.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    myButtonRed);

			// The last three styles are TYPE_SECONDARY. They share every colour except the fifth
			// and differ in their resting fill.
			ButtonStyle styleRed1 = new ButtonStyle(stateDrawableRed, 
					  myWhite, 0xffededed, //background and distance text colours
					  0xffededed, 0xffcecece,
					  0xff2c3f11, 0xffd2d2d2,
					  ButtonStyle.TYPE_SECONDARY); 

			secondaryButtonStyles.add(styleRed1);
			
			StateListDrawable stateDrawableRed2 = new StateListDrawable();
			ShapeDrawable myButtonRed2 = new ShapeDrawable(new RectShape());
			myButtonRed2.getPaint().setColor(0xff5e3e06);
			stateDrawableRed2.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawableRed2.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawableRed2.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    myButtonRed2);

			ButtonStyle styleRed2 = new ButtonStyle(stateDrawableRed2, 
					  myWhite, 0xffededed, //background and distance text colours
					  0xffededed, 0xffcecece,
					  0xff3f2e11, 0xffd2d2d2,
					  ButtonStyle.TYPE_SECONDARY); 

			secondaryButtonStyles.add(styleRed2);

			StateListDrawable stateDrawableRed3 = new StateListDrawable();
			ShapeDrawable myButtonRed3 = new ShapeDrawable(new RectShape());
			myButtonRed3.getPaint().setColor(0xff064f5e);
			stateDrawableRed3.addState(
					   new int[] {android.R.attr.state_pressed},
					      roundReverseGrad);
			stateDrawableRed3.addState(
				   new int[] {android.R.attr.state_focused},
				      roundReverseGrad);
			stateDrawableRed3.addState(
				    new int[] {-android.R.attr.state_pressed, -android.R.attr.state_focused},
				    myButtonRed3);

			ButtonStyle styleRed3 = new ButtonStyle(stateDrawableRed3, 
					  myWhite, 0xffededed, //background and distance text colours
					  0xffededed, 0xffcecece,
					  0xff11363f, 0xffd2d2d2,
					  ButtonStyle.TYPE_SECONDARY); 

			secondaryButtonStyles.add(styleRed3);

		}

		return secondaryButtonStyles.get(index);
	}

	/**
	 * Places the name at the top left in a 260 by 22 dp box with a 3 dp top margin, and the
	 * distance at the right in a 50 by 25 dp box. An 86 by 15 dp rating image goes under the name,
	 * with the reviews to its right. The address also goes under the name, with a 5 dp left
	 * margin. Unlike styleItemView, it leaves the row background and the divider untouched.
	 */
	public static void styleCompactItemView(ListingView itemView) {
		TextView topLeftView = itemView.getNameView();
		topLeftView.setSingleLine();
		topLeftView.setTextColor(0xff000000);
		topLeftView.setTextSize(15);
		topLeftView.setPadding(toPixels(5), toPixels(0), toPixels(0), toPixels(2));
		topLeftView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		topLeftView.setShadowLayer(0.1f, 1, 1, 0xffffffff);
		topLeftView.setEllipsize(TextUtils.TruncateAt.END);
		final RelativeLayout.LayoutParams lp_topLeftView = new RelativeLayout.LayoutParams((int)(260 * density), (int)(22 * density));
		lp_topLeftView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_topLeftView.setMargins(toPixels(0), toPixels(3), toPixels(0), toPixels(0));
		topLeftView.setLayoutParams(lp_topLeftView);

		final TextView distanceView = itemView.getDistanceView();
		distanceView.setGravity(Gravity.RIGHT);
		distanceView.setPadding(toPixels(0), toPixels(5), toPixels(7), toPixels(0));
		distanceView.setSingleLine();
		distanceView.setTextColor(0xff333333);
		distanceView.setTextSize(11);
		distanceView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		distanceView.setShadowLayer(0.1f, 1, 1, 0xffffffff);
		final RelativeLayout.LayoutParams lp_distanceView = new RelativeLayout.LayoutParams((int)(50 * density), (int)(25 * density));
		lp_distanceView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		distanceView.setLayoutParams(lp_distanceView);

		final ImageView ratingimage = itemView.getRatingImage();
		final RelativeLayout.LayoutParams lp_ratingImage = new RelativeLayout.LayoutParams((int)(86 * density), (int)(15 * density));
		lp_ratingImage.addRule(RelativeLayout.BELOW, topLeftView.getId());
		// With the -1 dp right margin, a view placed RIGHT_OF this image starts 1 dp inside the
		// image's right edge.
		lp_ratingImage.setMargins(toPixels(0), toPixels(0), toPixels(-1), toPixels(0));
		ratingimage.setLayoutParams(lp_ratingImage);

		final TextView bottomLeftView = itemView.getReviewsView();
		bottomLeftView.setGravity(Gravity.LEFT);
		final RelativeLayout.LayoutParams lp_review = new RelativeLayout.LayoutParams((int)(100 * density), (int)(22 * density));
		// This -5 dp left margin combines with the rating image's -1 dp right margin. Together
		// they pull the reviews 6 dp into the rating image's box, which is 12 pixels at density 2.
		lp_review.setMargins(toPixels(-5), toPixels(0), toPixels(0), toPixels(0));
		lp_review.addRule(RelativeLayout.RIGHT_OF, ratingimage.getId());
		lp_review.addRule(RelativeLayout.BELOW, topLeftView.getId());
		bottomLeftView.setSingleLine();
		bottomLeftView.setTextColor(0xff505050);
		bottomLeftView.setTextSize(12);
		// The 10 dp bottom padding inside the 22 dp box leaves 12 dp for the text line.
		bottomLeftView.setPadding(toPixels(0), toPixels(0), toPixels(0), toPixels(10));
		bottomLeftView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);					
		bottomLeftView.setShadowLayer(0.1f, 1, 1, 0xffffffff);
		bottomLeftView.setLayoutParams(lp_review);

		final TextView addressView = itemView.getAddressView();
		addressView.setGravity(Gravity.LEFT);
		addressView.setMaxLines(1);
		addressView.setTextColor(0xff787878);
		addressView.setTextSize(11);
		addressView.setPadding(toPixels(0), toPixels(-2), toPixels(0), toPixels(0));
		addressView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);					
		addressView.setShadowLayer(0.1f, 1, 1, 0xffffffff);
		final RelativeLayout.LayoutParams lp_addressView = new RelativeLayout.LayoutParams((int)(275 * density), (int)(14 * density));
		// The 5 dp left margin indents the address from the parent's left edge. The name gets its
		// own 5 dp indent as left padding instead.
		lp_addressView.setMargins(toPixels(5), toPixels(0), toPixels(0), toPixels(0));
		lp_addressView.addRule(RelativeLayout.BELOW, topLeftView.getId());
		addressView.setLayoutParams(lp_addressView);
	}
	
}
