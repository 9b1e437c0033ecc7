/*
 * Hosts a SetLocationFragment, found by its tag in onPostCreate, with cancel and setting menu
 * items. Leaving by back or by cancel first calls saveLocation on the fragment, so the chosen
 * location is kept either way. The setting item opens the fragment's zip code dialog.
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
import com.brirorix.cam.ui.SetLocationFragment;

public class SetLocationActivity extends BaseSinglePaneActivity {
	
	private SetLocationFragment settingsFragment;

    @Override
    protected final Fragment createFragment() {
        return new SetLocationFragment();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.cancel_menu_items, menu);
    	menuInflater.inflate(R.menu.setting_menu_items, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                if (event.getRepeatCount() == 0) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    // Saves first, then breaks out so the superclass still receives the back key.
                    settingsFragment.saveLocation();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_cancel) {
			if (settingsFragment != null) {
				settingsFragment.saveLocation();
				// finish runs only when the fragment was found.
				finish();
			}
		} else {
			// The setting item opens the dialog and then returns the superclass result rather than
			// true.
			if (item.getItemId() == R.id.menu_setting && settingsFragment != null) {
				settingsFragment.showZipCodeDialog();
			}
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        settingsFragment = (SetLocationFragment)getSupportFragmentManager().findFragmentByTag("currentFragment");
    }

}
