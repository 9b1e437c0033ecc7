/*
 * Renders one business listing as a banner: logo, scrolling name, a rating or summary line, coupon
 * icon, a call button or distance label, and a message bar. The constructor builds a nested
 * RelativeLayout tree once. After that, each listing needs setLayoutMode, bind and applyTheme in
 * that order, as PopcatTwoBannerView calls them, because bind and applyTheme both read the mode.
 * bind fills the texts and sets visibility, then schedules run, which picks the one text that
 * scrolls. The view also dims its call button while pressed, and stores the bound listing as the
 * tag of itself and of the call button when that button is visible.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A view for rendering a business listing.
 */
final class ThemedListingView extends RelativeLayout implements OnTouchListener, Runnable {
    /**
     * Shared by every instance. In bind, a located listing at or below this distance shows its
     * distance; above it, with a phone number, it shows the call button instead.
     */
    public static float               distanceThreshold;
    /**
     * Child ids come from this counter and are what the RelativeLayout rules point at. It starts
     * at 1 because addRule with an anchor of 0 clears the rule instead of anchoring to a view.
     */
    private int                       nextId     = 1;
    /**
     * Starts at -1 so the first non-null style is applied, unless its serial is also -1.
     */
    private int                       themeId    = -1;
    /**
     * 1 puts the banner bar at the bottom and 2 puts it on top. The constructor builds the mode 1
     * arrangement.
     */
    private int                       layoutMode = 1;
    /**
     * Logo width in pixels, from 18 units. It is used only in the constructor, for the logo column
     * and the banner text's left margin.
     */
    private int                       logoWidth;
    /**
     * The three marquee-capable texts; run decides which of them scrolls and which end in an
     * ellipsis.
     */
    private AutoscrollTextView        reviewText;
    private AutoscrollTextView        nameText;
    private AutoscrollTextView        bannerText;
    /**
     * Shown only for listings with a coupon. setLayoutMode re-adds it with new params, and
     * applyTheme may swap its image in mode 2.
     */
    private ImageView                 couponIcon;
    /**
     * Holds a star image from ImageCache, or nothing when the listing has no usable rating.
     */
    private ImageView                 ratingIcon;
    /**
     * An ImageView used as a button. PopcatTwoBannerView attaches its click listener, and bind
     * tags it with the listing whenever it is made visible.
     */
    private ImageView                 callButton;
    /**
     * Holds the banner text. setLayoutMode moves it between the bottom and the top by swapping its
     * parent alignment rules.
     */
    private RelativeLayout            bottomBar;
    /**
     * Holds everything but the banner bar, placed above the bar in mode 1 and below it in mode 2.
     */
    private RelativeLayout            contentLayout;
    /**
     * The group at the right of the content row, holding the call button and both distance labels.
     */
    private RelativeLayout            callButtonContainer;
    private RelativeLayout            couponContainer;
    /**
     * The distance label used in mode 1, drawn on a background image.
     */
    private TextView                  distanceView;
    /**
     * The distance label used in mode 2, as plain bold text.
     */
    private TextView                  distanceAltView;

    /**
     * Builds the mode 1 tree. A bottom bar holds the banner text. Above it, a content row has the
     * logo on the left, the call button container on the right, and the name above the coupon and
     * rating row in between. A view must get its id before any rule refers to it.
     */
    public ThemedListingView(Context context) {
        super(context);

        // Pixel sizes for 1, 2 and 3 units, used for shadow offsets and logo margins.
        int    shim1      = AdStyles.toPixels(1.0f);
        int    shim2      = AdStyles.toPixels(2.0f);
        int    shim3      = AdStyles.toPixels(3.0f);
        // Starts as 1 unit and becomes that many pixels below. It stays a float for setShadowLayer
        // and is cast to int for margins and padding.
        float  shadowSize = 1.0f;
        logoWidth         = AdStyles.toPixels(18.0f);

        // Converted once and reused for the text shadow offsets, the rating icon's right margin
        // and the review text padding.
        shadowSize = AdStyles.toPixels(shadowSize);
        // 2 units in pixels, used for the banner margin and the coupon icon margins.
        float offset = AdStyles.toPixels(2.0f);

        // bottomBar
        this.bottomBar = new RelativeLayout(this.getContext());
        // Ids run in creation order: bar 1, banner text 2, logo 3, call button container 4, call
        // button 5, distanceView 6, distanceAltView 7, coupon container 8, coupon icon 9, rating
        // icon 10, review text 11, name 12. contentLayout gets none, since no rule names it.
        this.bottomBar.setId(this.nextId++);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                   LayoutParams.WRAP_CONTENT);

