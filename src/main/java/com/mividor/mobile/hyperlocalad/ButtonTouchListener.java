/*
 * Swaps a view's background to the cached pressed drawable on touch down and back to the normal
 * one on touch up; returning false lets click handling still run.
 */
package com.mividor.mobile.hyperlocalad;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(ImageCache.getDrawable("mbuttonPressed"));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(ImageCache.getDrawable("mbuttonNormal"));
		}

		return false;
	}
}
