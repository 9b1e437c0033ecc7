/*
 * Collects distinct strings into one underscore-joined string and keeps them alongside a tracking
 * URL, a category and a reported flag. The add method appends only items not seen before, so items
 * keep the order in which they first appeared and later duplicates are dropped.
 */
package com.mividor.mobile.hyperlocalad;

import java.util.HashSet;
import java.util.Set;

final class DelimitedList {
    private final String trackingUrl;
    private boolean				reported;
    private Set seen;
    /**
     * Stays true until the first new item is added, so a list with no items returns an empty
     * string from getYpids.
     */
    private boolean				first	= true;
    private StringBuilder		joined;
    private String	category;

    public DelimitedList(String trackingUrl, String category, boolean reported) {
        super();
        this.trackingUrl	= trackingUrl;
        this.reported	= reported;
        seen			= new HashSet();
        joined			= new StringBuilder();
        this.category	= category;
    }

    public final String getTrackingUrl() {
        return this.trackingUrl;
    }

    public final void finish(boolean processed) {
        this.reported = true;
    }

    /**
     * For example, adding "a", "b", "a", "c" returns true, true, false, true, and getYpids then
     * gives "a_b_c". The separator goes before every item except the first.
     */
    public final boolean add(String item) {
        if (this.seen.add(item)) {
            if (this.first) {
                this.first = false;
            } else {
                this.joined.append("_");
            }

            this.joined.append(item);

            return true;
        }

        return false;
    }

    public final String getYpids() {
        return this.joined.toString();
    }

    public final boolean isReported() {
        return this.reported;
    }

    public final String getCategory() {
        return this.category;
    }
}
