/*
 * An activity creates one helper and calls it in order: configure for title and home behaviour,
 * postCreate after its content view is set, then setupActionBar before any addActionButton.
 * setActionBarTitle can follow at any time. On API 11 and up every call goes to the activity's
 * ActionBar. Below that the helper builds its own views, and title, homeAsUp and those views are
 * the state the calls share.
 */
package com.brirorix.cam.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action bar of every screen. From API 11 on, the framework's own action bar does the work.
 * Below that, postCreate puts a plain bar (home icon, title, action buttons) above the content.
 * It is created with the activity, before its window exists.
 */
public final class ActionBarHelper implements ContextProvider {

	/**
	 * The activity; a tap on the compat home icon reaches it as an options item.
	 */
	final Activity callback;
	/**
	 * Kept so a compat bar built later can still show the title set by configure or
	 * setActionBarTitle.
	 */
	private CharSequence title;
	/**
	 * Read when postCreate builds the compat home button, so on old devices configure must run
	 * before postCreate to take effect there.
	 */
	private boolean homeAsUp;
	private LinearLayout compatBar;
	private TextView titleView;
	private LinearLayout actionButtons;

	private ActionBarHelper(Activity activity) {
		this.callback = activity;
	}

	public static ActionBarHelper create(Activity activity) {
		return new ActionBarHelper(activity);
	}

	/**
	 * API level 11 is the first with a framework ActionBar.
	 */
	private static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public Context getContext() {
		return callback;
	}

	public Resources getResources() {
		return callback.getResources();
	}

	/**
	 * Neither bar takes a key, so the activity handles them all.
	 */
	public static boolean handleKeyDown(int keyCode) {
		return false;
	}

	public void postCreate() {
		// Returns on API 11 and up, and on repeat calls, so the compat bar is built at most once.
		if (hasActionBar() || compatBar != null)
			return;
		compatBar = new LinearLayout(callback);
		compatBar.setGravity(Gravity.CENTER_VERTICAL);
		ImageButton home = new ImageButton(callback);
		// The home button shows the application's icon, not the iconRes given to configure.
		home.setImageResource(callback.getApplicationInfo().icon);
		// Up leaves the screen; otherwise the tap goes to the activity as the home item.
		home.setOnClickListener(homeAsUp ? new DismissClickListener(this) : new MenuItemClickListener(this,
				new MenuItemImpl(this, android.R.id.home, 0, callback.getTitle())));
		compatBar.addView(home);
		titleView = new TextView(callback);
		titleView.setText(title != null ? title : callback.getTitle());
		// Zero width with weight 1 lets the title take all the room between the home icon and the
		// action buttons.
		compatBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// The layout set in onCreate moves below the bar.
		ViewGroup content = (ViewGroup) callback.findViewById(android.R.id.content);
		LinearLayout column = new LinearLayout(callback);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(compatBar);
		// Always takes child 0, since removing it shifts the rest down; each moved child gets zero
		// height and weight 1 to fill the space under the bar.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		content.addView(column);
	}

	/**
	 * The framework builds the options menu from the activity's items in both cases.
	 */
	public boolean createOptionsMenu(Menu menu) {
		return false;
	}

	public boolean selectOptionsItem(MenuItem item) {
		// Handles the home item only when homeAsUp is set; everything else, and home without up,
		// is left to the activity.
		if (item.getItemId() == android.R.id.home && homeAsUp) {
			dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Leaves the screen, as "up" does.
	 */
	void dismiss() {
		callback.finish();
	}

	/**
	 * On old devices this only records title and homeAsUp; iconRes and showHome have no effect
	 * there.
	 */
	public void configure(CharSequence title, int iconRes, boolean showHome, boolean homeAsUp) {
		this.title = title;
		this.homeAsUp = homeAsUp;
		// getActionBar can be null, e.g. for a theme without an action bar, so each framework call
		// is guarded.
		ActionBar bar = hasActionBar() ? callback.getActionBar() : null;
		if (bar != null) {
			bar.setTitle(title);
			if (iconRes != 0)
				bar.setIcon(iconRes);
			bar.setDisplayShowHomeEnabled(showHome);
			bar.setDisplayHomeAsUpEnabled(homeAsUp);
		}
	}

	/**
	 * Makes room for action buttons at the right end of the bar.
	 */
	public void setupActionBar() {
		// Builds the button container once; repeat calls keep the buttons already added.
		if (actionButtons != null)
			return;
		actionButtons = new LinearLayout(callback);
		ActionBar bar = hasActionBar() ? callback.getActionBar() : null;
		if (bar != null) {
			bar.setCustomView(actionButtons, new ActionBar.LayoutParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			bar.setDisplayShowCustomEnabled(true);
		} else if (compatBar != null) {
			compatBar.addView(actionButtons);
		}
	}

	/**
	 * setupActionBar must run first; until then actionButtons is null and this throws.
	 */
	public void addActionButton(int drawableRes, int descriptionRes, View.OnClickListener listener) {
		ImageButton button = new ImageButton(callback);
		button.setImageResource(drawableRes);
		// descriptionRes must be a string resource, since it is resolved here through getString.
		button.setContentDescription(callback.getString(descriptionRes));
		button.setOnClickListener(listener);
		actionButtons.addView(button);
	}

	/**
	 * Opens the system search; its query comes back to the activity as an ACTION_SEARCH intent.
	 */
	public void showSearch() {
		callback.onSearchRequested();
	}

	public void setActionBarTitle(String title) {
		// Stored as well as shown, so a compat bar built later by postCreate picks it up.
		this.title = title;
		ActionBar bar = hasActionBar() ? callback.getActionBar() : null;
		if (bar != null)
			bar.setTitle(title);
		// titleView exists only on old devices after postCreate.
		if (titleView != null)
			titleView.setText(title);
	}
}
