/*
 * ActionBarHelper implements this, handing on its activity and that activity's resources.
 */
package com.brirorix.cam.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * What a MenuItemImpl needs from its owner: the context its strings come from and its resources.
 */
public interface ContextProvider {

	Context getContext();

	Resources getResources();
}
