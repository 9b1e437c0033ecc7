package com.mividor.mobile.hyperlocalad;

import java.util.HashSet;
import java.util.Set;

/**
 * Joins distinct items with "_" in the order they were first added. Adding "a", "b", "a" gives
 * "a_b".
 */
final class DelimitedList {
    private final String name;
    private boolean				finished;
    private Set seen;
    private boolean				first	= true;
    private StringBuilder		joined;
    private String	label;

    public DelimitedList(String name, String label, boolean finished) {
        super();
        this.name		= name;
        this.finished	= finished;
        seen			= new HashSet();
        joined			= new StringBuilder();
        this.label		= label;
    }

    public final String getTrackingUrl() {
        return this.name;
    }

    public final void finish(boolean processed) {
        this.finished = true;
    }

    /**
     * Returns false and appends nothing for an item that was already added.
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
        return this.finished;
    }

    public final String getAdId() {
        return this.label;
    }
}
