package com.brirorix.cam.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorix.cam.R;
import com.brirorix.cam.util.AppState;

/**
 * Holder for the Store Listing views
 */
public class StoreViewHolder implements StoreItem {

    private Cursor cursor;
    StoreListener listener;
    TextView storeIdView;
    TextView chooserTypeView;
    private TextView nameView;
    private TextView distanceView;
    TextView favouriteFlagView;
    private ImageView favoriteIconView;
    private TextView couponCountView;
    private TextView couponTitleView;

	private int selected; //tells which row is selected
	private int position; //position of the row
	private ImageView logoView;

    /**
     * Constructs the holder and sets up click listeners
     * 
     * @param listener
     * @param view
     */
    public StoreViewHolder(StoreListener listener, View view) {
        
        this.listener = listener;
        
        // pointer to hidden fields
        storeIdView = (TextView) view.findViewById(R.id.TextView_hidden_store_id);
        // Hidden text views hold the store id and chooser type so StoreClickListener can read them
        // back from the row on click.
        chooserTypeView = (TextView) view.findViewById(R.id.TextView_hidden_store_chooser_type);

        // Cached views with wrapper row
        nameView = (TextView) view.findViewById(R.id.TextView_restaurantName);
        distanceView = (TextView) view.findViewById(R.id.TextView_restaurantDistance);
        favouriteFlagView = (TextView) view.findViewById(R.id.TextView_hidden_store_favourite_flag);
        favoriteIconView = (ImageView) view.findViewById(R.id.ImageView_favoriteIcon);
        couponCountView = (TextView) view.findViewById(R.id.TextView_coupon_count);
        couponTitleView = (TextView) view.findViewById(R.id.TextView_coupon_title);
        logoView = (ImageView) view.findViewById(R.id.ImageView_store_logo);

        // Sets click listener on the favorite icon
        favoriteIconView.setOnClickListener(new StoreClickListener(this));
    }

    /**
     * Sets selection so that the holder can highlight the correct row 
     * based on selection.
     * 
     * @param selectedPos
     * @param pos of the row
     */
    public final void setSelection(int selectedPos, int pos) {
    	// Both values start at 0, so call this before bind; bind highlights the row only when the
    	// two are equal.
    	selected = selectedPos;
    	position = pos;
    }

    /**
     * Binds the View 
     * 
     * @param cursor
     * @param view
     */
    public final void bind(Cursor cursor, View view) {
        this.cursor = cursor;
        
        // Columns read: 1 store id, 14 chooser type, 2 name, 12 favourite flag, 19 coupon title,
        // 18 coupon count, 10 distance, 16 image URL.
        storeIdView.setText(cursor.getString(1));
        chooserTypeView.setText(cursor.getString(14));
        
        nameView.setText(cursor.getString(2));
        
        favouriteFlagView.setText(cursor.getString(12));
        
        couponTitleView.setText(cursor.getString(19));
        couponCountView.setText(cursor.getString(18));

        distanceView.setText(cursor.getString(10) + " mi");
        
        String imageUrl = cursor.getString(16);
        if (!TextUtils.isEmpty(imageUrl)) {
        	// The whole URL is lowercased, then every ".jpg" (or, failing that, ".jpeg") becomes
        	// ".png"; "Logo.JPG" turns into "logo.png".
        	imageUrl = imageUrl.toLowerCase();
			if (imageUrl.contains(".jpg")) {
				imageUrl = imageUrl.replace(".jpg", ".png");
			} else if (imageUrl.contains(".jpeg")) {
				imageUrl = imageUrl.replace(".jpeg", ".png");
			}
		} else {
			// A null or empty URL is passed on as an empty string.
			imageUrl = "";
		}
        
		AppState.imageLoader.loadImage(imageUrl, logoView);
        
        String favourite = cursor.getString(12);
        // Only the exact text "1" counts as a favourite; both branches set the icon because bind
        // may run again on the same views.
        if (favourite.equalsIgnoreCase("1")) {
            favoriteIconView.setBackgroundResource(R.drawable.ic_favorite_enable);
        } else {
            favoriteIconView.setBackgroundResource(R.drawable.ic_favorite_disable);
        }

        if (position == selected) {
            view.setBackgroundResource(R.drawable.row_selected_small);
        } else {
            view.setBackgroundResource(R.drawable.row_cell_light_small);
        }

    }

}