        // bannerText
        this.bannerText = new AutoscrollTextView(this.getContext());
        this.bannerText.setId(this.nextId++);
        // END is only the starting state; run may switch this text to MARQUEE after bind.
        this.bannerText.setEllipsize(TruncateAt.END);
        this.bannerText.setGravity(Gravity.CENTER_VERTICAL);
        this.bannerText.setShadowLayer(0, shadowSize, shadowSize, Color.WHITE);
        // A marquee needs a single line, and run may turn one on for this text.
        this.bannerText.setSingleLine(true);
        this.bannerText.setTextSize(12);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdStyles.toPixels(20));
        // The left margin is the logo width plus the offset, so the banner text starts past the
        // logo column. It is the sum of the pixel values for 18.0 and 2.0.
        layoutParams.setMargins((int) offset + logoWidth, 0, 0, 0);
        this.bottomBar.addView(this.bannerText, layoutParams);
        // The bar is 18 units tall and pinned to the bottom in mode 1. setLayoutMode edits these
        // same params instead of replacing them.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdStyles.toPixels(18));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(this.bottomBar, layoutParams);

        // content layout
        this.contentLayout = new RelativeLayout(this.getContext());
        layoutParams       = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The content fills the space above the bar. setLayoutMode swaps this rule for BELOW in
        // mode 2.
        layoutParams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());
        this.addView(this.contentLayout, layoutParams);

        // logo in content
        ImageView logo = new ImageView(this.getContext());
        // Every listing gets the same image, taken from ImageCache under "logo".
        logo.setImageDrawable(ImageCache.getDrawable("logo"));
        logo.setId(this.nextId++);
        // The image is scaled to fit its column and kept at the column's top left.
        logo.setScaleType(ScaleType.FIT_START);
        layoutParams = new RelativeLayout.LayoutParams(logoWidth, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(shim3, shim2, 0, 0);
        this.contentLayout.addView(logo, layoutParams);

        // call button
        shim2 = AdStyles.toPixels(2.0f);

        this.callButtonContainer = new RelativeLayout(this.getContext());
        this.callButtonContainer.setId(this.nextId++);
        this.callButton = new ImageView(this.getContext());
        this.callButton.setId(this.nextId++);
        // The listener only dims the button while it is pressed. onTouch returns false, so click
        // handling still receives the events.
        this.callButton.setOnTouchListener(this);
        this.callButton.setImageDrawable(ImageCache.getDrawable("callNowBtn"));
        layoutParams = new RelativeLayout.LayoutParams(AdStyles.toPixels(71), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, shim2, AdStyles.toPixels(10), shim2);
        this.callButtonContainer.addView(this.callButton, layoutParams);

        // distance view
        this.distanceView = new TextView(this.getContext());
        this.distanceView.setId(this.nextId++);
        this.distanceView.setBackgroundDrawable(ImageCache.getDrawable("distanceBg"));
        this.distanceView.setGravity(Gravity.CENTER);
        this.distanceView.setPadding(0, AdStyles.toPixels(7), AdStyles.toPixels(4), AdStyles.toPixels(3));
        this.distanceView.setTextColor(Color.WHITE);
        this.distanceView.setTextSize(14);
        this.distanceView.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new RelativeLayout.LayoutParams(AdStyles.toPixels(77), AdStyles.toPixels(44));
        // RelativeLayout rules may only name siblings, and the call button is a sibling in the
        // same container.
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.callButton.getId());
        this.callButtonContainer.addView(this.distanceView, layoutParams);

        this.distanceAltView = new TextView(this.getContext());
        this.distanceAltView.setId(this.nextId++);
        this.distanceAltView.setGravity(Gravity.TOP);
        this.distanceAltView.setPadding(AdStyles.toPixels(4), AdStyles.toPixels(2), AdStyles.toPixels(6), 0);
        this.distanceAltView.setTextColor(Color.BLACK);
        this.distanceAltView.setTextSize(12);
        this.distanceAltView.setTypeface(Typeface.DEFAULT_BOLD);
        // Stays hidden until bind shows it, which happens only in mode 2.
        this.distanceAltView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.distanceView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.callButtonContainer.addView(this.distanceAltView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The group hugs the right edge of the content row, and its width follows whichever
        // children are visible.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.contentLayout.addView(this.callButtonContainer, layoutParams);

        // coupon container and text
        offset = AdStyles.toPixels(2.0f);

        this.couponContainer = new RelativeLayout(this.getContext());
        this.couponContainer.setId(this.nextId++);
        this.couponIcon = new ImageView(this.getContext());
        this.couponIcon.setId(this.nextId++);
        this.couponIcon.setImageDrawable(ImageCache.getDrawable("couponIcon"));
        this.couponIcon.setPadding(0, 0, 0, 2);
        this.couponIcon.setScaleType(ScaleType.FIT_XY);
        // LayoutParams here resolves to RelativeLayout.LayoutParams. 17 x 14 are raw pixels, not
        // converted through AdStyles. setLayoutMode restores the same size for mode 1.
        layoutParams = new LayoutParams(17, 14);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins((int) offset, 0, (int) offset, 0);
        this.couponContainer.addView(this.couponIcon, layoutParams);
        this.ratingIcon = new ImageView(this.getContext());
        this.ratingIcon.setId(this.nextId++);
        this.ratingIcon.setPadding(0, 0, 0, 2);
        this.ratingIcon.setScaleType(ScaleType.FIT_XY);
        layoutParams = new LayoutParams(80, 14);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // When the coupon icon is GONE for a listing without a coupon, RelativeLayout skips it as
        // an anchor, and the stars start at the container's left edge.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.couponIcon.getId());
        layoutParams.setMargins(0, 0, (int) shadowSize, 0);
        this.couponContainer.addView(this.ratingIcon, layoutParams);
        this.reviewText = new AutoscrollTextView(this.getContext());
        this.reviewText.setId(this.nextId++);
        this.reviewText.setGravity(Gravity.BOTTOM);
        this.reviewText.setPadding((int) shadowSize, 0, 0, 0);
        this.reviewText.setShadowLayer(0, shadowSize, shadowSize, Color.WHITE);
        this.reviewText.setSingleLine(true);
        this.reviewText.setTextSize(9);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.ratingIcon.getId());
        // The review text shares its bottom edge with the stars, and Gravity.BOTTOM keeps the text
        // at that edge.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.ratingIcon.getId());
        this.couponContainer.addView(this.reviewText, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The coupon and rating row sits along the bottom of the content, between the logo and the
        // call button container.
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.callButtonContainer.getId());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
        this.contentLayout.addView(this.couponContainer, layoutParams);

        // name text
        this.nameText = new AutoscrollTextView(this.getContext());
        this.nameText.setId(this.nextId++);
        // The name sits at the top of the space between the top edge and the coupon row, in bold
        // 14-unit text on one line so it can scroll.
        this.nameText.setGravity(Gravity.TOP);
        this.nameText.setPadding(AdStyles.toPixels(1), 0, 0, 0);
        this.nameText.setShadowLayer(0, shim1, shim1, Color.WHITE);
        this.nameText.setSingleLine(true);
        this.nameText.setTextSize(14);
        this.nameText.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The name takes the space from the top down to the coupon row, so the coupon container's
        // id must already be set.
        layoutParams.addRule(RelativeLayout.ABOVE, this.couponContainer.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.callButtonContainer.getId());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
        this.contentLayout.addView(this.nameText, layoutParams);
    }

    /**
     * Returned as a View so callers can attach a click listener; the touch listener set in the
     * constructor stays in place.
     */
    public final View getCallButton() {
        return this.callButton;
    }

    /**
     * Only modes 1 and 2 are accepted. Any other value throws, but only when it differs from the
     * current mode. The existing layout params are changed in place. applyTheme picks the
     * alternate call and coupon images only when already in mode 2, and it skips a serial it has
     * already applied. So switch to mode 2 before applying the theme.
     */
    public final void setLayoutMode(int mode) {
        // Passing the current mode does nothing, so calling this for every listing costs nothing
        // when the mode is unchanged.
        if (mode != this.layoutMode) {
            if (mode == 2) {    // banner bar on top
                // The new mode is stored before the rules change, and bind and applyTheme read it
                // afterwards.
                this.layoutMode                                     = mode;

                RelativeLayout.LayoutParams contentLayoutParams     =
                    (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();

                // An anchor of 0 removes the rule, so ABOVE and BELOW are never set together.
                contentLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                contentLayoutParams.addRule(RelativeLayout.BELOW, this.bottomBar.getId());

                RelativeLayout.LayoutParams bottomBarLayoutParams =
                    (RelativeLayout.LayoutParams) this.bottomBar.getLayoutParams();

                // ALIGN_PARENT_BOTTOM is cleared before ALIGN_PARENT_TOP is set, because with both
                // rules the bar would stretch between the two edges.
                bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Drops the 2-pixel bottom padding that mode 1 uses.
                this.ratingIcon.setPadding(0, 0, 0, 0);

                // In mode 2 the coupon icon is 12 x 17 raw pixels, against 17 x 14 in mode 1.
                LayoutParams layoutParams = new LayoutParams(12, 17);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The margins are 2 units in pixels each side, as in the constructor.
                layoutParams.setMargins(AdStyles.toPixels(2), 0, AdStyles.toPixels(2), 0);
                // The icon is removed and re-added so the new layout params take effect.
                this.couponContainer.removeView(this.couponIcon);
                this.couponContainer.addView(this.couponIcon, layoutParams);
            } else if (mode == 1) {
                // Undoes the mode 2 branch step by step: the rules swap back, the rating padding
                // returns and the coupon icon goes back to 17 x 14.
                this.layoutMode                                     = mode;

                RelativeLayout.LayoutParams contentLayoutParams     =
                    (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();

                contentLayoutParams.addRule(RelativeLayout.BELOW, 0);
                contentLayoutParams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());

                RelativeLayout.LayoutParams bottomBarLayoutParams =
                    (RelativeLayout.LayoutParams) this.bottomBar.getLayoutParams();

                bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.ratingIcon.setPadding(0, 0, 0, 2);
                // Restores the default images, since a theme applied in mode 2 may have replaced
                // them.
                this.callButton.setImageDrawable(ImageCache.getDrawable("callNowBtn"));
                this.couponIcon.setImageDrawable(ImageCache.getDrawable("couponIcon"));

                LayoutParams layoutParams = new LayoutParams(17, 14);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(AdStyles.toPixels(2), 0, AdStyles.toPixels(2), 0);
                this.couponContainer.removeView(this.couponIcon);
                this.couponContainer.addView(this.couponIcon, layoutParams);
            } else {
                // Reached only for a value other than 1 or 2 that also differs from the current
                // mode; layoutMode is left as it was.
                throw new IllegalArgumentException("Invalid layout!");
            }
        }
    }

    /**
     * A null style is ignored. A style with the same serial as the last one applied is skipped, so
     * a changed style with an unchanged serial has no effect here.
     */
    public final void applyTheme(ButtonStyle style) {
        if ((style != null) && (style.getSerial() != this.themeId)) {
            this.themeId = style.getSerial();

            Drawable backgroundDrawable = style.getBackground();

            // Without a background drawable, the background colour is used.
            if (backgroundDrawable != null) {
                this.setBackgroundDrawable(backgroundDrawable);
            } else {
                // Any drawable an earlier theme set is cleared before the plain colour goes on.
                this.setBackgroundDrawable(null);
                this.setBackgroundColor(style.getBackgroundColor());
            }

            // Both distance labels take the same colour, whichever one the mode shows.
            this.distanceView.setTextColor(style.getDistanceTextColor());
            this.distanceAltView.setTextColor(style.getDistanceTextColor());
            this.nameText.setTextColor(style.getNameTextColor());
            this.reviewText.setTextColor(style.getReviewTextColor());
            this.bannerText.setTextColor(style.getBannerTextColor());

            if (this.layoutMode == 2) {    // banner bar on top
                // In mode 2 the style's type chooses between the light and dark call
                // and coupon images. Mode 1 keeps its default images.
                if (style.getType() == ButtonStyle.TYPE_PRIMARY) {
                    this.callButton.setImageDrawable(ImageCache.getDrawable("callNowBtnAltLight"));
                    this.couponIcon.setImageDrawable(ImageCache.getDrawable("couponIconLight"));
                } else {
                    this.callButton.setImageDrawable(ImageCache.getDrawable("callNowBtnAltDark"));
                    this.couponIcon.setImageDrawable(ImageCache.getDrawable("couponIconDark"));
                }
            }

            // The bar colour is set in both modes and covers the root background within the bar's
            // area.
            this.bottomBar.setBackgroundColor(style.getBottomBarColor());
        }
    }

    /**
     * listing must not be null, and it becomes this view's tag. Every call posts run() one second
     * later to pick which text scrolls. Earlier posts are not removed.
     */
    public final void bind(Listing listing, String bannerMessage) {
        // The view's own tag is the listing even when the call button stays hidden.
        this.setTag(listing);
        this.nameText.setText(listing.getBusinessName());
        this.nameText.setEllipsize(TruncateAt.END);

        // A count of zero or less hides the stars whatever the average is.
        int    reviewCount = listing.getRatingCount();
        String summary     = listing.getSummary();

        if (summary != null) {
            summary = summary.trim();
        }

        // The rating is rounded up, so 3.2 becomes 4 and 2.1 becomes 3. Only 3 to 5 show stars,
        // and the "ratingAlt" images exist only for those values.
        int averageRating = (int) Math.ceil(listing.getAverageRating());

        this.reviewText.setEllipsize(TruncateAt.END);

        // Without a usable rating, the trimmed summary is shown instead, and failing that a blank
        // line.
        if ((reviewCount > 0) && ((averageRating >= 3) && (averageRating <= 5))) {
            if (this.layoutMode == 2) {
                this.ratingIcon.setImageDrawable(ImageCache.getDrawable("ratingAlt" + averageRating));
                // Mode 2 shows "(12)"; mode 1 shows "1 Review" or "12 Reviews".
                this.reviewText.setText("(" + reviewCount + ")");
            } else if (this.layoutMode == 1) {
                // For example, in mode 1 an average of 3.2 with 12 ratings shows the "rating4"
                // image and "12 Reviews".
                this.ratingIcon.setImageDrawable(ImageCache.getDrawable("rating" + averageRating));
                this.reviewText.setText(reviewCount + ((reviewCount == 1)
                                                       ? " Review"
                                                       : " Reviews"));
            }

            // Visibility is set after the image, so an icon hidden by an earlier bind comes back.
            this.ratingIcon.setVisibility(View.VISIBLE);
            this.reviewText.setVisibility(View.VISIBLE);
        } else if ((summary != null) && (summary.length() > 0)) {
            this.reviewText.setText(summary);
            // With the icon GONE, the review text, placed right of the icon, is positioned from
            // the coupon icon instead, so the summary takes the stars' place.
            this.ratingIcon.setImageDrawable(null);
            this.ratingIcon.setVisibility(View.GONE);
            this.reviewText.setVisibility(View.VISIBLE);
        } else {
            this.ratingIcon.setImageDrawable(null);
            // INVISIBLE rather than GONE keeps the icon's space, and a single space keeps the
            // review line from being empty.
            this.ratingIcon.setVisibility(View.INVISIBLE);
            this.reviewText.setText(" ");
            this.reviewText.setVisibility(View.VISIBLE);
        }

        // This sets visibility only; setLayoutMode and applyTheme set the coupon image itself.
        if (listing.hasCoupon()) {
            this.couponIcon.setVisibility(View.VISIBLE);
        } else {
            this.couponIcon.setVisibility(View.GONE);
        }

        String phone    = listing.getPhone();
        // The distance is read even without a location, but it only counts when hasLocation is
        // true.
        double distance = listing.getDistance();

        // The call button needs a non-empty phone, a location and a distance above the threshold.
        // A distance equal to the threshold shows the distance instead. A listing without a
        // location shows neither.
        if ((phone != null) && (phone.length() > 0) && listing.hasLocation() && (distance > distanceThreshold)) {
            // The tag carries the listing to whatever handles the button's clicks.
            this.callButton.setTag(listing);
            // With a threshold of 5.0, a located listing with a phone at 7.2 takes this branch. At
            // 5.0 or 3.1 it gets a distance label instead. With no phone at 7.2 it takes the last
            // branch and shows neither.
            this.callButton.setVisibility(View.VISIBLE);
            this.distanceView.setVisibility(View.GONE);
            this.distanceAltView.setVisibility(View.GONE);
        } else if (listing.hasLocation() && (distance <= distanceThreshold)) {
            if (this.layoutMode == 1) {
                // The text is AdUtils.formatDecimal of the distance as given, plus " mi".
                this.distanceView.setText(AdUtils.formatDecimal(distance) + " mi");
                this.distanceView.setVisibility(View.VISIBLE);
                this.distanceAltView.setVisibility(View.GONE);
            } else if (this.layoutMode == 2) {
                this.distanceAltView.setText(AdUtils.formatDecimal(distance) + " mi");
                this.distanceAltView.setVisibility(View.VISIBLE);
                this.distanceView.setVisibility(View.GONE);
            }

            // The call button is hidden and its tag is left as it was.
            this.callButton.setVisibility(View.GONE);
        } else {
            this.distanceView.setVisibility(View.GONE);
            this.distanceAltView.setVisibility(View.GONE);
            this.callButton.setVisibility(View.GONE);
        }

        // TextView shows a null message as empty text, so the bar is then blank.
        this.bannerText.setText(bannerMessage);
        this.bannerText.setEllipsize(TruncateAt.END);
        // Deferred so the texts have been laid out and their ellipsis counts are known when run()
        // checks them.
        this.postDelayed(this, 1000);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // While pressed, alpha is 204, which is 80% of 255. It returns to 255 on release or
        // cancel, and other actions leave it unchanged.
        if ((v == this.callButton) && this.callButton.isEnabled()) {
            // The cast holds because v has just been checked to be the call button, which is an
            // ImageView.
            ImageView image = (ImageView) v;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    image.setAlpha(204);
                    break;

                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_CANCEL :
                    image.setAlpha(255);
                    break;

                default :
                    break;
            }
        }

        return false;
    }

    /**
     * At most one text scrolls as a marquee and the others end with an ellipsis. The review text
     * wins if it is truncated, then the banner if truncated, otherwise the name.
     */
    @Override
    public final void run() {
        // MARQUEE scrolls here without focus because each text is an AutoscrollTextView. When
        // several binds have queued runs, each run reads the current texts, so the last run
        // decides.
        if (AdUtils.getEllipsisCount(this.reviewText) > 0) {
            this.bannerText.setEllipsize(TruncateAt.END);
            this.nameText.setEllipsize(TruncateAt.END);
            this.reviewText.setEllipsize(TruncateAt.MARQUEE);
        } else if (AdUtils.getEllipsisCount(this.bannerText) > 0) {
            // A truncated banner scrolls only when the review text fits.
            this.bannerText.setEllipsize(TruncateAt.MARQUEE);
            this.nameText.setEllipsize(TruncateAt.END);
            this.reviewText.setEllipsize(TruncateAt.END);
        } else {
            this.bannerText.setEllipsize(TruncateAt.END);
            this.nameText.setEllipsize(TruncateAt.MARQUEE);
            this.reviewText.setEllipsize(TruncateAt.END);
        }
    }
}
