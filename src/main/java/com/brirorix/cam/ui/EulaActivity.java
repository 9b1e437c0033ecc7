/*
 * Shows the licence agreement and, once the user agrees, records the acceptance and moves on to
 * registration.
 */
package com.brirorix.cam.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brirorix.cam.R;

public class EulaActivity extends BaseActivity implements View.OnClickListener {

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonEulaAgree:
			// commit writes the flag before the next screen starts, and SplashActivity reads
			// accepted_eula to skip this screen later.
			SharedPreferences preferences = getSharedPreferences(getResources()
					.getString(R.string.preferences_name), Context.MODE_PRIVATE);
			preferences.edit().putBoolean("accepted_eula", true)
					.commit();
			Intent i = new Intent(this, RegistrationActivity.class);
			startActivity(i);
			// Finishing removes this screen, so pressing back from registration does not return
			// here.
			finish();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eula);
		Button acceptEulaButton = (Button) findViewById(R.id.ButtonEulaAgree);
		acceptEulaButton.setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_SEARCH)
				&& (event.getRepeatCount() == 0)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
