/*
 * Stand-in for the AdWhirl ad mediation SDK's layout. No ad network is asked for anything: the
 * layout plays the mediation host plainly. It shows the view pushed into it, and it calls the
 * app's custom events by name on the AdWhirlInterface it was given, as the mediation SDK does: a
 * rotation calls the first custom event of the layout's slot, rollover() the next one. Rotations
 * run on the main thread through the scheduler handler.
 */
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	/** Delay of rotateThreadedDelayed, in ms. */
	private static final long ROTATE_DELAY = 30000L;

	public final AdWhirlManager adWhirlManager;
	public final Handler scheduler = new Handler(Looper.getMainLooper());
	private AdWhirlInterface adWhirlInterface;
	private final Runnable rotateTask = new Runnable() {
		public void run() {
			customEvent(adWhirlManager.getRation());
		}
	};

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
		adWhirlManager = new AdWhirlManager(context, keyAdWhirl);
	}

	public void setAdWhirlInterface(AdWhirlInterface i) {
		adWhirlInterface = i;
	}

	/** Sizes are left to the container. */
	public void setMaxWidth(int width) {
	}

	/**
	 * Ignored, as setMaxWidth is; AdWhirl's own layout caps its measured height with this value.
	 */
	public void setMaxHeight(int height) {
	}

	/** Shows the given ad view in place of what the layout showed. */
	public void pushSubView(ViewGroup subView) {
		removeAllViews();
		addView(subView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void rotateThreadedNow() {
		scheduler.removeCallbacks(rotateTask);
		scheduler.post(rotateTask);
	}

	public void rotateThreadedDelayed() {
		scheduler.removeCallbacks(rotateTask);
		scheduler.postDelayed(rotateTask, ROTATE_DELAY);
	}

	/** Goes on to the slot's next custom event; after the last one the layout waits for the next rotation. */
	public void rollover() {
		customEvent(adWhirlManager.getRollover());
	}

	private void customEvent(String name) {
		if (name == null || adWhirlInterface == null)
			return;
		try {
			adWhirlInterface.getClass().getMethod(name).invoke(adWhirlInterface);
		} catch (Exception e) {
			Log.e("AdWhirl", "custom event " + name + " failed", e);
		}
	}
}
