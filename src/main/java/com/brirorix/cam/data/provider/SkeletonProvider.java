/*
 * Serves the store, coupon and offer image tables through a content provider, opening one shared
 * writable database on first use. Each request maps its URI to a match code. Shifted right by
 * three, the code indexes tableNames, and its low bit marks a single-row URI. query, update and
 * delete therefore share one switch shape, while insert and bulkInsert accept only table URIs.
 * Writes notify the URI they were given, while query cursors watch the base content URI instead.
 */
package com.brirorix.cam.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

public class SkeletonProvider extends ContentProvider {

    private final String logTag = SkeletonProvider.class.getSimpleName();

    /**
     * Null until the first getDatabase call, then reused by every request.
     */
    private SQLiteDatabase database;
    private static UriMatcher uriMatcher;
    /**
     * Indexed by match code >> 3: 0 store, 1 coupon, 2 offer image, so this order must follow the
     * codes in the static block.
     */
    private static final String[] tableNames = { "TBL_STORE", "TBL_COUPON", "TBL_OFFER_IMAGE" };
    private static Uri baseUri = Uri.parse("content://" + SkeletonProvider.class.getName() + "/integrityCheck");

    // synchronized db open
    private synchronized SQLiteDatabase getDatabase(Context context) {
        // Synchronized so concurrent first calls create only one helper and one database; later
        // calls return the cached instance, and if the open yields null the field stays null and
        // the next call tries again.
        if (database != null) {
            return database;
        } else {
            DatabaseHelper databaseHelper = new DatabaseHelper(this, context, "couponsaroundmeDatabase.db");
            database = databaseHelper.getWritableDatabase();

            if (database != null) {
                database.setLockingEnabled(true);
            }

            return database;
        }
    }

