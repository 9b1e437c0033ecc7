package com.brirorix.cam.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.brirorix.cam.R;

/**
 * Holder for the sponsored advertisement rows
 */
public class SponsoredViewHolder implements StoreItem {

    private TextView storeIdView;
    private TextView chooserTypeView;
    private TextView sponsoredNameView;
    private TextView sponsoredDescView;
    
	private int selected; //tells which row is selected
	private int position; //position of the row

    /**
     * Constructs and sets the sponsored ad details
     * 
     * @param view
     */
    public SponsoredViewHolder(View view) {
        // No click listener is set here; the hidden id and chooser type views are only filled in
        // by bind.
        storeIdView = (TextView) view.findViewById(R.id.TextView_hidden_store_id);
        chooserTypeView = (TextView) view.findViewById(R.id.TextView_hidden_store_chooser_type);
        sponsoredNameView = (TextView) view.findViewById(R.id.TextView_sponsored_name);
        sponsoredDescView = (TextView) view.findViewById(R.id.TextView_sponsored_desc);
    }

    /**
     * Sets the selected row and position of the sponsored ad
     * 
     * @param selectedPos
     * @param pos
     */
    public final void setSelection(int selectedPos, int pos) {
    	// Both start at 0, so a holder bound before this call is highlighted.
    	selected = selectedPos;
    	position = pos;
    }
    
    /**
     * Binds the sponsored views to the given cursor data
     * 
     * @param cursor
     * @param view
     */
    public final void bind(Cursor cursor, View view) {       
        // Columns: 1 store id, 14 chooser type, 2 name, 17 description.
        storeIdView.setText(cursor.getString(1));
        chooserTypeView.setText(cursor.getString(14));
        sponsoredNameView.setText(cursor.getString(2));        
        sponsoredDescView.setText(cursor.getString(17));
        
        if (position == selected) {
            // Sponsored rows use the search_row drawables, not the small row ones.
            view.setBackgroundResource(R.drawable.search_row_selected);
        } else {
            view.setBackgroundResource(R.drawable.search_row_cell_light);
        }
        
    }

}
