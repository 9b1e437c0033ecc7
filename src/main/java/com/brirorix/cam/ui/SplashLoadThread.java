/*
 * Background thread for the splash screen that initializes CacheState and records in
 * CacheState.status which cache check passed, calling CacheState.update when the primary check
 * fails.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.CacheState;

final class SplashLoadThread extends Thread {

    private SplashActivity activity;

    SplashLoadThread(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Exceptions are dropped, leaving status at its last value.
        try {
            CacheState.initialize(this.activity);
            CacheState.status = 5;
            // Status stays 5 when the primary check passes, becomes 3 when only the secondary
            // passes, and becomes 4 when both fail.
            if (!CacheState.checkPrimary()) {
                CacheState.status = 3;
                if (!CacheState.checkSecondary()) {
                    CacheState.status = 4;
                }
                CacheState.update(this.activity);
            }
        } catch (Exception ex) {

        }
    }
}
