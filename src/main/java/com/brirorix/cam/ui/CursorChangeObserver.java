/*
 * Keeps a SectionedCursorAdapter's header map and letter list in step with its cursor.
 */
package com.brirorix.cam.ui;

import android.database.DataSetObserver;

final class CursorChangeObserver extends DataSetObserver {

    private SectionedCursorAdapter adapter;

    CursorChangeObserver(SectionedCursorAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        // Sections are rebuilt before the letters are sorted, because sorting reads the list that
        // rebuilding fills.
        adapter.buildSections();
        adapter.sortSectionLetters();
    }

    @Override
    public final void onInvalidated() {
        // Clearing both makes getCount fall back to the bare cursor count.
        adapter.sectionPositions.clear();
        adapter.sectionLetters.clear();
    }
}
