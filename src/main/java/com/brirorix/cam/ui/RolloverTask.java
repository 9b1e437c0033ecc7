package com.brirorix.cam.ui;

final class RolloverTask implements Runnable {

	private BaseActivity activity;
	// The slot: 2 for the bottom, 1 for the top.
	private final byte mode;

	RolloverTask(BaseActivity activity, byte mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		if (mode == 2) {
			try {
				activity.adManager.adWhirlBottom.rollover();
			} catch (Exception ex) {

			}
		} else if (mode == 1) {
			try {
				activity.adManager.adWhirlTop.rollover();
			} catch (Exception ex) {
			}
		}
	}
}
