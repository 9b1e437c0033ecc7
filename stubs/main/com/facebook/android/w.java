/*
 * Stand-in for the Facebook sample's logout listener (obfuscated name "w"): a() when logout begins,
 * b() when it has finished.
 */
package com.facebook.android;

public interface w {
    void a();

    void b();
}
