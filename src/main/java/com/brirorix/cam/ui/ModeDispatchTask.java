package com.brirorix.cam.ui;

final class ModeDispatchTask implements Runnable {

	private BaseActivity activity;
	// The slot: 2 for the bottom, 1 for the top.
	private final byte mode;

	ModeDispatchTask(BaseActivity b, byte mode) {
		activity = b;
		this.mode = mode;
	}

	@Override
	public void run() {
		if (mode == 2) {
			BaseActivity.showBottomBanner(activity);
		} else if (mode == 1) {
			BaseActivity.showTopBanner(activity);
		}
	}

}
