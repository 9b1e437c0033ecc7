/*
 * Shows a wall-post screen. onCreateView prefills the text field from the launching intent's
 * shareTextViaFacebook extra and creates the facebook and facebookHelper objects. It registers
 * FacebookLoginListener and FacebookLogoutListener, then sets up the login button with request
 * code 0 and the publish_stream permission. The upload button gets a FacebookShareClickListener
 * that carries the text, coupon name, coupon URL and store name. The upload button and text field
 * start visible only when facebook.a() returns true at that moment. onActivityResult forwards only
 * request code 0, the code the login button uses, to the facebook object.
 */
package com.brirorix.cam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.android.LoginButton;
import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;

public final class FacebookFragment extends Fragment {
	private LoginButton loginButton;
	Button uploadButton;
	EditText wallPostEditText;

	com.facebook.android.e facebook;
	com.facebook.android.h facebookHelper;

	private String[] permissions = new String[] { "publish_stream" };

	private View rootView = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			facebook.a(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_facebook, null);
		rootView = view;

		// 1. Initialize UI controls
		loginButton = (LoginButton) view.findViewById(R.id.login);
		uploadButton = (Button) view.findViewById(R.id.uploadButton);
		wallPostEditText = (EditText) view.findViewById(R.id.WallPostEditText);

		// getExtras must return a bundle, so the launching intent has to carry extras; a missing
		// key only yields null.
		String shareTextViaFacebook = getActivity().getIntent().getExtras()
				.getString("shareTextViaFacebook");

		String storeName = getActivity().getIntent().getExtras()
				.getString("storeName");
		String couponName = getActivity().getIntent().getExtras()
				.getString("couponName");
		String couponUrl = getActivity().getIntent().getExtras()
				.getString("couponUrl");

		// With no share text, the field keeps the text its layout gives it.
		if (shareTextViaFacebook != null) {
			wallPostEditText.setText(shareTextViaFacebook);
		}

		// 2. initialize the facebook sdk and session
		facebook = new com.facebook.android.e(
				"YOUR_FACEBOOK_APP_ID");

		facebookHelper = new com.facebook.android.h(facebook);

		// 3. session listener to update the facebook buttons based on session
		// status
		com.facebook.android.i.a(facebook, getActivity());
		com.facebook.android.j.a(new FacebookLoginListener(this));
		com.facebook.android.j.a(new FacebookLogoutListener(this));

		// 4. open an active facebook session and update register button
		loginButton.a(getActivity(), 0, facebook, permissions);

		// 5. share the text when the upload button is clicked
		uploadButton.setOnClickListener(new FacebookShareClickListener(this,
				shareTextViaFacebook, couponName, couponUrl, storeName));

		// INVISIBLE rather than GONE keeps the space these views take in the layout.
		uploadButton.setVisibility(facebook.a() ? View.VISIBLE : View.INVISIBLE);
		wallPostEditText.setVisibility(facebook.a() ? View.VISIBLE
				: View.INVISIBLE);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// rootView stays null when no view was created; otherwise the drawables under the root
		// layout are unbound before a collection is requested.
		if (rootView != null) {
			DeviceUtil.unbindDrawables(rootView
					.findViewById(R.id.fragment_facebook_root_view));
			System.gc();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (facebook != null && facebook.a()) {
			facebook.a(getActivity(), null);
		}
	}
}
