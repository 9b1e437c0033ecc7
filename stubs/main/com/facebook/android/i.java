/*
 * Stand-in for the Facebook sample helper that restores a saved session (obfuscated name "i").
 * The stand-in keeps no saved session.
 */
package com.facebook.android;

import android.content.Context;

public class i {
    public static boolean a(e facebook, Context context) {
        return facebook.a();
    }
}
