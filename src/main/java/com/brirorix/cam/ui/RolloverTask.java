/*
 * Calls rollover on the activity's adManager.adWhirlBottom when slot is 2 or adWhirlTop when slot
 * is 1, ignoring any exception it throws; other slot values do nothing.
 */
package com.brirorix.cam.ui;

final class RolloverTask implements Runnable {

	private BaseActivity activity;
	// The slot: 2 for the bottom, 1 for the top.
	private final byte slot;

	RolloverTask(BaseActivity activity, byte slot) {
		this.activity = activity;
		this.slot = slot;
	}

	@Override
	public void run() {
		if (slot == 2) {
			try {
				activity.adManager.adWhirlBottom.rollover();
			} catch (Exception ex) {

			}
		} else if (slot == 1) {
			try {
				activity.adManager.adWhirlTop.rollover();
			} catch (Exception ex) {
			}
		}
	}
}
