/*
 * A plain mutable record: fields are public and unchecked, favorite is an int, chooserType a byte,
 * and coupons holds the store's StoreData entries.
 */
package com.brirorix.cam.adapter;

import java.util.ArrayList;

/**
 * One store record: filled by StoreParser or from a list row, written by StoreTable.fromStore.
 */
public final class Store {

	public String storeId;
	public String name;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String phone;
	public String latitude;
	public String longitude;
	public String distance;
	public String category;
	public int favorite;
	public String storeUrl;
	public String storeType;
	public String storeLogo;
	public String description;
	public String logoKey;
	public byte chooserType;
	public ArrayList<StoreData> coupons;

}
