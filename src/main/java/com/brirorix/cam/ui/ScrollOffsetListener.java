/*
 * Measures once, after layout, how far a horizontal scroller's first child extends past the
 * display width, and stores that in the fragment's maxScrollX.
 */
package com.brirorix.cam.ui;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

final class ScrollOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private HorizontalScrollView scrollView;
	private LocalStoreFragment owner;
	
	ScrollOffsetListener(LocalStoreFragment fragment, HorizontalScrollView scroller) {
		owner = fragment;
		scrollView = scroller;
	}
	
	@Override
	public final void onGlobalLayout() {

		// Removed first so later layouts don't recompute; e.g. 1500 px of content on a 1080 px
		// display gives 420, and narrower content gives a negative value.
		scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// how far the content extends beyond the screen width
		owner.maxScrollX =
				scrollView.getChildAt(0).getMeasuredWidth() - owner.getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}
}
