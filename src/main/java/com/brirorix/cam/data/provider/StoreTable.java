/*
 * Defines TBL_STORE, one row per store with address, coordinates, distance, flags, logo and an
 * offer summary. fromStore flattens a Store, plus the caller's chooser type, coupon count and
 * offer title, into ContentValues keyed by column name. insertSql yields an INSERT with 19
 * placeholders, and bindValues fills a statement compiled from it in the same column order.
 * SkeletonProvider.bulkInsert compiles once and binds per row, so the column lists must stay
 * aligned. StoreRowHolder reads rows by column index, which follows the create order when all
 * columns are selected.
 */
package com.brirorix.cam.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.brirorix.cam.adapter.Store;
import com.brirorix.cam.data.provider.index.SqlIndexBuilder;

public final class StoreTable extends SkeletonContract implements BaseColumns {

    /**
     * Base content URI plus /TBL_STORE, matched as code 0, or 1 with a numeric id appended.
     */
    public static final Uri storeUri = Uri.parse(contentUri + "/TBL_STORE");

    public static final String COLUMN_STORE_ID = "STORE_ID";
    public static final String COLUMN_STORE_NAME = "STORE_NAME";
    public static final String COLUMN_STORE_ADDRESS = "ADDRESS";
    public static final String COLUMN_STORE_CITY = "CITY";
    public static final String COLUMN_STORE_STATE = "STATE";
    public static final String COLUMN_STORE_ZIP = "ZIP";
    public static final String COLUMN_STORE_PHONE = "PHONE";
    public static final String COLUMN_STORE_LAT = "LAT";
    public static final String COLUMN_STORE_LONG = "LONG";
    public static final String COLUMN_STORE_DISTANCE = "DISTANCE";
    public static final String COLUMN_STORE_CATEGORY = "CATEGORY";
    public static final String COLUMN_STORE_FAVORITE = "FAVORITE";
    public static final String COLUMN_STORE_STORE_URL = "STORE_URL";
    public static final String COLUMN_STORE_STORE_CHOOSER = "STORE_CHOOSER";
    public static final String COLUMN_STORE_STORE_TYPE = "STORE_TYPE";
    public static final String COLUMN_STORE_STORE_LOGO = "STORE_LOGO";
    public static final String COLUMN_STORE_STORE_SPONSORED_DESCRIPTION = "SPONSORED_DESCRIPTION";
    public static final String COLUMN_STORE_STORE_COUPON_COUNT = "COUPON_COUNT";
    public static final String COLUMN_STORE_STORE_COUPON_TITLE = "COUPON_TITLE";

    private static String[] columns = { 
    	_ID,
    	COLUMN_STORE_ID,
    	COLUMN_STORE_NAME,
    	COLUMN_STORE_ADDRESS,
    	COLUMN_STORE_CITY,
    	COLUMN_STORE_STATE,
    	COLUMN_STORE_ZIP,
    	COLUMN_STORE_PHONE,
    	COLUMN_STORE_LAT,
    	COLUMN_STORE_LONG,
    	COLUMN_STORE_DISTANCE,
    	COLUMN_STORE_CATEGORY,
    	COLUMN_STORE_FAVORITE,
    	COLUMN_STORE_STORE_URL,
    	COLUMN_STORE_STORE_CHOOSER,
    	COLUMN_STORE_STORE_TYPE,
    	COLUMN_STORE_STORE_LOGO,
    	COLUMN_STORE_STORE_SPONSORED_DESCRIPTION,
    	COLUMN_STORE_STORE_COUPON_COUNT,
    	COLUMN_STORE_STORE_COUPON_TITLE };

