/*
 * Static helpers that show a short toast centred on screen, from either a string resource id or a
 * given message. Both build, centre and show the toast the same way.
 */
package com.brirorix.cam.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {

	public static void showToast(final int resId, final Context context) {
		// The resource id is resolved through the given Context before the toast is built.
		final Toast toast = Toast.makeText(context, context.getResources()
				.getString(resId), Toast.LENGTH_SHORT);
		// The zero offsets keep the toast at the exact centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToastMessage(final String message,
			final Context context) {
		final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
