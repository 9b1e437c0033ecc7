/*
 * Opens the named database at schema version 1 and, when SQLite first creates it, builds the
 * store, coupon and offer image tables; the open and upgrade hooks are empty, so no migration
 * runs.
 */
package com.brirorix.cam.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    private SkeletonProvider provider;
    
    DatabaseHelper(SkeletonProvider provider, Context context, String databaseName) {
    	super(context, databaseName, null, 1);
		this.provider = provider;

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
	    StoreTable.createTable(db);
        CouponTable.createTable(db);
        OfferImageTable.createTable(db);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
}