    //CREATE TABLE
    static void createTable(SQLiteDatabase db) {
    	String sql;
        
        // This column order fixes the cursor indices for a query over all columns: _ID is 0,
        // STORE_ID 1, DISTANCE 10 and STORE_CHOOSER 14, which StoreRowHolder relies on. FAVORITE,
        // STORE_CHOOSER and COUPON_COUNT are the only integer columns besides _ID.
        sql = "create table TBL_STORE (" 
        	    + _ID + " integer primary key autoincrement, "
        	    + COLUMN_STORE_ID + " text, "
        	    + COLUMN_STORE_NAME + " text, "
        	    + COLUMN_STORE_ADDRESS + " text, "
        	    + COLUMN_STORE_CITY + " text, "
        	    + COLUMN_STORE_STATE + " text, "
        	    + COLUMN_STORE_ZIP + " text, "
        	    + COLUMN_STORE_PHONE + " text, "
        	    + COLUMN_STORE_LAT + " text, "
        	    + COLUMN_STORE_LONG + " text, "
        	    + COLUMN_STORE_DISTANCE + " text, "
        	    + COLUMN_STORE_CATEGORY + " text, "
        	    + COLUMN_STORE_FAVORITE + " integer, "
        	    + COLUMN_STORE_STORE_URL + " text, "
        	    + COLUMN_STORE_STORE_CHOOSER + " integer, "
        	    + COLUMN_STORE_STORE_TYPE + " text, "
        	    + COLUMN_STORE_STORE_LOGO + " text, "
        	    + COLUMN_STORE_STORE_SPONSORED_DESCRIPTION + " text, "
        	    + COLUMN_STORE_STORE_COUPON_COUNT + " integer, "
        	    + COLUMN_STORE_STORE_COUPON_TITLE + " text"
        	    + ");";
        
        db.execSQL(sql);
        // The index on STORE_NAME is created only after the table exists.
        sql = SqlIndexBuilder.buildCreateIndex("TBL_STORE", COLUMN_STORE_NAME);
        db.execSQL(sql);
    }

    //INSERT
    public static ContentValues fromStore(Store store, byte chooserType, int couponCount, String offerTitle) {
        // Every value goes in under its column name, so the order of puts does not matter;
        // bindValues picks each one out by name.
        ContentValues values = new ContentValues();
        
        values.put(StoreTable.COLUMN_STORE_ID, store.storeId);
        values.put(StoreTable.COLUMN_STORE_NAME, store.name);
        values.put(StoreTable.COLUMN_STORE_ADDRESS, store.address);
        values.put(StoreTable.COLUMN_STORE_CITY, store.city);
        values.put(StoreTable.COLUMN_STORE_STATE, store.state);
        values.put(StoreTable.COLUMN_STORE_ZIP, store.zip);
        values.put(StoreTable.COLUMN_STORE_PHONE, store.phone);
        values.put(StoreTable.COLUMN_STORE_LAT, store.latitude);
        values.put(StoreTable.COLUMN_STORE_LONG, store.longitude);
        values.put(StoreTable.COLUMN_STORE_DISTANCE, store.distance);
        values.put(StoreTable.COLUMN_STORE_CATEGORY, store.category);
        values.put(StoreTable.COLUMN_STORE_FAVORITE, store.favorite);
        values.put(StoreTable.COLUMN_STORE_STORE_URL, store.storeUrl);
        // chooserType and couponCount are stored as decimal strings, so 3 and 12 become "3" and
        // "12". bindValues reads them with getAsInteger, which parses them back to numbers, so
        // they must stay numeric.
        values.put(StoreTable.COLUMN_STORE_STORE_CHOOSER, "" + chooserType);
        values.put(StoreTable.COLUMN_STORE_STORE_TYPE, store.storeType);
        values.put(StoreTable.COLUMN_STORE_STORE_LOGO, store.storeLogo);
        values.put(StoreTable.COLUMN_STORE_STORE_SPONSORED_DESCRIPTION, store.description);
        values.put(StoreTable.COLUMN_STORE_STORE_COUPON_COUNT, "" + couponCount);
        values.put(StoreTable.COLUMN_STORE_STORE_COUPON_TITLE, offerTitle);
        
        return values;
    }

