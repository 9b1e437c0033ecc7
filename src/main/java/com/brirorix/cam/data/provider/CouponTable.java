/*
 * Defines the TBL_COUPON table: its content URI, column names, the create statement with an index
 * on COUPON_NAME, and a fast bulk insert path. fromCoupon turns a StoreData into ContentValues
 * keyed by column name. insertSql yields an INSERT with one placeholder per column, and bindValues
 * copies a ContentValues into a statement compiled from it, in the same column order.
 * SkeletonProvider.bulkInsert compiles insertSql once and calls bindValues per row, so the two
 * must list columns identically. DatabaseHelper runs createTable when the database is first
 * created.
 */
package com.brirorix.cam.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.brirorix.cam.adapter.StoreData;
import com.brirorix.cam.data.provider.index.SqlIndexBuilder;

public final class CouponTable extends SkeletonContract implements BaseColumns {

    /**
     * Resolves to the base content URI plus /TBL_COUPON, which SkeletonProvider's matcher maps to
     * code 8; appending a numeric id such as /7 gives code 9 for a single row.
     */
    public static final Uri couponUri = Uri.parse(contentUri + "/TBL_COUPON");
    
    public static final String COLUMN_COUPON_STORE_ID = "STORE_ID";
    public static final String COLUMN_COUPON_COUPON_ID = "COUPON_ID";
    public static final String COLUMN_COUPON_COUPON_NAME = "COUPON_NAME";
    public static final String COLUMN_COUPON_DESCRIPTION = "DESCRIPTION";
    public static final String COLUMN_COUPON_THUMBNAIL_URL = "THUMBNAIL_URL";
    public static final String COLUMN_COUPON_IMAGE_URL = "IMAGE_URL";
    public static final String COLUMN_COUPON_RATING = "RATING";
    public static final String COLUMN_COUPON_FAVORITE = "FAVORITE";
    public static final String COLUMN_COUPON_COUPON_CODE = "COUPON_CODE";
    public static final String COLUMN_COUPON_END_DATE = "END_DATE";
    public static final String COLUMN_COUPON_COUPON_CHOOSER = "COUPON_CHOOSER";
    public static final String COLUMN_COUPON_STORE_NAME = "STORE_NAME";
    public static final String COLUMN_COUPON_COUPON_URL = "COUPON_URL";
    public static final String COLUMN_COUPON_COUPON_IS_LATEST = "COUPON_IS_LATEST";
    
    private static String[] columns = { 
    	_ID,
    	COLUMN_COUPON_STORE_ID,
    	COLUMN_COUPON_COUPON_ID,
    	COLUMN_COUPON_COUPON_NAME,
    	COLUMN_COUPON_DESCRIPTION,
    	COLUMN_COUPON_THUMBNAIL_URL,
    	COLUMN_COUPON_IMAGE_URL,
    	COLUMN_COUPON_RATING,
    	COLUMN_COUPON_FAVORITE,
    	COLUMN_COUPON_COUPON_CODE,
    	COLUMN_COUPON_END_DATE,
    	COLUMN_COUPON_COUPON_CHOOSER,
    	COLUMN_COUPON_STORE_NAME,
    	COLUMN_COUPON_COUPON_URL,
    	COLUMN_COUPON_COUPON_IS_LATEST
    };
    
    // CREATE TABLE
    static void createTable(SQLiteDatabase db) {
        String sql;
        // _ID is filled by SQLite autoincrement and is left out of insertSql; COUPON_ID, FAVORITE
        // and COUPON_CHOOSER are integer columns, all others text.
        sql = "create table TBL_COUPON (" 
                + _ID                           + " integer primary key autoincrement, "
                + COLUMN_COUPON_STORE_ID        + " text, "
                + COLUMN_COUPON_COUPON_ID       + " integer, "
                + COLUMN_COUPON_COUPON_NAME     + " text, "
                + COLUMN_COUPON_DESCRIPTION     + " text, "
                + COLUMN_COUPON_THUMBNAIL_URL   + " text, "
                + COLUMN_COUPON_IMAGE_URL       + " text, "
                + COLUMN_COUPON_RATING          + " text, "
                + COLUMN_COUPON_FAVORITE        + " integer, "
                + COLUMN_COUPON_COUPON_CODE     + " text, "
                + COLUMN_COUPON_END_DATE        + " text, "
                + COLUMN_COUPON_COUPON_CHOOSER  + " integer, "
                + COLUMN_COUPON_STORE_NAME      + " text, "
                + COLUMN_COUPON_COUPON_URL      + " text, "
                + COLUMN_COUPON_COUPON_IS_LATEST+ " text"
              + ");";
                
        db.execSQL(sql);
        
        // The index is created by a second execSQL call, since each call runs one statement, and
        // it needs the table created just above.
        sql = SqlIndexBuilder.buildCreateIndex("TBL_COUPON", COLUMN_COUPON_COUPON_NAME);
        db.execSQL(sql);
    }

