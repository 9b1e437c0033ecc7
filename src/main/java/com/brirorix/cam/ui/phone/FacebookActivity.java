/*
 * Hosts a FacebookFragment in the single-pane base activity and leaves the options menu empty. The
 * first press of the search key is consumed, and repeats go to the default handler. The remaining
 * overrides only call through to the superclass.
 */
package com.brirorix.cam.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.brirorix.cam.ui.BaseSinglePaneActivity;
import com.brirorix.cam.ui.FacebookFragment;

public class FacebookActivity extends BaseSinglePaneActivity {
	
    @Override
    protected final Fragment createFragment() {
        return new FacebookFragment();
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
    }
}