    /**
     * 19 columns and 19 placeholders, with _ID left to autoincrement; the column order is the
     * parameter order that bindValues follows, position for position.
     */
    public static String insertSql() {
        // @formatter:off
        StringBuffer sql = new StringBuffer();
        
        sql.append("INSERT INTO ")
           .append("TBL_STORE")
           .append(" ( ")
           .append(COLUMN_STORE_ID)                   .append(", ")
           .append(COLUMN_STORE_NAME)                 .append(", ")
           .append(COLUMN_STORE_ADDRESS)              .append(", ")
           .append(COLUMN_STORE_CITY)                 .append(", ")
           .append(COLUMN_STORE_STATE)                .append(", ")
           .append(COLUMN_STORE_ZIP)                  .append(", ")
           .append(COLUMN_STORE_PHONE)                .append(", ")
           .append(COLUMN_STORE_LAT)                  .append(", ")
           .append(COLUMN_STORE_LONG)                 .append(", ")
           .append(COLUMN_STORE_DISTANCE)             .append(", ")
           .append(COLUMN_STORE_CATEGORY)             .append(", ")
           .append(COLUMN_STORE_FAVORITE)             .append(", ")
           .append(COLUMN_STORE_STORE_URL)            .append(", ")
           .append(COLUMN_STORE_STORE_CHOOSER)        .append(", ")
           .append(COLUMN_STORE_STORE_TYPE)           .append(", ")
           .append(COLUMN_STORE_STORE_LOGO)           .append(", ")
           .append(COLUMN_STORE_STORE_SPONSORED_DESCRIPTION).append(", ")
           .append(COLUMN_STORE_STORE_COUPON_COUNT)   .append(", ")
           .append(COLUMN_STORE_STORE_COUPON_TITLE)
           .append(" ) ");
        
        sql.append(" VALUES (")
           .append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?")
           .append(")");

        // @formatter:on

        return sql.toString();
    }

    /**
     * Binds one ContentValues to parameters 1 to 19 in insertSql's order; the caller compiles the
     * statement and clears bindings between rows.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
    	int index = 1;
        String stringValue;

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_ID);
        // bindString rejects null, so an absent or null text value binds as an empty string.
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_NAME);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_ADDRESS);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_CITY);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_STATE);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_ZIP);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_PHONE);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_LAT);
        // Coordinates bind as text, so a Double of 30.27 becomes "30.27".
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(StoreTable.COLUMN_STORE_LONG);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(StoreTable.COLUMN_STORE_DISTANCE);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(StoreTable.COLUMN_STORE_CATEGORY);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        // Parameter 12: FAVORITE must be present and convertible to an integer, because unboxing a
        // null Integer for bindLong throws NullPointerException and aborts the batch transaction.
        Integer intValue = values.getAsInteger(StoreTable.COLUMN_STORE_FAVORITE);
        statement.bindLong(index++, intValue);

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_STORE_URL);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        intValue = values.getAsInteger(StoreTable.COLUMN_STORE_STORE_CHOOSER);
        // Parameter 14: the string written by fromStore, such as "3", is parsed back to 3 here.
        statement.bindLong(index++, intValue);
        
        stringValue = values.getAsString(StoreTable.COLUMN_STORE_STORE_TYPE);
        statement.bindString(index++, stringValue != null ? stringValue : "");

        stringValue = values.getAsString(StoreTable.COLUMN_STORE_STORE_LOGO);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(StoreTable.COLUMN_STORE_STORE_SPONSORED_DESCRIPTION);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        

        intValue = values.getAsInteger(StoreTable.COLUMN_STORE_STORE_COUPON_COUNT);
        // Parameter 18, with the same precondition as FAVORITE, so "12" binds as 12.
        statement.bindLong(index++, intValue);
        
        stringValue = values.getAsString(StoreTable.COLUMN_STORE_STORE_COUPON_TITLE);
        // Parameter 19 is the last; index ends at 20, one past the placeholder count.
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        
    }
}
