/*
 * Callers set the static coupon fields, call prepareShare, then refreshSelection or one share
 * method. The dialog maps its four rows to the four share methods. Facebook and Twitter go to the
 * app's own activities through extras, while e-mail and SMS go through system choosers. Because
 * the fields are static, the last coupon set is the one shared.
 */
package com.brirorix.cam.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirorix.cam.ui.phone.FacebookActivity;
import com.brirorix.cam.ui.phone.TwitterActivity;

/**
 * Shares the coupon kept in the static fields on Facebook, Twitter, by e-mail or by SMS.
 * prepareShare must run after the fields are set, because every channel sends its description.
 */
public final class ShareHelper {

	public static String storeName;
	public static String couponName;
	public static String couponUrl;
	public static String couponImageUrl;
	public static String couponId;
	public static String description;

	/**
	 * Builds the share text: "coupon at store" and the coupon's link, or its image link when it has
	 * no page.
	 */
	public static void prepareShare(Context context) {
		// E.g. couponName "A", storeName "B", couponUrl empty and couponImageUrl "C" give "A at B
		// C"; with no coupon name it is "B C", and with nothing set it is empty.
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(couponName)) {
			text.append(couponName);
		}
		if (!TextUtils.isEmpty(storeName)) {
			// " at " is added only when a coupon name came first.
			text.append(text.length() > 0 ? " at " : "").append(storeName);
		}
		// A non-empty couponUrl wins over the image URL; if both are empty no link is added.
		String link = !TextUtils.isEmpty(couponUrl) ? couponUrl : couponImageUrl;
		if (!TextUtils.isEmpty(link)) {
			// A space separates the link only when text precedes it.
			text.append(text.length() > 0 ? " " : "").append(link);
		}
		description = text.toString();
	}

	/**
	 * Lets the user pick the channel for the coupon chosen last.
	 */
	public static void refreshSelection(final Activity activity) {
		// Row order matters: which 0 to 3 stands for Facebook, Twitter, Email and Message in that
		// order.
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "Facebook", "Twitter", "Email", "Message" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									shareFacebook(activity);
								} else if (which == 1) {
									shareTwitter(activity);
								} else if (which == 2) {
									shareEmail(activity);
								} else {
									shareMessage(activity);
								}
							}
						}).show();
	}

	public static void shareFacebook(Activity activity) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		// The extra keys must match what FacebookActivity reads; it also gets the raw store name,
		// coupon name and URL.
		intent.putExtra("shareTextViaFacebook", description);
		intent.putExtra("storeName", storeName);
		intent.putExtra("couponName", couponName);
		intent.putExtra("couponUrl", couponUrl);
		activity.startActivity(intent);
	}

	public static void shareTwitter(Activity activity) {
		Intent intent = new Intent(activity, TwitterActivity.class);
		// Twitter gets only the prepared text, under its own key.
		intent.putExtra("shareTextViaTwitterFacebook", description);
		activity.startActivity(intent);
	}

	public static void shareEmail(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The "message/rfc822" type limits the chooser to apps that handle e-mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, couponName);
		intent.putExtra(Intent.EXTRA_TEXT, description);
		activity.startActivity(Intent.createChooser(intent, "Email"));
	}

	public static void shareMessage(Activity activity) {
		// "smsto:" with no number lets the user choose the recipient in the messaging app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		// "sms_body" is the extra that messaging apps read as the prefilled text.
		intent.putExtra("sms_body", description);
		activity.startActivity(Intent.createChooser(intent, "Message"));
	}
}
