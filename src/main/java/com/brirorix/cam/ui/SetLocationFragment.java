/*
 * Lets the user choose the search location and radius. The location can be GPS coordinates, a
 * typed zip code, a typed "city, ST" or the stored home zip, and a seek bar sets the distance in
 * miles. Each choice writes the shared AppSettings and AppState values, puts the same values into
 * resultBundle, passes that bundle to appSettings.notifyChanged and closes the activity. While the
 * bar is dragged the radius is held in pendingDistance and is copied to AppSettings.searchRadius
 * on release. A home zip change goes through the request manager, and its result returns in
 * onRequestResult.
 */
package com.brirorix.cam.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.runner.tasks.TaskHost;
import com.brirorix.cam.R;
import com.brirorix.cam.location.LocationTracker;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.util.AppConfig;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ProgressDialogManager;
import com.brirorix.cam.util.ToastHelper;

public class SetLocationFragment extends Fragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, RequestListener {
	private final String TAG;
	private Button gpsButton;
	/**
	 * Radius in miles when the screen resumed; it is compared with AppSettings.searchRadius to
	 * decide radius_change.
	 */
	private int initialDistance;
	private SeekBar distanceBar;
	private TextView distanceLabel;
	private View rootView;
	/**
	 * Id of the home zip request in flight, or -1 when there is none.
	 */
	int requestId;
	private AppSettings appSettings;
	private Handler handler;
	String errorMessage;
	private ProgressDialogManager progressHelper;
	EditText homeZipText;
	private Button useThisLocationButton;
	private Button useHomeLocationButton;
	EditText userLocationText;
	SharedPreferences preferences;
	/**
	 * Radius in miles shown in the label during a drag, always the bar progress + 1.
	 */
	private int pendingDistance;
	SkeletonRequestManager requestManager;
	private String city;
	private String state;
	/**
	 * Created once in onCreate and reused for every notifyChanged call, so keys put by earlier
	 * clicks stay in it.
	 */
	private Bundle resultBundle;

	public SetLocationFragment() {
		this.TAG = SetLocationFragment.class.getSimpleName();
		this.city = "";
		this.state = "";
		this.requestId = -1;
		this.pendingDistance = 0;
	}

