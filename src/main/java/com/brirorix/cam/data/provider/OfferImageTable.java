/*
 * Defines TBL_OFFER_IMAGE, which holds an image path, server path and time stamp per coupon id,
 * plus a selection for rows older than a given number of minutes. fromOfferImage turns an
 * OfferImageData into ContentValues. insertSql gives a four-placeholder INSERT, and bindValues
 * fills a statement compiled from it in the same column order, as SkeletonProvider.bulkInsert does
 * for each row. Every column but _ID is text, so the long time stamp is stored as its decimal
 * string.
 */
package com.brirorix.cam.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.brirorix.cam.adapter.OfferImageData;
import com.brirorix.cam.data.provider.index.SqlIndexBuilder;

public final class OfferImageTable extends SkeletonContract implements BaseColumns {

    /**
     * Resolves to the base content URI plus /TBL_OFFER_IMAGE, matched as code 16, or 17 with a
     * numeric id appended.
     */
    public static final Uri offerImageUri = Uri.parse(contentUri + "/TBL_OFFER_IMAGE");

    public static final String COLUMN_OFFER_IMAGE_COUPON_ID = "COUPON_ID";
    public static final String COLUMN_OFFER_IMAGE_PATH = "IMAGE_PATH";
    public static final String COLUMN_OFFER_IMAGE_TIME_STAMP = "OFFER_IMAGE_TIME_STAMP";
    public static final String COLUMN_OFFER_IMAGE_SERVER_PATH = "OFFER_IMAGE_SERVER_PATH";

    private static String[] columns = { 
            _ID,
            COLUMN_OFFER_IMAGE_COUPON_ID,
        	COLUMN_OFFER_IMAGE_PATH,
        	COLUMN_OFFER_IMAGE_TIME_STAMP,
        	COLUMN_OFFER_IMAGE_SERVER_PATH
    };

	/**
	 * Age in whole minutes by SQLite's clock (whole seconds) when the query runs, compared with
	 * the bound argument as a number. With a stamp 300,000 ms old, the age is 300,000 / 60,000 = 5,
	 * so argument "4" matches and "5" does not; 5.9 minutes also counts as 5.
	 */
	public static final String staleSelection = "((( "
			                                    + "strftime('%s', 'now') * 1000"
			                                    + " - "
			                                    + COLUMN_OFFER_IMAGE_TIME_STAMP
			                                    + ") / (60 * 1000)) > CAST(? AS INTEGER))";

    //CREATE TABLE
    static void createTable(SQLiteDatabase db) {
        String sql;
        
        // All four data columns are text; the staleSelection arithmetic relies on SQLite
        // converting the stored stamp string to a number when subtracting it.
        sql = "create table TBL_OFFER_IMAGE (" + _ID 					  + " integer primary key autoincrement, "
        		                               + COLUMN_OFFER_IMAGE_COUPON_ID + " text, "
                								       + COLUMN_OFFER_IMAGE_PATH 	  + " text, "
                								       + COLUMN_OFFER_IMAGE_TIME_STAMP+ " text,"
                								       + COLUMN_OFFER_IMAGE_SERVER_PATH + " text);";
        
        db.execSQL(sql);
        
        sql = SqlIndexBuilder.buildCreateIndex("TBL_OFFER_IMAGE", COLUMN_OFFER_IMAGE_COUPON_ID);
        db.execSQL(sql);
    }

    // INSERT
    public static ContentValues fromOfferImage(OfferImageData data) {
        ContentValues values = new ContentValues();

        values.put(OfferImageTable.COLUMN_OFFER_IMAGE_COUPON_ID, data.couponId);
        values.put(OfferImageTable.COLUMN_OFFER_IMAGE_PATH, data.imagePath);
        // The long is put as is; bindValues reads it back with getAsString, so a stamp of 90000
        // binds as the text "90000".
        values.put(OfferImageTable.COLUMN_OFFER_IMAGE_TIME_STAMP, data.timeStamp);
        values.put(OfferImageTable.COLUMN_OFFER_IMAGE_SERVER_PATH, data.serverPath);

        return values;
    }

    /**
     * Four columns and four placeholders, with _ID left out so SQLite assigns it; this order must
     * match the bind order in bindValues.
     */
    public static String insertSql() {
        // @formatter:off
        StringBuffer sql = new StringBuffer();
        
        sql.append("INSERT INTO ")
           .append("TBL_OFFER_IMAGE")
           .append(" ( ")
           .append(COLUMN_OFFER_IMAGE_COUPON_ID)              .append(", ")
           .append(COLUMN_OFFER_IMAGE_PATH)                   .append(", ")
           .append(COLUMN_OFFER_IMAGE_TIME_STAMP)             .append(", ")
           .append(COLUMN_OFFER_IMAGE_SERVER_PATH)                   
           .append(" ) ");
        
        sql.append(" VALUES (")
           .append("?, ?, ?, ?")
           .append(")");

        // @formatter:on

        return sql.toString();
    }

    /**
     * Binds parameters 1 to 4 in insertSql's order; every value is read as a string and a null
     * becomes an empty string, since bindString rejects null.
     */
    public static void bindValues(SQLiteStatement statement, ContentValues values) {
        int index = 1;
        String stringValue;

        stringValue = values.getAsString(OfferImageTable.COLUMN_OFFER_IMAGE_COUPON_ID);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(OfferImageTable.COLUMN_OFFER_IMAGE_PATH);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(OfferImageTable.COLUMN_OFFER_IMAGE_TIME_STAMP);
        statement.bindString(index++, stringValue != null ? stringValue : "");
        
        stringValue = values.getAsString(OfferImageTable.COLUMN_OFFER_IMAGE_SERVER_PATH);
        statement.bindString(index++, stringValue != null ? stringValue : "");
    }
    
}
