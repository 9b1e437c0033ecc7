package com.brirorix.cam.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorix.cam.R;
import com.brirorix.cam.util.AppState;

/**
 * Holder to display details of the Store
 */
public class SearchStoreViewHolder implements StoreItem {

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
	private Cursor cursor;
	private String favoriteFlag;
	private String storeId;
    /**
     * Copies of the bound row's columns; StoreRowClickListener builds its Store from these fields
     * rather than from the cursor.
     */
    String description;
    String category;
    String logoKey;
    String street;
    String distance;
    String latitude;
    String imageUrl;
    String longitude;
    String name;
    String city;
    String state;
    String zip;
    String phoneNumber;
    String website;
	
    /**
     * Constructs the holder and attaches a click listener
     * 
     * @param listener
     * @param view
     */
    public SearchStoreViewHolder(StoreListener listener, View view) {
        
        this.listener = listener;
        
        // pointer to hidden fields
        storeIdView = (TextView) view.findViewById(R.id.TextView_hidden_store_id);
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
        favoriteIconView.setOnClickListener(new StoreRowClickListener(this));
    }

    /**
	 * Setting Selected STORE Position 
	 * 
	 * @param selectedPos
	 * @param pos
	 */
    public final void setSelection(int selectedPos, int pos) {
    	// Both start at 0, so a holder bound before this call is drawn as selected.
    	selected = selectedPos;
    	position = pos;
    }

    /**
	 * Setting the stores information in holder's views
	 * 
	 * @param cursor
	 * @param view
	 */
    public final void bind(Cursor cursor, View view) {
        this.cursor = cursor;
        // Column map (TBL_STORE): 17 description, 11 category, 11 logo key, 3 street, 10 distance, 8
        // latitude, 16 image URL, 9 longitude, 2 name, 4 city, 5 state, 6 zip, 7 phone, 13 website, 1
        // store id, 12 favourite flag.
        description= cursor.getString(17);
        category= cursor.getString(11);
        logoKey = cursor.getString(11);
        street= cursor.getString(3);
        distance= cursor.getString(10);
        latitude= cursor.getString(8);
        imageUrl = cursor.getString(16);
        longitude= cursor.getString(9);
        name = cursor.getString(2);
        city = cursor.getString(4);
        state= cursor.getString(5);
        zip= cursor.getString(6);
        phoneNumber= cursor.getString(7);
        website= cursor.getString(13);
        storeId = cursor.getString(1);
        favoriteFlag = cursor.getString(12);
        
        storeIdView.setText(storeId);
        chooserTypeView.setText(cursor.getString(14));
        
        nameView.setText(cursor.getString(2));
        
        favouriteFlagView.setText(favoriteFlag);
        
        couponTitleView.setText(cursor.getString(19));
        couponCountView.setText(cursor.getString(18));
        
        // Distance must be exactly "0" to hide; "0.0" still shows as "0.0 mi".
        if ((chooserTypeView.getText().toString().equalsIgnoreCase("16")) || (chooserTypeView.getText().toString().equalsIgnoreCase("20")) || (chooserTypeView.getText().toString().equalsIgnoreCase("22")) || (chooserTypeView.getText().toString().equalsIgnoreCase("21")) || (chooserTypeView.getText().toString().equalsIgnoreCase("23")) || (distance.equalsIgnoreCase("0")))		
        {
            // Hide distance for chooser types 16, 20, 21, 22, 23 or a zero distance
            distanceView.setVisibility(View.GONE);
        }
        else
        {
            // Display distance in mi for other search results
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(distance  + " mi");
        }
       
        // Skipped when the layout has no logo view, since findViewById then returns null.
        if(logoView != null)
        {
        logoView.setFocusable(false);
        logoView.setClickable(false);
        logoView.setBackgroundColor(Color.TRANSPARENT );
        // Clears any background and image left from a previous bind before the bitmap is looked up.
        logoView.setBackgroundResource(0);
        logoView.setImageDrawable(null);
        int logoKeySize = AppState.logoKeys.size();
        int logoBitmapsSize = AppState.logoBitmaps.size();
        String keyHolder = cursor.getString(11);
       
       if(logoKeySize > 0 && logoBitmapsSize > 0)
           {
           // logoKeys and logoBitmaps are parallel lists; the loop stops at the shorter one,
           // matches keys ignoring case and does not break, so the last match wins. With no match,
           // the view shows no logo.
           for(int i=0; i<logoKeySize && i<logoBitmapsSize; i++)
           {
               String key = AppState.logoKeys.get(i).toString();
               if(key.equalsIgnoreCase(keyHolder))
               {
           
                    if(AppState.logoBitmaps.get(i) != null )
                    {
                    logoView.setImageBitmap(AppState.logoBitmaps.get(i));
                    }       
            
                }
            }
        }
    }
        String favourite = cursor.getString(12);
        // Only "1" marks a favourite; both branches set the icon because the same views are bound
        // again for other rows.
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
