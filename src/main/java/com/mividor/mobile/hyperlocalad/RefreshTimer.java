/*
 * CountDownTimer that ignores ticks and, once the full duration passes, passes itself to the
 * TimerListener so it can tell which timer finished.
 */
package com.mividor.mobile.hyperlocalad;

import android.os.CountDownTimer;

final class RefreshTimer extends CountDownTimer {

	private TimerListener callback;

	public RefreshTimer(long millisInFuture, long countDownInterval, TimerListener callback) {
		super(millisInFuture, countDownInterval);
		this.callback = callback;
	}

	@Override
	public void onFinish() {
		this.callback.onTimerFinished(this);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

}
