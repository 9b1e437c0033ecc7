package com.mividor.mobile.hyperlocalad;

import android.graphics.drawable.Drawable;

/**
 * Background, size and padding values for a button. All fields are private and have no setters.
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
	 * Optional alignment, or -1 if not set
	 */
	private int position;
	/**
	 * The width to use for the button
	 */
	private int width;
	/**
	 * The height to use for the button
	 */
	private int height;
	
	private int paddingLeft;
	
	private int paddingTop;
	
	private int paddingRight;
	
	private int paddingBottom;
	/**
	 * Used to uniquely identify the button style
	 */
	private int serial;
	
	/**
	 * Used to assign serial numbers to new button styles
	 */
	private static int nextSerial = 0;
	
	
public ButtonStyle(Drawable background, int position, int width, int height, int padLeft, int padTop, int padRight,
		int padBottom) {
	super();
	this.background = background;
	this.position = position;
	this.width = width;
	this.height = height;
	this.paddingLeft = padLeft;
	this.paddingTop = padTop;
	this.paddingRight = padRight;
	this.paddingBottom = padBottom;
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
 * @return the position
 */
public final int getPosition() {
	return position;
}

/**
 * @return the width
 */
public final int getWidth() {
	return width;
}

/**
 * @return the height
 */
public final int getHeight() {
	return height;
}

/**
 * @return the paddingLeft
 */
public final int getPaddingLeft() {
	return paddingLeft;
}

/**
 * @return the paddingTop
 */
public final int getPaddingTop() {
	return paddingTop;
}

/**
 * @return the paddingRight
 */
public final int getPaddingRight() {
	return paddingRight;
}

/**
 * @return the paddingBottom
 */
public final int getPaddingBottom() {
	return paddingBottom;
}

/**
 * @return the serial
 */
public final int getSerial() {
	return serial;
}

}
