/*
 * Validates a zip code, fills the shared user data and starts a sign-up request through
 * SkeletonRequestManager, keeping the id that call returns. The activity listens only while a
 * request is pending. onClick adds it as a listener, and onRequestResult removes it, clears the id
 * and posts either the success runnable or the failure runnable with a chosen message.
 */
package com.brirorix.cam.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.util.AppConfig;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ProgressDialogManager;
import com.brirorix.cam.util.ToastHelper;

/**
 * Collects a five-digit zip code and sends the registration request. The result arrives in
 * onRequestResult, and UI work is posted through handler.
 */
public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {

	SharedPreferences preferences;
	private Button registerButton;
	private EditText zipCodeText;
	private final String TAG = RegistrationActivity.class.getSimpleName();
	private SkeletonRequestManager requestManager;
	/**
	 * Id of the sign-up request in flight, or -1 when there is none; results with any other id are
	 * ignored.
	 */
	private int pendingRequestId;
	private Handler handler;
	Bundle resultData;
	String errorMessage;
	/**
	 * onRequestResult sets resultData or errorMessage just before it posts one of these runnables.
	 */
	private final Runnable successRunnable = new RegistrationCompleteTask(this);

	private final Runnable failureRunnable = new ToastTask(this);
	public RegistrationActivity() {
		this.pendingRequestId = -1;
	}

	public final void onRequestResult(int requestId, int resultCode,
			Bundle requestData) {
		if (requestId == this.pendingRequestId) {
			ProgressDialogManager.dismissProgress();
			this.requestManager.removeListener(this);
			this.pendingRequestId = -1;
			// A result code of -1 means failure here; every other code is treated as success.
			if (resultCode != -1) {
                this.resultData = requestData;
				this.handler.post(this.successRunnable);
			} else {
				if (requestData != null) {
					// Error code 2 in the extras selects the registration error text. A missing
					// bundle or any other code, including the -1 default, falls back to the
					// network message.
					if (requestData.getInt("com.brirorix.cam.extras.error", -1) == 2)
					{
						this.errorMessage = getResources().getString(
								R.string.registration_error);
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonRegistrationOk:
			DeviceUtil.hideKeyboard(this,this.zipCodeText);
			// matches needs the whole text to be five digits: "02134" passes, while "2134",
			// "021345" and "0213a" get the invalid zip toast.
			if (this.zipCodeText.getText().toString().matches("\\d{5}?")) {
				if( NetworkUtil.isNetworkAvailable(this)){
					// The listener is added before the request starts and is removed again in
					// onRequestResult.
					requestManager.addListener(this);
					ProgressDialogManager.showTitledProgress(
							getResources().getString(
									R.string.progress_bar_message_please_wait),
									this);
					// The shared user data is reset before the device id and zip are filled in,
					// then requestSignUp sends it.
					AppConfig.initUserData();
					AppConfig.userData.deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					AppConfig.userData.zipCode = this.zipCodeText.getText().toString();
					this.pendingRequestId = this.requestManager
							.requestSignUp(1, "",(byte)-1,AppState.lastError);
				}else{
					ToastHelper.showToast( R.string.toast_network_not_available,this);
				}
			} else {
				ToastHelper.showToast(R.string.enter_valid_Zip_code, this);
			}
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		this.preferences = getSharedPreferences(getResources().getString(
				R.string.preferences_name), Context.MODE_PRIVATE);
		this.zipCodeText = (EditText) findViewById(R.id.EditTextZipCodeText);
		this.registerButton = ((Button) findViewById(R.id.ButtonRegistrationOk));
		this.registerButton.setOnClickListener(this);
		this.requestManager = SkeletonRequestManager.getInstance(this);
		// The handler is created on the main thread in onCreate, so the runnables posted to it run
		// there.
		this.handler = new Handler();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_SEARCH)
				&& (event.getRepeatCount() == 0)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
