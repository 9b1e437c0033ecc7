/*
 * Hosts an OffersFragment and routes its call and map menu items to it. The fragment is looked up
 * by its 'currentFragment' tag in onPostCreate. Ads are set up and shown on resume, then cleared
 * and hidden on pause, so each pair of calls follows the activity's visibility. The first search
 * key press is consumed.
 */
package com.brirorix.cam.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brirorix.cam.R;
import com.brirorix.cam.ui.BaseSinglePaneActivity;
import com.brirorix.cam.ui.OffersFragment;

public class LocalOffersActivity extends BaseSinglePaneActivity {
	
	private OffersFragment offersFragment;

    @Override
    protected final Fragment createFragment() {
        return new OffersFragment();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.call_menu_items, menu);
    	menuInflater.inflate(R.menu.map_menu_items, menu);
		return true;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		setupAds(true);
		offersFragment.showAds();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		clearAdViews();
		offersFragment.hideAds();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                if (event.getRepeatCount() == 0) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Call and map return true even when the fragment was not found; any other item goes to
		// the superclass.
		if (item.getItemId() == R.id.menu_call) {
			if (offersFragment != null)
				offersFragment.dialStorePhone();
		}  else if (item.getItemId() == R.id.menu_map) {
			if (offersFragment != null)
				offersFragment.openStoreMap();
		}  else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs before the first onResume, so this field is set before showAds is
        // first called.
        offersFragment = (OffersFragment)getSupportFragmentManager().findFragmentByTag("currentFragment");
    }

}
