/*
 * Click listener bound to one menu item that reports each click to the owning ActionBarHelper's
 * callback as a selection from the options panel.
 */
package com.brirorix.cam.util;

import android.view.MenuItem;
import android.view.View;
import android.view.Window;

final class MenuItemClickListener implements View.OnClickListener{
	private MenuItem menuItem;
	private ActionBarHelper owner;
	
    MenuItemClickListener(ActionBarHelper owner, MenuItem item) {
        this.owner = owner;
        this.menuItem = item;
    }
    public final void onClick(View v) {
        this.owner.callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, this.menuItem);
    }
}
