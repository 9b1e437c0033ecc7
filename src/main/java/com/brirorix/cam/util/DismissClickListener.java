/*
 * Click listener that dismisses the ActionBarHelper it was built with, whichever view was clicked.
 */
package com.brirorix.cam.util;

import android.view.View;

final class DismissClickListener implements View.OnClickListener{
	private ActionBarHelper owner;
	
	DismissClickListener(ActionBarHelper owner){
		this.owner=owner;
	}
	public final void onClick(View v){
        this.owner.dismiss();
    }
}
