/*
 * Stand-in for the old Facebook Android SDK's session class (obfuscated name "e"): holds whether the
 * user is logged in. Nothing reaches a network; LoginButton logs in and out locally.
 */
package com.facebook.android;

import android.content.Context;
import android.content.Intent;

public class e {
    boolean sessionValid;

    public e(String appId) {
    }

    /** Whether the session is logged in. */
    public boolean a() {
        return sessionValid;
    }

    /** The result of the login activity; the stand-in logs in without one. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** Extends the session's token when needed; the stand-in's session does not expire. */
    public boolean a(Context context, Object listener) {
        return sessionValid;
    }
}
