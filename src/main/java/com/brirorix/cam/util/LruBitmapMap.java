/*
 * Access-ordered map that serves as the strong bitmap cache. Once an insert takes it past 400
 * entries, the eldest entry is copied into the owner's soft-reference cache and removed here. The
 * map is then back at 400 entries.
 */
package com.brirorix.cam.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapMap extends LinkedHashMap {
    private ImageDownloader owner;

    LruBitmapMap(ImageDownloader owner,int initialCapacity, float loadFactor,
            boolean accessOrder) {
        super(initialCapacity, loadFactor, true);
        this.owner = owner;
    }

    // Evicted bitmaps move to the soft reference cache
    @Override
    protected final boolean removeEldestEntry(
            final Map.Entry eldest) {
        if (size() > (200 * 2)) {
            owner.softCache.put(eldest.getKey(), new SoftReference<>(eldest
                    .getValue()));
            return true;
        }
        return false;
    }

}