    /**
     * Prefixes the caller's selection with an _id match, so id "42" and selection "FAVORITE = ?"
     * give "_id = 42 AND (FAVORITE = ?)", and a null selection gives "_id = 42". The parentheses
     * keep an OR inside the caller's selection from escaping the id condition.
     */
    private static String buildIdSelection(String id, String selection) {
        StringBuilder selectionBuilder = new StringBuilder(256);
        selectionBuilder.append("_id");
        selectionBuilder.append(" = ");
        selectionBuilder.append(id);

        if (selection != null) {
            selectionBuilder.append(" AND (");
            selectionBuilder.append(selection);
            selectionBuilder.append(')');
        }

        return selectionBuilder.toString();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = uriMatcher.match(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int numInserted = 0;

        // One transaction for the whole batch: if any execute throws, or the URI is unknown,
        // endTransaction runs without setTransactionSuccessful and rolls every row back.
        db.beginTransaction();

        try {
            switch (match) {
            	case 0:
	                // Compiled once and reused for each row; clearBindings resets the parameters
	                // so values from one row cannot carry into the next.
	                SQLiteStatement statement = db.compileStatement(StoreTable.insertSql());
	                int count = values.length;
	
	                for (int i = 0; i < count; i++) {
	                    ContentValues cv = values[i];
	                    StoreTable.bindValues(statement, cv);
	                    statement.execute();
	                    statement.clearBindings();
	                }
	
	                // Counts the array, not executed results; an empty array inserts nothing yet
	                // still commits, notifies and returns 0.
	                numInserted = values.length;
	                statement.close();
	                db.setTransactionSuccessful();
	                break;
	                
	            case 8:
	            	statement = db.compileStatement(CouponTable.insertSql());
	                count = values.length;
	                for (int i = 0; i < count; i++) {
	                    ContentValues cv = values[i];
	                    CouponTable.bindValues(statement, cv);
	                    statement.execute();
	                    statement.clearBindings();
	                }
	
	                numInserted = values.length;
	                statement.close();
	                db.setTransactionSuccessful();
	            	break;
	                
	            case 16:
	            	statement = db.compileStatement(OfferImageTable.insertSql());
	                count = values.length;
	                for (int i = 0; i < count; i++) {
	                    ContentValues cv = values[i];
	                    OfferImageTable.bindValues(statement, cv);
	                    statement.execute();
	                    statement.clearBindings();
	                }
	
	                numInserted = values.length;
	                statement.close();
	                db.setTransactionSuccessful();
	            	break;
	
	            default:
	                // Single-row URIs land here too, so bulkInsert takes only table URIs.
	                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } finally {
            db.endTransaction();
        }

        // Reached only after a commit, since any exception above skips it.
        context.getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase(getContext());
        int deletedRowCount;
        // Shifting drops the single-row bit: 17 >> 3 is 2, TBL_OFFER_IMAGE, and 9 >> 3 is 1,
        // TBL_COUPON. An unmatched URI gives -1 here, but the default case throws before it is
        // used.
        int tableIndex = match >> 3;

        switch (match) {
	        case 0:
	        case 8:
	        case 16:
	            deletedRowCount = db.delete(tableNames[tableIndex], selection, selectionArgs);
	            break;
	
	        case 1:
	        case 9:
	        case 17:
	            // For .../TBL_COUPON/42 the path segments are TBL_COUPON and 42, so segment 1 is
	            // the row id.
	            String id = uri.getPathSegments().get(1);
	             deletedRowCount = db.delete(tableNames[tableIndex], buildIdSelection(id, selection), selectionArgs);
	            break;
	            
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRowCount;
    }

    @Override
    public String getType(Uri uri) {
        String type;

        // Table URIs get dir types and single-row URIs get item types; an unknown URI throws
        // rather than returning null.
        switch (uriMatcher.match(uri)) {
	        case 0:
	            type = "vnd.android.cursor.dir/com.brirorix.cam.data.provider.store";
	            break;
	
	        case 1:
	            type = "vnd.android.cursor.item/com.brirorix.cam.data.provider.store";
	            break;
	            
	        case 8:
	            type = "vnd.android.cursor.dir/com.brirorix.cam.data.provider.coupon";
	            break;
	
	        case 9:
	            type = "vnd.android.cursor.item/com.brirorix.cam.data.provider.coupon";
	            break;
	            
            case 16:
                type = "vnd.android.cursor.dir/com.brirorix.cam.data.provider.offer_image";
                break;

            case 17:
                type = "vnd.android.cursor.item/com.brirorix.cam.data.provider.offer_image";
                break;

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase(getContext());
        long rowId = 0;
        int tableIndex = match >> 3;

        switch (match) {
	        case 0:
	        case 8:
	        case 16:
	        	// Appends the new row id to the request URI, so .../TBL_COUPON with id 7 gives
	        	// .../TBL_COUPON/7. SQLiteDatabase.insert returns -1 on failure, which is appended
	        	// the same way.
	        	rowId = db.insert(tableNames[tableIndex], "foo", values);
	            Uri insertUri = ContentUris.withAppendedId(uri, rowId);
	            getContext().getContentResolver().notifyChange(uri, null);
	            return insertUri;
	
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Does no work; the database opens on the first request through getDatabase.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // This local shadows the static baseUri, so cursors register on the root content URI
        // rather than the requested table URI.
        Uri baseUri = SkeletonContract.contentUri;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase(getContext());
        Cursor cursor;
        int tableIndex = match >> 3;

        switch (match) {
	        case 0:
	        case 8:
	        case 16:
	            cursor = db.query(tableNames[tableIndex], projection, selection, selectionArgs, null, null,
	                    sortOrder);
	            break;
	
	        case 1:
	        case 9:
	        case 17:
	            String id = uri.getPathSegments().get(1);
	            cursor = db.query(tableNames[tableIndex], projection, buildIdSelection(id, selection), selectionArgs,
	                    null, null, sortOrder);
	            break;
	            
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Skipped for a null cursor or a temporary provider instance; otherwise the cursor watches
        // the root URI, so changes notified on table URIs below it reach the cursor.
        if (cursor != null && !isTemporary()) {
            cursor.setNotificationUri(getContext().getContentResolver(), baseUri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase(getContext());
        int updatedRowCount;
        int tableIndex = match >> 3;

        switch (match) {
            case 0:
	        case 8:
	        case 16:
	        	updatedRowCount = db.update(tableNames[tableIndex], values, selection, selectionArgs);
	            break;
	
	        case 1:
	        case 9:
	        case 17:
	            String id = uri.getPathSegments().get(1);
	            updatedRowCount = db.update(tableNames[tableIndex], values, buildIdSelection(id, selection),
	                    selectionArgs);
	            break;
	
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return updatedRowCount;
    }

    // match code = table index << 3, plus 1 for a single-row URI
    static {
        // A root code of -1 equals UriMatcher.NO_MATCH, so the bare authority and unknown paths
        // both fall to the default branches.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(SkeletonProvider.class.getName(), "TBL_STORE", 0);
        uriMatcher.addURI(SkeletonProvider.class.getName(), "TBL_COUPON", 8);
        // # matches one numeric segment only, so a non-numeric id yields -1 and is rejected.
        uriMatcher.addURI(SkeletonProvider.class.getName(), "TBL_STORE/#", 1);
        uriMatcher.addURI(SkeletonProvider.class.getName(), "TBL_COUPON/#", 9);
        uriMatcher.addURI(SkeletonProvider.class.getName(), "TBL_OFFER_IMAGE", 16);
        uriMatcher.addURI(SkeletonProvider.class.getName(), "TBL_OFFER_IMAGE/#", 17);
    }

}
