package com.brirorix.cam.adapter;

/**
 * Wrapper for a key and value pair
 */
public final class StringPair {

    /**
     * Mutable public fields with no checks; both start as null.
     */
    public String value;
    public String key;

}