    // INSERT
    public static ContentValues fromCoupon(StoreData couponData, byte currentChooserType) {
        // Each value is put under its column name, so the order of puts does not matter;
        // bindValues picks them out by name. DESCRIPTION, THUMBNAIL_URL and RATING are always
        // empty strings, and COUPON_CHOOSER takes currentChooserType rather than a field of
        // couponData.
        ContentValues values = new ContentValues();

        values.put(CouponTable.COLUMN_COUPON_STORE_ID, couponData.distance);
        values.put(CouponTable.COLUMN_COUPON_COUPON_ID, couponData.storeId);
        values.put(CouponTable.COLUMN_COUPON_COUPON_NAME, couponData.name);
        values.put(CouponTable.COLUMN_COUPON_DESCRIPTION,"");
        values.put(CouponTable.COLUMN_COUPON_THUMBNAIL_URL, "");
        values.put(CouponTable.COLUMN_COUPON_IMAGE_URL, couponData.address);
        values.put(CouponTable.COLUMN_COUPON_RATING, "");
        values.put(CouponTable.COLUMN_COUPON_FAVORITE,couponData.chooserType);
        values.put(CouponTable.COLUMN_COUPON_COUPON_CODE,couponData.state);
        values.put(CouponTable.COLUMN_COUPON_END_DATE, couponData.zip);
        values.put(CouponTable.COLUMN_COUPON_COUPON_CHOOSER, currentChooserType);
        values.put(CouponTable.COLUMN_COUPON_STORE_NAME, couponData.phone);
        values.put(CouponTable.COLUMN_COUPON_COUPON_URL,couponData.city);
        values.put(CouponTable.COLUMN_COUPON_COUPON_IS_LATEST, couponData.favorite);
       

        return values;
    }

    /**
     * Returns a statement with 14 columns and 14 placeholders, omitting _ID; this column order is
     * the parameter order bindValues follows, so adding a column means adding it here, one more
     * placeholder, and a bind step at the matching position.
     */
    public static String insertSql() {
        // @formatter:off
        StringBuffer sql = new StringBuffer();
        
        sql.append("INSERT INTO ")
           .append("TBL_COUPON")
           .append(" ( ")
           .append(COLUMN_COUPON_STORE_ID)
           .append(", ").append(COLUMN_COUPON_COUPON_ID)
           .append(", ").append(COLUMN_COUPON_COUPON_NAME)
           .append(", ").append(COLUMN_COUPON_DESCRIPTION)
           .append(", ").append(COLUMN_COUPON_THUMBNAIL_URL)
           .append(", ").append(COLUMN_COUPON_IMAGE_URL)
           .append(", ").append(COLUMN_COUPON_RATING)
           .append(", ").append(COLUMN_COUPON_FAVORITE)
           .append(", ").append(COLUMN_COUPON_COUPON_CODE)
           .append(", ").append(COLUMN_COUPON_END_DATE)
           .append(", ").append(COLUMN_COUPON_COUPON_CHOOSER)
           .append(", ").append(COLUMN_COUPON_STORE_NAME)
           .append(", ").append(COLUMN_COUPON_COUPON_URL)
           .append(", ").append(COLUMN_COUPON_COUPON_IS_LATEST).append(" ) ");
        
        sql.append(" VALUES (")
           .append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?")
           .append(")");

        // @formatter:on

        return sql.toString();
    }

    /**
     * Binds one ContentValues into a statement compiled from insertSql, in the same column order.
     * SQLite parameters are 1-based, so index starts at 1 and ends at 15 after the 14th bind; the
     * caller clears bindings between rows, as bulkInsert does.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
    	int index = 1;
        String stringValue;

        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_STORE_ID);
        // bindString rejects null, so a missing or null text value is bound as an empty string
        // instead.
        statement.bindString(index++, stringValue != null ? stringValue : "");

        // COUPON_ID must be present and convertible to an integer: a null Integer throws
        // NullPointerException when unboxed for bindLong, which aborts the caller's batch.
        Integer intValue = values.getAsInteger(CouponTable.COLUMN_COUPON_COUPON_ID);
        statement.bindLong(index++, intValue);

        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_COUPON_NAME);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_DESCRIPTION);
        statement.bindString(index++, stringValue != null ? stringValue : "");
       
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_THUMBNAIL_URL);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_IMAGE_URL);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_RATING);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        intValue = values.getAsInteger(CouponTable.COLUMN_COUPON_FAVORITE);
        // Same precondition as COUPON_ID; fromCoupon fills this from couponData.chooserType.
        statement.bindLong(index++, intValue);
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_COUPON_CODE);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_END_DATE);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        intValue = values.getAsInteger(CouponTable.COLUMN_COUPON_COUPON_CHOOSER);
        // The byte put by fromCoupon is read back as an Integer, so byte 2 binds as 2.
        statement.bindLong(index++, intValue);
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_STORE_NAME);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_COUPON_URL);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(CouponTable.COLUMN_COUPON_COUPON_IS_LATEST);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
    }
    
}
