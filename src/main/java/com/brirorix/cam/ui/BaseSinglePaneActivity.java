package com.brirorix.cam.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brirorix.cam.R;

/**
 * This represents a activity with single pane using
 * Fragments that is useful for both Phone and Tablet
 */
public abstract class BaseSinglePaneActivity extends BaseActivity {

	private Fragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup layout and actionbar
		setContentView(R.layout.activity_singlepane_empty);
		final String label = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		// A title passed in the launching intent wins over the activity's own title.
		actionBarHelper.configure(label != null ? label : getTitle(), 0, true, false);

		if (savedInstanceState == null) {
			// If we're being created for the first time, place in "content" fragment
			contentFragment = createFragment();
			contentFragment.setArguments(intentToFragmentArguments(getIntent()));
			// On recreation the fragment manager restores this fragment, so it is added only on
			// first creation; contentFragment stays null then.
			getSupportFragmentManager().beginTransaction().add(R.id.root_container, contentFragment, "currentFragment").commit();
		}

	}

	/**
	 * Convert {@link Intent} into {@link Fragment} arguments.
	 */
	private static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();		
		if (intent == null) {
			return arguments;
		}		
		final Uri data = intent.getData();
		if (data != null) {
			// The data URI goes under _uri, alongside the extras copied below.
			arguments.putParcelable("_uri", data);
		}
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// Extras are copied after the URI, so an extra named _uri replaces it.
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}


	/**
	 * Implement this method. It needs to return the fragment to be used
	 * in the single pane layout. This will only be called once, when the
	 * activity is being set up. If the activity is being recreated on
	 * configuration change, the fragment will be automatically recreated.
	 */
	protected abstract Fragment createFragment();
}
