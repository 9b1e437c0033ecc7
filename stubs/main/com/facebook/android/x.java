/*
 * Stand-in for the old Facebook Android SDK's request listener (obfuscated name "x"): a() on
 * completion, the other forms on an error.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface x {
    void a();

    void a(s error);

    void a(FileNotFoundException e);

    void a(MalformedURLException e);

    void a(IOException e);
}
