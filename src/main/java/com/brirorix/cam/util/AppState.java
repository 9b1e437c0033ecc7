/*
 * Static fields shared by all screens of the process, with no locking, so they should be read and
 * written on the UI thread. Several come in parallel lists that must stay equal in length and
 * order.
 */
package com.brirorix.cam.util;

import android.graphics.Bitmap;

import com.brirorix.cam.adapter.Store;

import java.util.ArrayList;

/**
 * Process-wide state of the store lists (the server status lives in config.AppState).
 */
public final class AppState {

	/** Store ids of the favourite rows (chooser 16), sent on the next favourites sync. */
	public static int[] storeIds;

	/** One list per entry of storeIds: the coupon choosers (categories) of that favourite store. */
	public static ArrayList<ArrayList<Byte>> storeCouponTypes = new ArrayList<ArrayList<Byte>>();

	/** 9 while the next local-store request is a server search; then back to defaultMode. */
	public static int searchType;
	/**
	 * The mode searchType returns to after a search.
	 */
	public static int defaultMode = 0;
	public static String searchQuery;

	/** True while the favourites list is shown. */
	public static boolean favoriteMode;

	/** The store of the last tapped row. */
	public static Store currentStore;

	public static ImageDownloader imageLoader = new ImageDownloader();

	/**
	 * logoKeys and logoBitmaps are parallel: the bitmap at an index belongs to the key at that
	 * index.
	 */
	public static ArrayList<String> logoKeys = new ArrayList<String>();
	public static ArrayList<Bitmap> logoBitmaps = new ArrayList<Bitmap>();

	/**
	 * categoryIcons and categoryLoading run parallel to categoryIconNames, one entry per category
	 * button.
	 */
	public static ArrayList<Bitmap> categoryIcons = new ArrayList<Bitmap>();
	public static ArrayList<Boolean> categoryLoading = new ArrayList<Boolean>();
	/** Category icon URLs, one per category button. */
	public static ArrayList<String> categoryIconNames = new ArrayList<String>();
	/**
	 * Display names of the categories, in the same order as their icons.
	 */
	public static ArrayList<String> categoryNames = new ArrayList<String>();
}
