/*
 * Adapts a sectioned store cursor for the feed list, choosing a row layout, holder class and
 * section header from each row's display type (column 15) and result type (column 14). getView
 * records the list position and inflates a fresh row only when the recycled view's tag is not the
 * holder class that row needs, then hands off to the base adapter; bindView later casts the tag
 * back and binds the cursor. Headers come from header strings on the owning LocalStoreFragment,
 * and that fragment's searchFromServer, searchMode and storeChooser fields steer which branch each
 * row takes.
 */
package com.brirorix.cam.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.brirorix.cam.R;
import com.brirorix.cam.adapter.SearchStoreViewHolder;
import com.brirorix.cam.adapter.SponsoredViewHolder;
import com.brirorix.cam.adapter.StoreRowHolder;
import com.brirorix.cam.adapter.StoreViewHolder;
import com.brirorix.cam.util.AppState;

final class FeedCursorAdapter extends SectionedCursorAdapter {

	private LocalStoreFragment feed;
	private Activity activity;
	private StoreActionListener storeListener;
	/**
	 * Row marked as selected; it stays -1 until setSelectedIndex is called, and is handed to every
	 * holder together with the row's position.
	 */
	private int selectedIndex = -1;
	/**
	 * List position of the row being drawn, written at the start of getView so bindView, whose
	 * signature has no position, can pass it on to the holders.
	 */
	private int position;

	/**
	 * The context is cast to Activity for layout inflation, so only an Activity may be passed; one
	 * StoreActionListener is built here and shared by every store holder this adapter creates.
	 */
	public FeedCursorAdapter(LocalStoreFragment fragment, Context context, Cursor c, int flags, int sectionColumnId) {
		super(context, c, R.layout.list_header, sectionColumnId);
		feed = fragment;
		activity = (Activity) context;
		storeListener = new StoreActionListener(fragment);
	}

