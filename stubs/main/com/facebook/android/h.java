/*
 * Stand-in for the old Facebook Android SDK's asynchronous request runner (obfuscated name "h").
 * A request is recorded in "posts" instead of being sent, and the listener's completion callback
 * runs afterwards on the main thread.
 */
package com.facebook.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class h {
    /** Every request made: graph path, HTTP method and parameters. */
    public static final List<Object[]> posts = new CopyOnWriteArrayList<Object[]>();

    public h(e facebook) {
    }

    public void a(String graphPath, Bundle params, String httpMethod, final x listener, Object state) {
        posts.add(new Object[] { graphPath, httpMethod, params });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a();
            }
        });
    }
}
