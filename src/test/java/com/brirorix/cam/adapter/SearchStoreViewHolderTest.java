/*
 * Checks that a row view reused for a second store drops the logo it showed for the first store
 * when the new store's category has no logo. It fills the static logo lists in AppState and binds
 * one-row cursors of the store table's width.
 */
package com.brirorix.cam.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brirorix.cam.R;
import com.brirorix.cam.util.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchStoreViewHolderTest {

	@After
	public void clearLogos() {
		// The AppState lists are static and outlive a test, so they are emptied after each one.
		AppState.logoKeys.clear();
		AppState.logoBitmaps.clear();
	}

	/** A store row of TBL_STORE's 20 columns with this category (the logo key). */
	private static MatrixCursor store(String id, String category) {
		// All 20 columns hold "0", so any column the holder reads still has a value; only column 1
		// (the id) and column 11 (the category) are set apart.
		String[] columns = new String[20];
		Object[] row = new Object[20];
		for (int i = 0; i < 20; i++) {
			columns[i] = "c" + i;
			row[i] = "0";
		}
		row[1] = id;
		row[11] = category;
		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(row);
		// The cursor is moved to its only row before it is returned, so bind can read it at once.
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void recycledRowWithoutAMatchingLogoShowsNoOtherStoresLogo() {
		// logoKeys and logoBitmaps are parallel lists: index 0 pairs "Dining" with this bitmap.
		AppState.logoKeys.add("Dining");
		AppState.logoBitmaps.add(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.row_for_local_store, null);
		SearchStoreViewHolder holder = new SearchStoreViewHolder(null, row);
		ImageView logo = row.findViewById(R.id.ImageView_store_logo);
		// The same row view is passed to both binds, as a list does when it reuses a row.
		holder.bind(store("101", "Dining"), row);
		assertNotNull(logo.getDrawable());
		// "Shopping" has no entry in logoKeys, so the drawable must be null, not the "Dining"
		// bitmap left from the first bind.
		holder.bind(store("102", "Shopping"), row);
		assertNull(logo.getDrawable());
	}
}
