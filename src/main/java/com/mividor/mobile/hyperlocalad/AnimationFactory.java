/*
 * Builds the three animations the ad flippers use. Each call returns a new object with no duration
 * set, so each caller sets its own timing; the banner view uses 800 ms for both slides.
 */
package com.mividor.mobile.hyperlocalad;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations for the ad flippers. Callers set the durations and offsets.
 */
final class AnimationFactory {

	/**
	 * Grows the view vertically from nothing, pivoted at (pivotX, pivotY) relative to itself; the
	 * counterpart of the flipper's out-animation, which shrinks it.
	 */
	static Animation createAnimation(float pivotX, float pivotY) {
		return new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, pivotX,
				Animation.RELATIVE_TO_SELF, pivotY);
	}

	/**
	 * The next listing rolls in from below.
	 */
	static Animation createInAnimation() {
		// Y moves from 1.0 to 0.0 of the view's own height, so the view starts one height down and
		// ends in place.
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
	}

	/**
	 * The shown listing rolls out at the top.
	 */
	static Animation createOutAnimation() {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
	}
}
