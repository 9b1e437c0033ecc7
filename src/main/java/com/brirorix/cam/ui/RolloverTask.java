package com.brirorix.cam.ui;

import com.brirorix.cam.util.AdLocationManager;

final class RolloverTask implements Runnable {

	private BaseActivity activity;

	RolloverTask(BaseActivity b) {
		activity = b;
	}

	@Override
	public void run() {
		if (AdLocationManager.modeFlag == 2) {
			try {
				activity.adManager.adWhirlBottom.rollover();
			} catch (Exception ex) {

			}
		} else if (AdLocationManager.modeFlag == 1) {
			try {
				activity.adManager.adWhirlTop.rollover();
			} catch (Exception ex) {
			}
		}
	}
}
