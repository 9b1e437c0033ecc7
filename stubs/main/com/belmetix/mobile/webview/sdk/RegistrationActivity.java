/*
 * Stand-in for the Belmetix SDK core's registration screen: a plain form for first name, last name
 * and e-mail, checked with the in-tree FormValidator and kept in the in-tree ResourceDataStore.
 * Its views are built in code; their ids are the app's id resources of the same names.
 */
package com.belmetix.mobile.webview.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmetix.mobile.webview.resource.ResourceDataStore;
import com.belmetix.mobile.webview.util.FormValidator;

public class RegistrationActivity extends Activity implements View.OnClickListener {
	private static final String[] KEYS = {"first_name", "last_name", "email"};
	private static final String[] HINTS = {"First name", "Last name", "E-mail"};
	private static final String[][] RULES = {{"required"}, {"required"}, {"required", "email"}};

	private final EditText[] fields = new EditText[KEYS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Registration");
		ResourceDataStore store = new ResourceDataStore(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < KEYS.length; i++) {
			fields[i] = new EditText(this);
			fields[i].setId(getResources().getIdentifier(KEYS[i], "id", getPackageName()));
			fields[i].setHint(HINTS[i]);
			fields[i].setText(store.get(KEYS[i]));
			layout.addView(fields[i]);
		}
		fields[2].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Button register = new Button(this);
		register.setId(getResources().getIdentifier("register", "id", getPackageName()));
		register.setText("Register");
		register.setOnClickListener(this);
		layout.addView(register);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < KEYS.length; i++) {
			if (!FormValidator.validate(KEYS[i], fields[i].getText().toString(), RULES[i], null, this)) {
				fields[i].setError(HINTS[i] + " is not valid");
				return;
			}
		}
		ResourceDataStore store = new ResourceDataStore(this);
		for (int i = 0; i < KEYS.length; i++)
			store.put(KEYS[i], fields[i].getText().toString().trim());
		finish();
	}
}