	/**
	 * Counts ',' characters: "Springfield, IL" gives 1 and "Springfield, Sangamon, IL" gives 2,
	 * which fails the city/state check.
	 */
	private static int countCommas(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ',') {
				count++;
			}
		}
		return count;
	}

	static void clearLocalDownloadTime(SetLocationFragment fragment, long time) {
		// commit writes the 0 synchronously before the method returns.
		fragment.preferences.edit().putLong("local_homezip_downloaded", 0L).commit();
	}

	// Validates the new home zip code and requests an update when it changed.
	static void updateHomeZip(SetLocationFragment fragment, String zip) {
		// Preferences are fetched again from the activity so the comparison sees the currently
		// stored home zip.
		fragment.preferences = fragment.getActivity().getSharedPreferences(
				fragment.getResources().getString(R.string.preferences_name),
				Context.MODE_PRIVATE);
		// Only exactly five digits pass. A zip equal to the stored home zip, ignoring case, does
		// nothing: no toast and no request.
		if (!zip.matches("\\d{5}?")) {
			ToastHelper.showToast(R.string.enter_valid_Zip_code, fragment.getActivity());
		} else if (!zip.equalsIgnoreCase(fragment.preferences.getString("home_zip_code", ""))) {
			if (NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
				AppConfig.initUserData();
				AppConfig.userData.zipCode = zip;
				// The progress dialog is shown through the handler, and the returned id lets
				// onRequestResult pick out this request's result.
				fragment.handler.post(new ShowProgressRunnable(fragment,
						R.string.progress_bar_message_home_zip_updates));
				fragment.requestManager.addListener(fragment);
				fragment.requestId = fragment.requestManager.requestHomeZipUpdate(1, null, (byte) -1, null);
			} else {
				ToastHelper.showToast(R.string.toast_network_not_available, fragment.getActivity());
			}
		}
	}

	static void clearSponsoredDownloadTime(SetLocationFragment fragment, long time) {
		fragment.preferences.edit().putLong("sponsored_local_homezip_downloaded", 0L).commit();
	}

	static void clearDailyDealsDownloadTime(SetLocationFragment fragment, long time) {
		fragment.preferences.edit().putLong("daily_deals_homezip_downloaded", 0L).commit();
	}

	private final Runnable successRunnable = new SaveProfileRunnable(this);

	private final Runnable failureRunnable = new MessageRunnable(this);

	/**
	 * Records the radius choice. With an unchanged radius it falls back to home zip mode
	 * (pendingStatus 1) with the stored home zip, then it notifies and closes the activity.
	 */
	public final void saveLocation() {
		DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);
		// initialDistance is the radius shown in onResume (progress + 1). searchRadius becomes
		// progress + 1 when the bar is released.
		if (this.initialDistance != AppSettings.searchRadius) {
			// With a changed radius, the current pendingStatus is passed on unchanged, so the
			// location mode chosen earlier is kept.
			AppSettings.radiusChanged = true;
			this.resultBundle.putBoolean("radius_change",
					AppSettings.radiusChanged);
			this.resultBundle.putByte("currentDownloadMode",
					AppState.pendingStatus);
		} else {
			AppState.pendingStatus = 1;
			AppSettings.homeZip = this.preferences.getString(
					"home_zip_code", "");
			this.resultBundle.putString("SetLocationHomeZip",
					AppSettings.homeZip);
			this.resultBundle.putByte("currentDownloadMode",
					AppState.pendingStatus);
		}
		this.appSettings.notifyChanged(this.resultBundle);
		getActivity().finish();
	}

	public final void onRequestResult(int requestCode, int resultCode,
			Bundle data) {
		// Results for other ids are ignored. After the listener is removed and the id cleared, the
		// fragment no longer listens until updateHomeZip adds it again.
		if (requestCode == this.requestId) {
			this.handler.post(new DismissLocationProgressRunnable(this));
			this.requestManager.removeListener(this);
			this.requestId = -1;
			// -1 is failure; any other result code posts successRunnable.
			if (resultCode != -1) {
				this.handler.post(this.successRunnable);
			} else {
				if (data != null) {
					// With error code 2 the message comes from AppState.lastMessage; with another
					// code or with no bundle, the network message is used.
					if (data.getInt("com.brirorix.cam.extras.error", -1) == 2)
					{
						this.errorMessage = AppState.lastMessage;
					} else {
						this.errorMessage = getResources().getString(
								R.string.toast_network_not_available);
					}
				} else {
					this.errorMessage = getResources().getString(
							R.string.toast_network_not_available);
				}
				this.handler.post(this.failureRunnable);
			}
		}
	}

	/**
	 * Builds a dialog whose field is prefilled with the stored home zip; the Save, Cancel and key
	 * listeners each receive this fragment.
	 */
	public final void showZipCodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.home_zipcode_popup, null);
		this.homeZipText = (EditText) view
				.findViewById(R.id.homeZipcodeEditText);
		this.homeZipText.setText(this.preferences.getString("home_zip_code", ""));
		builder.setIcon(R.drawable.ic_launcher)
				.setTitle("Home Zipcode")
				.setView(view)
				.setPositiveButton("Save",
						new SaveZipClickListener(this))
				.setNegativeButton("Cancel",
						new DismissClickListener(this))
				.setOnKeyListener(
						new KeyDismissListener(this));
		builder.show();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onClick(View view) {
		// The event parameters are rebuilt on every click: the cache is cleared and then holds
		// only the user id under a resource-named key.
		AppState.cache.clear();
		AppState.cache.put(this.getActivity().getResources().getString(R.string.flurry_user_id), AppConfig
				.getUserId(this.getActivity()));
		// This runs for every click, including taps on the text field, so radius_change is put
		// before any branch runs.
		if (this.initialDistance != AppSettings.searchRadius) {
			AppSettings.radiusChanged = true;
			resultBundle.putBoolean("radius_change", AppSettings.radiusChanged);
		}
		switch (view.getId()) {
		case R.id.ButtonGpsLocation:
			// When the device check in DeviceUtil is true, GPS is refused with a toast and the
			// screen stays open.
			if (DeviceUtil.isAmazonDevice()) {
				ToastHelper.showToast( R.string.toast_gps_feature_not_supported,
						getActivity());
			} else {
				TaskHost
						.logEvent(getResources().getString(R.string.flurry_location_type_gps),
								AppState.cache);
				AppState.pendingStatus = 0;
				// Index 0 goes into AppSettings.latitude and the "setLocationLat" key. Index 1 goes
				// into longitude and "setLocationLong".
				double[] coordinates = LocationTracker
						.getStoredCoordinates(true, getActivity());
				// Concatenating with "" gives the double's string form, so 40.5 becomes "40.5".
				AppSettings.latitude = coordinates[0] + "";
				AppSettings.longitude = coordinates[1] + "";
				this.resultBundle.putString("setLocationLat",
						AppSettings.latitude);
				this.resultBundle.putString("setLocationLong",
						AppSettings.longitude);
				this.resultBundle
						.putByte("currentDownloadMode", AppState.pendingStatus);
				this.appSettings.notifyChanged(this.resultBundle);
				DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);
				getActivity().finish();
			}
			break;
		case R.id.ButtonUseThisLocation:
			TaskHost.logEvent(getResources().getString(
					R.string.flurry_location_type_user_location),
					AppState.cache);
			// Trimmed text of exactly five digits is treated as a zip and sets pendingStatus 3;
			// any other text is tried as "city, ST".
			if (this.userLocationText.getText().toString().trim()
					.matches("\\d{5}?")) {
				String zip = this.userLocationText.getText().toString().trim();
				// locationChanged is true only when the zip differs from both the last entered zip
				// and the home zip (case-insensitive).
				boolean isNewZip = !this.preferences.getString(
						"user_entered_zip", "").equalsIgnoreCase(zip)
						&& !zip.equalsIgnoreCase(this.preferences.getString(
								"home_zip_code", ""));
				if (isNewZip) {
					AppSettings.locationChanged = true;
				} else {
					AppSettings.locationChanged = false;
				}
				AppSettings.enteredZip = this.userLocationText.getText().toString()
						.trim();
				AppState.pendingStatus = 3;
				this.resultBundle.putString("setLocationUserZip", zip);
				this.resultBundle
						.putByte("currentDownloadMode", AppState.pendingStatus);
				// The trimmed zip is stored as user_entered_location, which onCreateView puts back
				// into the field next time.
				this.preferences
						.edit()
						.putString("user_entered_location",
								this.userLocationText.getText().toString()
										.trim()).commit();
				this.appSettings.notifyChanged(this.resultBundle);
				DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);
				getActivity().finish();
			} else {
				String text = this.userLocationText.getText().toString().trim();
				this.city = "";
				this.state = "";
				boolean isCityState = false;
				// Example: "springfield, il" has its comma at index 11 and splits into city
				// "springfield" and state "il". A two-letter state, a non-empty city, exactly one
				// comma and fewer than 40 characters make the text valid.
				int commaIndex = text.indexOf(',');
				if (commaIndex != -1 || commaIndex > 0) {
					this.city = text.substring(0, commaIndex).trim();
					this.state = text.substring(commaIndex + 1).trim();
					isCityState = (this.state.length() == 2)
							&& (this.city.length() > 0) && countCommas(text) == 1 && text.length() < 40;
				}
				if (isCityState) {
					// A valid city and state sets pendingStatus 4 and turns isAdsEnabled on.
					AppState.pendingStatus = 4;
					AppSettings.cityName = this.city;
					AppSettings.stateName = this.state;
					AppSettings.isAdsEnabled = true;
					this.preferences = getActivity().getSharedPreferences(
							getResources().getString(R.string.preferences_name),
							Context.MODE_PRIVATE);
					// The defaults fall back to the entered values, so with nothing stored
					// isNewCityState is false.
					boolean isNewCityState = (!this.city
							.equalsIgnoreCase(this.preferences.getString(
									"user_entered_city", this.city.trim())))
							|| (!this.state.equalsIgnoreCase(this.preferences.getString(
									"user_entered_state", this.state.trim())));
					if (isNewCityState)
						AppSettings.locationChanged = true;
					else {
						AppSettings.locationChanged = false;
					}
					this.resultBundle.putString("setLocationUserCity", this.city);
					this.resultBundle.putString("setLocationUserState", this.state);
					this.resultBundle.putByte("currentDownloadMode", AppState.pendingStatus);
					SharedPreferences.Editor editor = this.preferences.edit();
					// The stored text is the city passed through capitalizeWords, then ", ", then
					// the state in upper case.
					editor.putString("user_entered_location", 
							AppSettings.capitalizeWords(this.city).trim() + ", " + 
							this.state.trim().toUpperCase());
					editor.commit();
					this.appSettings.notifyChanged(this.resultBundle);
					DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);
					getActivity().finish();
				} else {
					// Text that is neither a zip nor a valid city and state keeps the screen open
					// and shows the format dialog.
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setTitle("Wrong format");
					dialog.setMessage("Enter 5 digit zipcode Or city, state");
					dialog.setPositiveButton("OK", null);
					dialog.setIcon(R.drawable.ic_launcher);
					dialog.show();
					DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);
				}
			}

			break;
		case R.id.ButtonUseHomeLocation:
			TaskHost.logEvent(getResources().getString(
					R.string.flurry_location_type_home_location),
					AppState.cache);
			// Home mode is pendingStatus 1, and the home zip is read from preferences, not from
			// the text field.
			AppState.pendingStatus = 1;
			AppSettings.homeZip = this.preferences.getString(
					"home_zip_code", "");
			this.resultBundle.putString("SetLocationHomeZip",
					AppSettings.homeZip);
			this.resultBundle.putByte("currentDownloadMode",
					AppState.pendingStatus);
			this.appSettings.notifyChanged(this.resultBundle);
			DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);
			getActivity().finish();
			break;
		// Tapping the field only shows its cursor, which onResume hides again.
		case R.id.EditTextUserEnteredLocation:
			this.userLocationText.setCursorVisible(true);
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The handler is created on the main thread, and the same resultBundle lasts for the whole
	 * life of the fragment.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appSettings = AppSettings.getInstance();
		this.resultBundle = new Bundle();
		this.requestManager = SkeletonRequestManager
				.getInstance(getActivity());
		this.handler = new Handler();
		this.progressHelper = ProgressDialogManager.getInstance();
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.location, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.preferences = getActivity().getSharedPreferences(getResources().getString(R.string.preferences_name),
				Context.MODE_PRIVATE);
		this.distanceBar = ((SeekBar) layout.findViewById(R.id.SeekBarDistance));
		this.distanceLabel = ((TextView) layout.findViewById(R.id.TextViewDistanceSelected));
		this.gpsButton = ((Button) layout.findViewById(R.id.ButtonGpsLocation));
		this.useThisLocationButton = ((Button) layout.findViewById(R.id.ButtonUseThisLocation));
		this.useHomeLocationButton = ((Button) layout.findViewById(R.id.ButtonUseHomeLocation));
		this.userLocationText = ((EditText) layout
				.findViewById(R.id.EditTextUserEnteredLocation));
		this.distanceBar.setOnSeekBarChangeListener(this);
		this.gpsButton.setOnClickListener(this);
		this.useThisLocationButton.setOnClickListener(this);
		this.useHomeLocationButton.setOnClickListener(this);
		this.userLocationText.setOnClickListener(this);
		// The bar position is searchRadius - 1, and the label shows searchRadius.
		this.pendingDistance = AppSettings.searchRadius;
		this.distanceBar.setProgress(AppSettings.searchRadius - 1);
		this.distanceLabel.setText(AppSettings.searchRadius + " miles");
		// The field shows the last stored location text, either a zip or a city and state.
		this.userLocationText.setText(this.preferences.getString("user_entered_location",""));
		this.rootView = layout;
		return layout;
	}

	public void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps request results from reaching a destroyed fragment.
		this.requestManager.removeListener(this);
		if (this.rootView != null) {
			DeviceUtil.unbindDrawables(this.rootView.findViewById(R.id.fragment_set_location_root_view));
			System.gc();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 maps to 1 mile, so the selectable radius starts at 1.
		this.pendingDistance = progress + 1;
		this.distanceLabel.setText(progress + 1 + " miles");
	}

	public void onResume() {
		super.onResume();
		this.userLocationText.setCursorVisible(false);
		AppSettings.radiusChanged = false;
		// radiusChanged is reset at each resume, so it is set again only if the radius moves
		// during this visit.
		this.initialDistance = this.distanceBar.getProgress() + 1;
		DeviceUtil.hideKeyboard(getActivity(), this.userLocationText);

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// The radius is committed only when the drag ends; while dragging, only the label changes.
		AppSettings.searchRadius = this.pendingDistance;
	}
}
