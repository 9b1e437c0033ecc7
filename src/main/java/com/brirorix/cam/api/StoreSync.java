/*
 * Syncs the favorite stores: each id in AppState.storeIds is queued as a storeId parameter, the
 * favorites endpoint is called, and the parsed stores replace every store and coupon row saved
 * with chooser 16. Each coupon is stored once with chooser 16 and once more per category in
 * AppState.storeCouponTypes. Requested ids the server did not return are then deleted.
 * AppState.storeIds must be set before each call.
 */
package com.brirorix.cam.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.brirorix.cam.adapter.Store;
import com.brirorix.cam.data.provider.CouponTable;
import com.brirorix.cam.data.provider.StoreTable;
import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.parser.StoreParser;
import com.brirorix.cam.util.AppState;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Syncs the favorite stores data from server
 */
public class StoreSync extends RequestBase {
	
	private static final String TAG = StoreSync.class.getSimpleName();
	
	/**
	 * Fetches the favorite stores from the server
	 * 
	 */
	public static void syncFavoriteStores(Context context, String jsonKey)
			throws IOException {
		// With no favorites the sync is skipped, but storeIds is still cleared at the end.
		if (AppState.storeIds != null) {
			int favCount = AppState.storeIds.length;
			for (int i = 0; i < favCount; i++) {
				// One parameter per favorite, so ids {3, 7} send storeId=3 and storeId=7; execute
				// gets null for its own params argument.
				HttpClient.addParam("storeId", "" + AppState.storeIds[i]);
			}
			ArrayList<Store> stores;
			HttpResponse response = HttpClient.execute(
					"https://www.offers-api.example/coupons-n/rest/favorites/stores",
					1, null,
					buildHeaders(context), false, true);
			// Release happens in finally so the connection is freed even if parsing throws.
			try {
				stores = StoreParser.parseStores(response.stream, jsonKey);
			} finally {
				HttpClient.release();
			}
			response.stream = null;

			// All earlier favorite rows (chooser 16) are wiped before the fresh data is written.
			context.getContentResolver().delete(StoreTable.storeUri,
					"STORE_CHOOSER=16", null);
			context.getContentResolver().delete(CouponTable.couponUri,
					"COUPON_CHOOSER=16", null);

			int storeLen = stores.size();
			if (stores != null && storeLen > 0) {
				int[] favStoreIds = new int[storeLen];

				StringBuilder storeIdsBuilder = new StringBuilder();
				StringBuilder couponStoreIds = new StringBuilder();

				ContentValues[] storeValues = new ContentValues[storeLen];
				ArrayList couponValues = new ArrayList();
				ArrayList couponValuesWithCat = new ArrayList();

				for (int i = 0; i < storeLen; i++) {
					stores.get(i).favorite = 1;
					int couponCount = stores.get(i).coupons.size();

					// Add store to DB
					storeValues[i] = StoreTable.fromStore(stores.get(i),
							(byte) 16, couponCount,
							couponCount > 0 ? stores.get(i).coupons.get(0).name
									: null);

					// This updates any row with the same STORE_ID, so rows kept under other
					// choosers get the new count; a store with no coupons also gets an empty
					// title.
					ContentValues cv = new ContentValues();
					cv.put("COUPON_COUNT", couponCount);
					if (couponCount == 0) {
						cv.put("COUPON_TITLE", "");
					}
					context.getContentResolver().update(
							StoreTable.storeUri,
							cv,
							"STORE_ID=" + stores.get(i).storeId, null);

					// Builds a comma list such as "12,40" for the SQL IN clause below.
					if (i != 0) {
						couponStoreIds.append(",");
					}

					couponStoreIds.append(stores.get(i).storeId);

					// Add coupons to DB
					if (couponCount > 0) {
						for (int j = 0; j < couponCount; j++) {
							couponValues.add(CouponTable.fromCoupon(
									stores.get(i).coupons.get(j),
									(byte) 16));
							// AppState.storeCouponTypes holds one entry per stored favourite
							// id, at that id's index.
							int favIndex = 0;
							// Linear search for the position of this store's id in storeIds, which
							// is the index into storeCouponTypes.
							while (AppState.storeIds[favIndex] != Integer.parseInt(stores.get(i).storeId))
								favIndex++;
							ArrayList<Byte> couponCats = AppState.storeCouponTypes
									.get(favIndex);
							int catCount = couponCats.size();
							// Two categories give each coupon three rows in total: the chooser 16
							// row plus one per category.
							for (int k = 0; k < catCount; k++) {
								couponValuesWithCat.add(CouponTable
										.fromCoupon(
												stores.get(i).coupons.get(j),
												couponCats.get(k)));
							}

						}
					}
					favStoreIds[i] = Integer.parseInt(stores.get(i).storeId);
				}

				// Delete the old coupons of the fetched favorite stores
				if (!TextUtils.isEmpty(couponStoreIds.toString())) {
					// Old coupons of the fetched stores are removed under every chooser before the
					// new rows are inserted.
					context.getContentResolver().delete(
							CouponTable.couponUri,
							"STORE_ID IN (" + couponStoreIds
									+ ")", null);
				}

				// Category rows are built only alongside plain coupon rows, so this check covers
				// both inserts.
				if (couponValues.size() > 0) {
					// Update coupons table
					ContentValues[] couponArray = new ContentValues[couponValues
							.size()];
					couponValues.toArray(couponArray);
					context.getContentResolver().bulkInsert(
							CouponTable.couponUri, couponArray);
					couponArray = new ContentValues[couponValuesWithCat.size()];
					couponValuesWithCat.toArray(couponArray);
					context.getContentResolver().bulkInsert(
							CouponTable.couponUri, couponArray);
				}

				// Add favorite stores to DB
				context.getContentResolver().bulkInsert(StoreTable.storeUri,
						storeValues);

				// Collect the favorite store ids that the server did not
				// return
				for (int i = 0; i < favCount; i++) {
					// With ids {3, 7, 9} requested and {3, 9} returned, storeIdsBuilder ends as
					// "7".
					boolean found = false;
					for (int j = 0; j < storeLen; j++) {
						if (AppState.storeIds[i] == favStoreIds[j]) {
							found = true;
							break;
						}
					}
					if (!found) {
						if (storeIdsBuilder.length() > 0) {
							storeIdsBuilder.append(",");
						}
						storeIdsBuilder.append(AppState.storeIds[i]);
					}
				}

				// Delete those stores and their coupons
				if (!TextUtils.isEmpty(storeIdsBuilder.toString())) {
					// Stores and coupons of favorites missing from the response are removed.
					context.getContentResolver().delete(
							StoreTable.storeUri,
							"STORE_ID IN (" + storeIdsBuilder
									+ ")", null);
					context.getContentResolver().delete(
							CouponTable.couponUri,
							"STORE_ID IN ("
									+ storeIdsBuilder + ")", null);
				}
			}
		}
		// This is cleared on every call, so each sync needs storeIds set again.
		AppState.storeIds = null;
	}
	

}
