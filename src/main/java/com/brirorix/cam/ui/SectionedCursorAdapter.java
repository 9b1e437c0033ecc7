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

/**
 * Shows a header row before each run of cursor rows that share a value in sectionColumn, so list
 * positions count headers and cursor rows together.
 */
public abstract class SectionedCursorAdapter extends CursorAdapter implements SectionIndexer {

    private static final String TAG = SectionedCursorAdapter.class.getSimpleName();
    private final LayoutInflater inflater;
    private final int itemLayoutRes;
    private final int sectionColumn;
    LinkedHashMap sectionPositions;
    ArrayList sectionLetters;
    private String[] sectionTitles;
    private DataSetObserver contentObserver;

    public SectionedCursorAdapter(Context context, Cursor cursor, int itemLayout, int sectionColumnIndex) {
        super(context, cursor);
        sectionPositions = new LinkedHashMap();
        sectionLetters = new ArrayList();
        contentObserver = new CursorChangeObserver(this);
        if (cursor != null) {
            itemLayoutRes = itemLayout;
            sectionColumn = sectionColumnIndex;
            inflater = LayoutInflater.from(context);
            // Headers are built before sorting, because sortSectionLetters copies whatever
            // buildSections collected.
            buildSections();
            sortSectionLetters();
            cursor.registerDataSetObserver(contentObserver);
            return;
        } else {
            itemLayoutRes = itemLayout;
            sectionColumn = sectionColumnIndex;
            inflater = LayoutInflater.from(context);
            return;
        }
    }

    /**
     * Each header key is the list position it occupies: cursor row i plus the j headers already
     * placed. For values A, A, B, headers go at 0 and 3 and the rows sit at 1, 2 and 4.
     */
    final void buildSections() {
        String s = "";
        Cursor cursor = getCursor();
        sectionPositions.clear();
        sectionLetters.clear();
        // Rewinds so the scan covers every row wherever earlier readers left the cursor.
        cursor.moveToPosition(-1);
        int j = 0;
        int i = 0;
        while (cursor.moveToNext()) {
            String s1 = cursor.getString(sectionColumn);
            if (!s1.equals(s)) {
                LinkedHashMap linkedhashmap = sectionPositions;
                int k = i + j;
                int l = j + 1;
                linkedhashmap.put(Integer.valueOf(k), s1);
                j = l;
                s = s1;
            }
            // Letters come from column 2, not sectionColumn. One letter is collected per row,
            // duplicates included.
            s1 = cursor.getString(2);
            if (!TextUtils.isEmpty(s1))
                sectionLetters.add(s1.substring(0, 1));
            i++;
        }
    }

    /**
     * Must run after buildSections. sectionTitles is a snapshot and does not follow later changes
     * to sectionLetters.
     */
    final void sortSectionLetters() {
        Collections.sort(sectionLetters);
        sectionTitles = new String[sectionLetters.size()];
        sectionLetters.toArray(sectionTitles);
    }

    public int getCount() {
        // Each header adds one row on top of the cursor rows.
        return super.getCount() + sectionPositions.size();
    }

    // Type 0 is a section header row, type 1 a row backed by the cursor.
    public int getItemViewType(int i) {
        // getPositionForSection returns i + 1 only for header positions, so a mismatch marks a
        // header.
        return i != getPositionForSection(i) ? 0 : 1;
    }

    public Object getItem(int i) {
        if (getItemViewType(i) == 1)
            return super.getItem(getSectionForPosition(i));
        else
            return super.getItem(i);
    }

    public boolean isEnabled(int i) {
        boolean flag = true;
        if (getItemViewType(i) != 1)
            flag = false;
        return flag;
    }

    public int getPositionForSection(int i) {
        return sectionPositions.containsKey(Integer.valueOf(i)) ? i + 1 : i;
    }

    /**
     * Turns a list position into a cursor row by subtracting the headers placed before it. With
     * headers at 0 and 3, position 4 maps to row 2.
     */
    public int getSectionForPosition(int i) {
        int j = 0;
        for (Iterator iterator = sectionPositions.keySet().iterator(); iterator.hasNext();)
            if (i > ((Integer) iterator.next()).intValue())
                j++;

        return i - j;
    }

    public Object[] getSections() {
        return null;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        if (getItemViewType(i) != 1) {
            // Header rows are inflated fresh on every call and never reuse convertView.
            // itemLayoutRes must have a TextView at its root.
            TextView textview = (TextView) inflater.inflate(itemLayoutRes, null);
            String title = (String) sectionPositions.get(i);
            String s = getSectionLabel(title);
            TextView textview1 = (TextView) textview;
            if (s == null)
                s = title;
            textview1.setText(s);
            view = textview;
        } else {
            Cursor cursor = (Cursor) getItem(i);
            if (cursor == null) {
                view = inflater.inflate(itemLayoutRes, null);
            } else {
                int j = getSectionForPosition(i);
                // Positions the cursor on the mapped row before delegating, so binding reads that
                // row.
                cursor.moveToPosition(j);
                view = super.getView(j, view, viewgroup);
            }
        }

        return view;
    }

    public int getViewTypeCount() {
        // Must match the two values that getItemViewType returns, 0 and 1.
        return 2;
    }

    /**
     * Subclasses may relabel headers. Returning null shows the raw column value.
     */
    public String getSectionLabel(Object obj) {
        return null;
    }

    public void changeCursor(Cursor cursor) {
        // Detaches from the old cursor first, so its changes no longer rebuild headers for the new
        // one.
        if (getCursor() != null)
            getCursor().unregisterDataSetObserver(contentObserver);
        super.changeCursor(cursor);
        if (cursor != null) {
            buildSections();
            sortSectionLetters();
            cursor.registerDataSetObserver(contentObserver);
        } else {
            // With no cursor there are no headers, so getCount equals the cursor count alone.
            sectionPositions.clear();
            sectionLetters.clear();
        }
    }

}
