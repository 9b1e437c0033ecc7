/*
 * Stand-in for the Facebook sample's login listener (obfuscated name "q"): c() on success, d() on
 * failure.
 */
package com.facebook.android;

public interface q {
    void c();

    void d();
}
