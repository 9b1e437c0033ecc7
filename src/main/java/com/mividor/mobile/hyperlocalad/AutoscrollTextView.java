/*
 * Lets a single-line text scroll as a marquee without focus, because the view always reports
 * itself focused.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose marquee scrolls without having the focus.
 */
final class AutoscrollTextView extends TextView {

	AutoscrollTextView(Context context) {
		super(context);
	}

	/**
	 * A marquee runs only in a focused or selected view; this one always counts as focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
