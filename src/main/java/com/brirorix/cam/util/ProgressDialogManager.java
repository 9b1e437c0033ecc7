/*
 * Keeps at most one ProgressDialog showing through static methods. Each show method first
 * dismisses the current dialog, then builds, configures and shows a new one and stores it in a
 * shared static field. Every dialog uses SearchKeyBlocker as its key listener. They differ in
 * whether the user can cancel them and whether they carry the app title and icon.
 */
package com.brirorix.cam.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brirorix.cam.R;

public final class ProgressDialogManager {

	/**
	 * Created on the first getInstance call; the dialog methods are all static and do not use it.
	 */
	private static ProgressDialogManager instance = null;
	/**
	 * The dialog now showing, or null; it keeps its Context referenced until dismissProgress
	 * clears it.
	 */
	private static ProgressDialog progressDialog = null;

	public static ProgressDialogManager getInstance() {
		if (instance == null) {
			instance = new ProgressDialogManager();
		}
		return instance;
	}

    /**
     * One shared listener, since it holds no state.
     */
    private static final DialogInterface.OnKeyListener keyListener = new SearchKeyBlocker();

    public static void showProgress(String msg, Context context) {
        // Dismissing first keeps the previous dialog from staying on screen once the field is
        // overwritten.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnKeyListener(keyListener);
        // Not cancelable, so Back does not close it; only dismissProgress or a later show call
        // removes it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(context.getResources().getString(
                R.string.app_name));
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public static void showCancelableProgress(String msg, Context context,
            DialogInterface.OnCancelListener listener) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnKeyListener(keyListener);
        // Called when the user cancels, which setCancelable(true) allows through Back.
        progressDialog.setOnCancelListener(listener);
        progressDialog.setCancelable(true);
        progressDialog.setTitle(context.getResources().getString(
                R.string.app_name));
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes further calls do nothing until another dialog is shown.
			progressDialog = null;
		}
	}

	/**
	 * Like showProgress, but with no title or icon.
	 */
	public static void showMessageProgress(String msg, Context context) {
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * Configured the same way as showProgress.
	 */
	public static void showTitledProgress(String msg, Context context) {
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(context.getResources().getString(
				R.string.app_name));
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
}