	@Override
	public final String getSectionLabel(Object title) {
		// In server-search mode the value is a display type string and unknown types fall back to
		// localHeader; otherwise, outside favorite mode, it is a numeric string parsed as a byte,
		// e.g. "2" gives sponsoredHeader, "14" gives localHeader, "21" gives dailyDealsHeader, and
		// "19" matches no case so the label stays empty.
		String section = "";
		if (feed.searchFromServer) {
			final String type = (String) title;
			if (type.equals("Local")) {
				section = feed.localHeader;
			} else if ((type.equalsIgnoreCase("Daily Deals") && feed.searchFromServer) || type.equalsIgnoreCase("xAD_Sponsored")) {
				section = feed.sponsoredHeader;
			} else if (type.equalsIgnoreCase("xAD_Organic")) {
				section = feed.organicHeader;
			} else {
				section = feed.localHeader;
			}
		} else {
			// Favorite mode outside search puts every row under the one favorite header without
			// parsing the value.
			if (AppState.favoriteMode && !feed.searchMode) {
				section = feed.favoriteHeader;
			} else {
				// Byte.parseByte throws NumberFormatException for a non-numeric value or one
				// outside -128..127.
				final byte storeType = Byte.parseByte((String) title);
				switch (storeType) {
					case 0:
					case 1:
					case 2:
					case 3:
						section = feed.sponsoredHeader;
						break;
					case 12:
					case 13:
					case 14:
					case 15:
						section = feed.localHeader;
						break;
					case 20:
					case 21:
					case 22:
					case 23:
						section = feed.dailyDealsHeader;
						break;
					default:
						break;
				}
			}
		}
		return section;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// feed.storeChooser is tested first, so if it equals one of the codes below, rows of that
		// code take the first branch. Result types 12 to 15 bind only "Local" rows, 19 picks the
		// holder by display type, and 16 and 20 to 23 bind regardless of it; any other combination
		// leaves the view unbound.
		if (view != null) {
			// Column 15 holds the display type and column 14 the result type as a decimal string.
			final String type = cursor.getString(15);
			final byte resultType = Byte.parseByte(cursor.getString(14));
			if (resultType == feed.storeChooser) {
				if (type.equalsIgnoreCase("xAD_Sponsored")) {
					((SponsoredViewHolder) view.getTag()).setSelection(position, selectedIndex);
					((SponsoredViewHolder) view.getTag()).bind(cursor, view);
				} else if (type.equalsIgnoreCase("Daily Deals") || type.equalsIgnoreCase("Local")) {
					((StoreViewHolder) view.getTag()).setSelection(position, selectedIndex);
					((StoreViewHolder) view.getTag()).bind(cursor, view);
				}
			} else if ((resultType == 12 || resultType == 14 || resultType == 13
					|| resultType == 15) && type.equalsIgnoreCase("Local")) {
				((SearchStoreViewHolder) view.getTag()).setSelection(position, selectedIndex);
				((SearchStoreViewHolder) view.getTag()).bind(cursor, view);
			} else if (resultType == 19) {
				if (type.equalsIgnoreCase("xAD_Sponsored")) {
					((SponsoredViewHolder) view.getTag()).setSelection(position, selectedIndex);
					((SponsoredViewHolder) view.getTag()).bind(cursor, view);
				} else if (type.equalsIgnoreCase("xAD_Organic")) {
					((StoreRowHolder) view.getTag()).setPositions(position, selectedIndex);
					((StoreRowHolder) view.getTag()).bind(cursor, view);
				} else if (type.equalsIgnoreCase("Local")) {
					((SearchStoreViewHolder) view.getTag()).setSelection(position, selectedIndex);
					((SearchStoreViewHolder) view.getTag()).bind(cursor, view);
				}
			} else if (resultType == 16 || resultType == 20 || resultType == 22 || resultType == 21 || resultType == 23) {
				((SearchStoreViewHolder) view.getTag()).setSelection(position, selectedIndex);
				((SearchStoreViewHolder) view.getTag()).bind(cursor, view);
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		final int type = getItemViewType(position);
		// item rows get a holder matching their result type; other rows are left to the base adapter
		if (type == 1) {
			final Cursor cursor = (Cursor) getItem(position);
			// The cursor is moved to the index from getSectionForPosition before columns 14 and 15
			// are read, so the type decisions below use that row.
			final int cursorPosition = getSectionForPosition(position);
			cursor.moveToPosition(cursorPosition);
			final String displayType = cursor.getString(15);
			final byte resultType = Byte.parseByte(cursor.getString(14));
			if (resultType == feed.storeChooser) {
				if (displayType.equalsIgnoreCase("xAD_Sponsored")) {
					// A recycled view is reused only when its tag is already the holder class
					// needed here, so a row never keeps the holder of a different row kind.
					if (convertView == null || !(convertView.getTag() instanceof SimpleViewHolder)) {
						convertView = activity.getLayoutInflater().inflate(R.layout.row_for_sponsored_xad, null);
						convertView.setTag(new SimpleViewHolder(convertView));
					}
				} else if (displayType.equalsIgnoreCase("Daily Deals") || displayType.equalsIgnoreCase("Local")) {
					if (convertView == null || !(convertView.getTag() instanceof RowViewHolder)) {
						convertView = activity.getLayoutInflater().inflate(R.layout.row_for_local_store, null);
						convertView.setTag(new RowViewHolder(storeListener, convertView));
					}
				}
			} else if (resultType == 19) {
				if (displayType.equalsIgnoreCase("xAD_Sponsored")) {
					if (convertView == null || !(convertView.getTag() instanceof SimpleViewHolder)) {
						convertView = activity.getLayoutInflater().inflate(R.layout.row_for_sponsored_xad, null);
						convertView.setTag(new SimpleViewHolder(convertView));
					}
				} else if (displayType.equalsIgnoreCase("xAD_Organic")) {
					if (convertView == null || !(convertView.getTag() instanceof OrganicStoreViewHolder)) {
						convertView = activity.getLayoutInflater().inflate(R.layout.row_for_organic_store, null);
						convertView.setTag(new OrganicStoreViewHolder(storeListener, convertView));
					}
				} else if (displayType.equalsIgnoreCase("Local")) {
					if (convertView == null || !(convertView.getTag() instanceof ChoiceViewHolder)) {
						convertView = activity.getLayoutInflater().inflate(R.layout.row_for_local_store, null);
						convertView.setTag(new ChoiceViewHolder(storeListener, convertView));
					}
				}
			} else {
				// Every other result type, including 12 to 15, 16 and 20 to 23, gets a
				// ChoiceViewHolder on a local store row.
				if (convertView == null || !(convertView.getTag() instanceof ChoiceViewHolder)) {
					convertView = activity.getLayoutInflater().inflate(R.layout.row_for_local_store, null);
					convertView.setTag(new ChoiceViewHolder(storeListener, convertView));
				}
			}
		}
		// Header rows, and item rows whose display type matches no branch above, reach the base
		// adapter with convertView unchanged.
		return super.getView(position, convertView, parent);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Returns no view; item rows are inflated and tagged in getView instead.
		return null;
	}
}
