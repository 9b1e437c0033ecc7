/*
 * Cursor adapter that inserts a header row above each run of equal values in one cursor column, so
 * list positions count headers plus rows. buildSections maps header positions to their values, and
 * every position lookup (count, view type, item, view) converts between list positions and cursor
 * rows through that map. A CursorChangeObserver registered on the current cursor rebuilds the map
 * on each change, and changeCursor moves the observer to the new cursor. Header rows use the same
 * item layout, cast to a TextView.
 */
package com.brirorix.cam.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class SectionedCursorAdapter extends CursorAdapter implements SectionIndexer {

    private static final String TAG = SectionedCursorAdapter.class.getSimpleName();
    private final LayoutInflater inflater;
    /**
     * Layout inflated for header rows, and for data rows when getItem gives no cursor; for headers
     * it must be a TextView.
     */
    private final int itemLayoutRes;
    /**
     * Index of the cursor column whose value changes mark a new section.
     */
    private final int sectionColumn;
    /**
     * Keys are the list positions of header rows and values the section value shown there, kept in
     * insertion order.
     */
    LinkedHashMap sectionPositions;
    /**
     * First letters of column 2 for each row, sorted later by sortSectionLetters.
     */
    ArrayList sectionLetters;
    private String[] sectionTitles;
    private DataSetObserver contentObserver;

    public SectionedCursorAdapter(Context context, Cursor cursor, int itemLayout, int sectionColumnIndex) {
        super(context, cursor);
        sectionPositions = new LinkedHashMap();
        sectionLetters = new ArrayList();
        contentObserver = new CursorChangeObserver(this);
        itemLayoutRes = itemLayout;
        sectionColumn = sectionColumnIndex;
        inflater = LayoutInflater.from(context);
        if (cursor != null) {
            buildSections();
            sortSectionLetters();
            cursor.registerDataSetObserver(contentObserver);
        }
    }

    /**
     * Each header key is the list position it occupies: the cursor row plus the headers already
     * placed. For values A, A, B, headers go at 0 and 3 and the rows sit at 1, 2 and 4.
     */
    final void buildSections() {
        // Starting from "" means the first row opens a section unless its value is itself empty.
        String lastSection = "";
        Cursor cursor = getCursor();
        sectionPositions.clear();
        sectionLetters.clear();
        // Moving to -1 makes the loop start at the first row, wherever the cursor was left.
        cursor.moveToPosition(-1);
        int headerCount = 0;
        int row = 0;
        while (cursor.moveToNext()) {
            String value = cursor.getString(sectionColumn);
            // Only a change from the previous row opens a section, so equal values that are not
            // adjacent get separate headers.
            if (!value.equals(lastSection)) {
                sectionPositions.put(Integer.valueOf(row + headerCount), value);
                headerCount++;
                lastSection = value;
            }
            // Column 2 is read whatever sectionColumn is, and empty values add no letter.
            value = cursor.getString(2);
            if (!TextUtils.isEmpty(value))
                sectionLetters.add(value.substring(0, 1));
            row++;
        }
    }

    final void sortSectionLetters() {
        Collections.sort(sectionLetters);
        // sectionTitles holds a snapshot of the sorted letters.
        sectionTitles = new String[sectionLetters.size()];
        sectionLetters.toArray(sectionTitles);
    }

    public int getCount() {
        // For values A, A, B this gives 3 rows plus 2 headers, so 5.
        return super.getCount() + sectionPositions.size();
    }

    // Type 0 is a section header row, type 1 a row backed by the cursor.
    public int getItemViewType(int position) {
        // getPositionForSection returns position + 1 only for header positions, so a mismatch
        // marks a header.
        return position != getPositionForSection(position) ? 0 : 1;
    }

    public Object getItem(int position) {
        // Data positions are mapped to their cursor row before the lookup.
        if (getItemViewType(position) == 1)
            return super.getItem(getSectionForPosition(position));
        else
            return super.getItem(position);
    }

    public boolean isEnabled(int position) {
        // Headers are disabled so they cannot be clicked or selected.
        return getItemViewType(position) == 1;
    }

    public int getPositionForSection(int position) {
        return sectionPositions.containsKey(Integer.valueOf(position)) ? position + 1 : position;
    }

    /**
     * Counts the headers at smaller positions and subtracts them. With headers at 0 and 3,
     * position 4 has 2 before it and maps to row 2, and position 1 maps to row 0.
     */
    public int getSectionForPosition(int position) {
        int headersBefore = 0;
        for (Iterator iterator = sectionPositions.keySet().iterator(); iterator.hasNext();)
            if (position > ((Integer) iterator.next()).intValue())
                headersBefore++;

        return position - headersBefore;
    }

    public Object[] getSections() {
        return null;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (getItemViewType(position) != 1) {
            // Header rows are always freshly inflated; the passed view is not reused.
            TextView textview = (TextView) inflater.inflate(itemLayoutRes, null);
            String title = (String) sectionPositions.get(position);
            // Subclasses can override getSectionLabel to turn a section value into display text;
            // null falls back to the raw value.
            String label = getSectionLabel(title);
            if (label == null)
                label = title;
            textview.setText(label);
            view = textview;
        } else {
            Cursor cursor = (Cursor) getItem(position);
            if (cursor == null) {
                view = inflater.inflate(itemLayoutRes, null);
            } else {
                // The list position is converted to its cursor row before the base class binds the
                // view.
                int row = getSectionForPosition(position);
                cursor.moveToPosition(row);
                view = super.getView(row, view, parent);
            }
        }

        return view;
    }

    public int getViewTypeCount() {
        // One type for headers and one for data rows, matching getItemViewType.
        return 2;
    }

    public String getSectionLabel(Object section) {
        // Returns null here, so headers show the raw section value unless a subclass overrides
        // this.
        return null;
    }

    public void changeCursor(Cursor cursor) {
        // The observer is removed from the old cursor before super.changeCursor, which closes that
        // cursor.
        if (getCursor() != null)
            getCursor().unregisterDataSetObserver(contentObserver);
        super.changeCursor(cursor);
        if (cursor != null) {
            buildSections();
            sortSectionLetters();
            cursor.registerDataSetObserver(contentObserver);
        } else {
            // A null cursor leaves no headers, so getCount drops to the base count.
            sectionPositions.clear();
            sectionLetters.clear();
        }
    }

}
