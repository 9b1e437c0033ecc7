package com.brirorix.cam.adapter;

/**
 * Marker interface with no members; StoreRowHolder implements it.
 */
public interface StoreItem {
}
