package com.brirorix.cam.ui;

import com.brirorix.cam.util.AdLocationManager;

final class ModeDispatchTask implements Runnable {

	private BaseActivity activity;

	ModeDispatchTask(BaseActivity b) {
		activity = b;
	}

	@Override
	public void run() {
		if (AdLocationManager.modeFlag == 2) {
			BaseActivity.showBottomBanner(activity);
		} else if (AdLocationManager.modeFlag == 1) {
			BaseActivity.showTopBanner(activity);
		}
	}

}
