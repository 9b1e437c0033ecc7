/*
 * Runnable that, when run, shows the given activity's bottom or top banner according to its stored
 * slot.
 */
package com.brirorix.cam.ui;

final class ShowBannerTask implements Runnable {

	private BaseActivity activity;
	// The slot: 2 for the bottom, 1 for the top.
	private final byte slot;

	ShowBannerTask(BaseActivity activity, byte slot) {
		this.activity = activity;
		this.slot = slot;
	}

	@Override
	public void run() {
		// Any slot value other than 1 or 2 makes run do nothing.
		if (slot == 2) {
			BaseActivity.showBottomBanner(activity);
		} else if (slot == 1) {
			BaseActivity.showTopBanner(activity);
		}
	}

}
