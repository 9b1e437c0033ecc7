/*
 * Hosts a LocalStoreFragment, found by its 'currentFragment' tag in onPostCreate, and forwards
 * user actions to it. These are the location, search and refresh menu items, a refresh action
 * button, search intents delivered to onNewIntent, and showing or hiding the ad banner on resume
 * and pause. Back during an active search refreshes the current list; otherwise it shows dialog 6,
 * whose yes button finishes the activity through ExitConfirmListener. Every forward to the
 * fragment checks it for null first.
 */
package com.brirorix.cam.ui.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brirorix.cam.R;
import com.brirorix.cam.ui.BaseSinglePaneActivity;
import com.brirorix.cam.ui.LocalStoreFragment;
import com.brirorix.cam.util.DeviceUtil;

public class LocalStoreActivity extends BaseSinglePaneActivity {
	
	/**
	 * Package-visible so LocalStoreRefreshListener can reach it; null until onPostCreate.
	 */
	LocalStoreFragment searchFragment;

    @Override
    protected final Fragment createFragment() {
        return new LocalStoreFragment();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
   
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.loction_menu_items, menu);
    	menuInflater.inflate(R.menu.default_menu_items, menu);
        // The refresh item is added only when DeviceUtil reports Honeycomb or a tablet and the
        // device is not Jelly Bean.
        if ((DeviceUtil.isHoneycomb() || DeviceUtil.isTablet(this)) && !DeviceUtil.isJellyBean()) {
	    	menuInflater.inflate(R.menu.refresh_menu_items, menu);
        	}
		return true;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// Passes false to setupAds, while the offer screens pass true.
		setupAds(false);
		if (searchFragment != null)
			searchFragment.showAdBanner();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		clearAdViews();
		if (searchFragment != null)
			searchFragment.hideAdBanner();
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
            	// A first back press is always consumed: it either leaves search by refreshing the
            	// list or asks the user to confirm exit. Repeated back events go to the
            	// superclass.
            	if (event.getRepeatCount() == 0) {
                    if (searchFragment != null && searchFragment.isSearchActive()) {
                        searchFragment.refreshCurrentList();
                    } else {
                        // Dialog id 6 is built in onCreateDialog.
                        showDialog(6);
                    }
                    return true;
                } else {
                	 return super.onKeyDown(keyCode, event);
                }

        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_location) {
			if (searchFragment != null)
				searchFragment.openSetLocation();
		} else if (item.getItemId() == R.id.menu_search) {
			// Search does not use the fragment, so it works even before onPostCreate has found
			// one.
			getActionBarHelper().showSearch();
		} else if (item.getItemId() == R.id.menu_refresh) {
			if (searchFragment != null) {
				searchFragment.beginLoad();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	
    
    ////////// handling intent and search on intent/////////
    
    @Override
	public void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see it, then searches only for
		// ACTION_SEARCH; the query is null if the extra is absent.
		this.setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY); 
			if (searchFragment != null) {
				searchFragment.searchStores(query);
			}
		}
	}
    
    
   	/**
   	 * Built when the activity is constructed, but it reads searchFragment only on click, so it
   	 * sees the fragment found later.
   	 */
   	private View.OnClickListener refreshListener = new LocalStoreRefreshListener(this);

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The action bar is set up before the refresh button is added to it.
        getActionBarHelper().setupActionBar();
        getActionBarHelper()
                .addActionButton(R.drawable.ic_title_refresh, R.string.description_refresh, refreshListener);
        searchFragment = (LocalStoreFragment)getSupportFragmentManager()
                .findFragmentByTag("currentFragment");
    }

    @Override
    protected Dialog onCreateDialog(final int dialogId) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        switch (dialogId) {
            case 6:
            	// Yes finishes the activity, no only closes the dialog, and being cancelable lets
            	// back dismiss it as well.
            	String message = getResources().getString(R.string.dialog_exit_tip_calc_message);
                alertBuilder.setIcon(R.drawable.ic_launcher)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.btn_yes),
                                new ExitConfirmListener(this))
                        .setNegativeButton(R.string.btn_no, null);
            // Any other id ends here and gets a builder with nothing set.
            default:
                break;
        }
        // showDialog shows the returned dialog; a restore shows it only if it was showing.
        return alertBuilder.create();
    }
}
