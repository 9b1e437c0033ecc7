/*
 * Stand-in for the Facebook sample helper that keeps the login and logout listeners (obfuscated
 * name "j"). LoginButton tells them when it logs in or out.
 */
package com.facebook.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class j {
    static final List<q> authListeners = new CopyOnWriteArrayList<q>();
    static final List<w> logoutListeners = new CopyOnWriteArrayList<w>();

    public static void a(q listener) {
        authListeners.add(listener);
    }

    public static void a(w listener) {
        logoutListeners.add(listener);
    }
}
