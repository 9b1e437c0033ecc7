package com.brirorix.cam.adapter;

/**
 * This is a wrapper for the Store information.
 */
public final class StoreData {

    public int storeId;
    public byte chooserType;
    public String name;
    public String address;
    public String city;
    public String state;
    public String zip;
    public String phone;
    /**
     * Stored as text, starting as "false"; the row holders test their favourite flag against "1"
     * instead.
     */
    public String favorite = "false";
    public String distance;

}
