/*
 * Caches one list row's views at construction. On each bind it fills them from the cursor's
 * current row and chooses the row background by comparing the row's position with the selected
 * one. The call and map icons get listeners built around this holder, so they see the cursor and
 * position saved by the most recent bind. Call setPositions before bind, or the highlight uses the
 * positions from the previous binding.
 */
package com.brirorix.cam.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorix.cam.R;

public class StoreRowHolder implements StoreItem {
    private final String logTag = StoreRowHolder.class.getSimpleName();
    private int position;
    private int selectedPosition;

    Cursor cursor;
    // The cursor position of the bound row; the adapter moves the shared cursor on.
    int cursorPosition;
    private TextView hiddenStoreIdView;
    private TextView hiddenChooserTypeView;
    private TextView storeNameView;
    private TextView addressLine1View;
    private TextView addressLine2View;
    
	TextView phoneView;
    private TextView distanceView;
    private ImageView callButton;
    private ImageView mapButton;

    StoreListener callbacks;

    /**
     * All view lookups and click listeners are set up once here, so bind only writes text and
     * backgrounds; the row layout must contain every id looked up.
     */
    public StoreRowHolder(StoreListener callbacks, View row) {
        this.callbacks = callbacks;

        hiddenStoreIdView = ((TextView) row.findViewById(R.id.TextView_hidden_store_id));
        hiddenChooserTypeView = ((TextView) row.findViewById(R.id.TextView_hidden_store_chooser_type));

        storeNameView = ((TextView) row.findViewById(R.id.TextView_store_name));
        addressLine1View = ((TextView) row.findViewById(R.id.TextView_addressLine1));
        addressLine2View = ((TextView) row.findViewById(R.id.TextView_addressLine2));
        phoneView = (TextView) row.findViewById(R.id.TextView_phoneNumber);
        distanceView = (TextView) row.findViewById(R.id.TextView_store_distance);

        callButton = (ImageView) row.findViewById(R.id.ImageView_call_store);
        mapButton = ((ImageView) row.findViewById(R.id.ImageView_map_store));

        callButton.setOnClickListener(new CallStoreClickListener(this));
        mapButton.setOnClickListener(new MapStoreClickListener(this));
    }

    public final void setPositions(int selectedPosition, int position) {
        this.selectedPosition = selectedPosition;
        this.position = position;
    }

    /**
     * Column indices are positional: in TBL_STORE's own order 1 is STORE_ID, 2 STORE_NAME, 3
     * ADDRESS, 7 PHONE, 10 DISTANCE and 14 STORE_CHOOSER, so the cursor's projection must follow
     * that order.
     */
    public final void bind(Cursor cursor, View row) {
        this.cursor = cursor;
        cursorPosition = cursor.getPosition();

        hiddenStoreIdView.setText(cursor.getString(1));
        hiddenChooserTypeView.setText(cursor.getString(14));
        storeNameView.setText(cursor.getString(2));
        addressLine1View.setText(cursor.getString(3));
        
        // Joins city, state and zip from columns 4 to 6, so Austin, TX and 78701 give "Austin ,TX
        // 78701".
        String add2_str = cursor.getString(4) + " ," + cursor.getString(5)+ " " + cursor.getString(6) ;
        addressLine2View.setText(add2_str);
        
        phoneView.setText(cursor.getString(7));
        distanceView.setText(cursor.getString(10) + " mi");

        // Both positions start at 0, so a holder bound before any setPositions call is drawn as
        // selected.
        if (position == selectedPosition) {
            row.setBackgroundResource(R.drawable.row_selected);
        } else {
            row.setBackgroundResource(R.drawable.row_cell_light_small);
        }
    }
}
