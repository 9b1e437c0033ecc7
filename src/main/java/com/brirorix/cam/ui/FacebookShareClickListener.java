/*
 * Click handler that posts the user's text and the store's details to the "me/feed" graph path
 * through fragment.facebookHelper. It then shows a progress dialog that FacebookRequestListener
 * closes when the request ends.
 */
package com.brirorix.cam.ui;

import android.os.Bundle;
import android.view.View;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ProgressDialogManager;

final class FacebookShareClickListener implements View.OnClickListener {

    private FacebookFragment fragment;
	/**
	 * Only tested for null; the posted text comes from the edit box.
	 */
	private String message;
	private String name;
	private String link;
	private String storeName;


    FacebookShareClickListener(FacebookFragment fragment, String message, String name, String link, String storeName) {
        this.fragment = fragment;
        this.message = message;
		this.name = name;
		this.link = link;
        this.storeName = storeName;
	}

	@Override
	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		if (message != null) {
            // The edit box text is trimmed of surrounding spaces before posting.
            bundle.putString("message", fragment.wallPostEditText.getText().toString()
                    .trim());
		}
		if (name != null) {
			bundle.putString("name", name);
		}
		if (link != null) {
			bundle.putString("link", link);
			// The same link is also sent as the picture URL.
			bundle.putString("picture", link);
		}
		if (storeName != null) {
			bundle.putString("caption", "Store Name: " + storeName);
		}
        // The description is always set, even when every other field is null.
        bundle.putString("description", fragment.getString(R.string.facebook_description_text));
        fragment.facebookHelper.a("me/feed", bundle, "POST",
				new FacebookRequestListener(this.fragment), null);
        ProgressDialogManager.showProgress(fragment.getString(R.string.facebook_message),
				fragment.getActivity());
	}
}
