/*
 * Runnable that calls SplashActivity.startMainScreen with its activity, so the switch to the main
 * screen can be posted.
 */
package com.brirorix.cam.ui;

final class SplashRunnable implements Runnable {

    private SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity.startMainScreen(this.activity);
    }
}
