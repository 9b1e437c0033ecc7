/*
 * Shows or hides the left and right arrows of a horizontal scroller from its scroll offset on each
 * touch.
 */
package com.brirorix.cam.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

final class ScrollTouchListener implements View.OnTouchListener {

	private LocalStoreFragment owner;
	private HorizontalScrollView scrollView;
	private ImageView leftArrow;
	private ImageView rightArrow;

    ScrollTouchListener(LocalStoreFragment fragment,
                        HorizontalScrollView scroller, ImageView previousArrow,
			ImageView nextArrow) {
		super();
        owner = fragment;
		scrollView = scroller;
		leftArrow = previousArrow;
		rightArrow = nextArrow;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// At offset 0 nothing lies to the left, so the left arrow is hidden.
		if (this.scrollView.getScrollX() == 0) {
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}

		// owner.maxScrollX is the largest scroll offset; the right arrow shows below it.
		if (this.scrollView.getScrollX() < this.owner.maxScrollX) {
			rightArrow.setVisibility(View.VISIBLE);
		} else {
			rightArrow.setVisibility(View.GONE);
		}

		// Returning false leaves the event to the HorizontalScrollView, so it still scrolls; the
		// offsets read above are from before this event is applied.
		return false;
	}

}
