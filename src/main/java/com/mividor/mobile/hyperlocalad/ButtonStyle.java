package com.mividor.mobile.hyperlocalad;

import android.graphics.drawable.Drawable;

/**
 * Background, colours and type for a themed listing row, which acts as a button. All fields are
 * private and have no setters.
 */
public final class ButtonStyle {
	
/**
 * Style type values: primary is 0 and secondary is 1.
 */
public static int TYPE_PRIMARY = 0;
public static int TYPE_SECONDARY = 1;
	
	/**
	 * The background to use for the button
	 */
	private Drawable background;
	/**
	 * The background colour, used when there is no background drawable
	 */
	private int backgroundColor;
	/**
	 * The colour of the distance text
	 */
	private int distanceTextColor;
	/**
	 * The colour of the business name
	 */
	private int nameTextColor;
	
	private int reviewTextColor;
	
	private int bottomBarColor;
	
	private int bannerTextColor;
	
	/**
	 * TYPE_PRIMARY or TYPE_SECONDARY
	 */
	private int type;
	/**
	 * Used to uniquely identify the button style
	 */
	private int serial;
	
	/**
	 * Used to assign serial numbers to new button styles
	 */
	private static int nextSerial = 0;
	
	
public ButtonStyle(Drawable background, int backgroundColor, int distanceTextColor, int nameTextColor,
		int reviewTextColor, int bottomBarColor, int bannerTextColor, int type) {
	super();
	this.background = background;
	this.backgroundColor = backgroundColor;
	this.distanceTextColor = distanceTextColor;
	this.nameTextColor = nameTextColor;
	this.reviewTextColor = reviewTextColor;
	this.bottomBarColor = bottomBarColor;
	this.bannerTextColor = bannerTextColor;
	this.type = type;
	// Serial numbers count up from 0 in construction order, shared across all instances.
	this.serial = nextSerial++;
}

/**
 * @return the background
 */
public final Drawable getBackground() {
	return background;
}

/**
 * @return the backgroundColor
 */
public final int getBackgroundColor() {
	return backgroundColor;
}

/**
 * @return the distanceTextColor
 */
public final int getDistanceTextColor() {
	return distanceTextColor;
}

/**
 * @return the nameTextColor
 */
public final int getNameTextColor() {
	return nameTextColor;
}

/**
 * @return the reviewTextColor
 */
public final int getReviewTextColor() {
	return reviewTextColor;
}

/**
 * @return the bottomBarColor
 */
public final int getBottomBarColor() {
	return bottomBarColor;
}

/**
 * @return the bannerTextColor
 */
public final int getBannerTextColor() {
	return bannerTextColor;
}

/**
 * @return the type
 */
public final int getType() {
	return type;
}

/**
 * @return the serial
 */
public final int getSerial() {
	return serial;
}

}
