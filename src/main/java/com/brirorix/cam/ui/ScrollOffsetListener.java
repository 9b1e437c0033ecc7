package com.brirorix.cam.ui;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

final class ScrollOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private HorizontalScrollView scrollView;
	private LocalStoreFragment owner;
	
	ScrollOffsetListener(LocalStoreFragment feedHome, HorizontalScrollView scrView) {
		owner = feedHome;
		scrollView = scrView;
	}
	
	@Override
	public final void onGlobalLayout() {

		scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// how far the content extends beyond the screen width
		owner.selectedIndex =
				scrollView.getChildAt(0).getMeasuredWidth() - owner.getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}
}
