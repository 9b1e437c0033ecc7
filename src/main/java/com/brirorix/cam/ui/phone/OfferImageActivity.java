/*
 * Hosts a CouponImageFragment, found by its 'currentFragment' tag in onPostCreate, and ties its ad
 * views to the activity's lifecycle. Ads are set up and attached on resume, then cleared and
 * removed on pause. It shows no options menu and consumes the first search key press.
 */
package com.brirorix.cam.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.brirorix.cam.ui.BaseSinglePaneActivity;
import com.brirorix.cam.ui.CouponImageFragment;

public class OfferImageActivity extends BaseSinglePaneActivity {
	
	private CouponImageFragment offerFragment;

    @Override
    protected final Fragment createFragment() {
        return new CouponImageFragment();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		setupAds(true);
		offerFragment.attachAdViews();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		clearAdViews();
		offerFragment.removeAdViews();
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
		return super.onOptionsItemSelected(item);
	}


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs before the first onResume, so the fragment field is set before
        // attachAdViews is called.
        offerFragment = (CouponImageFragment)getSupportFragmentManager().findFragmentByTag("currentFragment");
    }

}
