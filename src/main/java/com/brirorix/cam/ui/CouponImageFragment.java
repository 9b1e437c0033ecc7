/*
 * Shows one coupon image in a WebView, with share and calendar buttons. onCreate reads the coupon
 * extras from the activity intent and then takes one of two paths: it queries the local image
 * table, or it hands a plain coupon URL to CustomWebViewActivity. The query result arrives in
 * onQueryComplete, which posts CouponFileCheckRunnable or CouponLoadRunnable. Those runnables
 * either render a local file or start a download through SkeletonRequestManager, and the download
 * result returns through onRequestResult to CouponStatusRunnable or FinishWithErrorRunnable. The
 * package-private fields hold the state those helper runnables read and write, and refreshContent
 * renders whatever state they leave.
 */
package com.brirorix.cam.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirorix.cam.R;
import com.brirorix.cam.data.provider.OfferImageTable;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.util.AdLocationManager;
import com.brirorix.cam.util.CacheState;
import com.brirorix.cam.util.ContentQueryHandler;
import com.brirorix.cam.util.DataCallback;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.ProgressDialogManager;
import com.brirorix.cam.util.ShareHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CouponImageFragment extends Fragment implements RequestListener, DataCallback, View.OnClickListener
{
	/**
	 * Ad slots stay null until onCreateView finds them, and attachAdViews and removeAdViews skip a
	 * null slot.
	 */
	private LinearLayout topAdContainer = null;

	private LinearLayout bottomAdContainer = null;

	private AdLocationManager adManager = AdLocationManager.getInstance(getActivity());

	private final String tag = "OfferImageFragment";

	private WebView webView;

	private View rootView;

	private String printedCopyMessage;

	private ProgressDialogManager dialogHelper;

	/**
	 * Created in onCreate, so it posts to the main thread. Every helper runnable of this screen is
	 * queued through it.
	 */
	Handler handler;

	private ContentQueryHandler queryHandler;

	SkeletonRequestManager requestManager;

	/**
	 * Set once a local image file is known to exist. refreshContent then renders imageFile instead
	 * of the remote URL.
	 */
	boolean imageReady = false;

	/**
	 * Holds the id of the outstanding image download, or -1 when there is none. onRequestResult
	 * acts only on a result carrying this id.
	 */
	int pendingRequestId = -1;

	String imageDirectory;

	String couponId;

	/**
	 * Written by onRequestResult just before failureRunnable is posted, which shows it as a toast.
	 */
	String errorMessage;

	File imageFile;

	/**
	 * Result extras of a successful download. CouponStatusRunnable reads its "status" entry.
	 */
	Bundle resultBundle;

	private String storeName, couponUrl, expiryDate, storeCategory;

	/**
	 * Comes from the intent, and also serves as the key of the image-table query and the URL of
	 * the download request.
	 */
	String couponImageUrl;

	private Button calendarButton, facebookButton, twitterButton, messageButton, emailButton;

	/**
	 * Created in onCreateView and refilled before each render. Its pixel width divided by density
	 * gives the page width in density-independent units.
	 */
	private DisplayMetrics displayMetrics;

	private String couponName;

	/**
	 * Posts the progress message instead of showing it directly, so a caller need not be on the
	 * main thread.
	 */
	void showLoadingMessage(int resourceId)
	{
		handler.post(new ShowCouponMessageRunnable(this, R.string.loading_coupon_image_message));
	}

	/**
	 * Alert with a single OK button. Its null listener means a tap only closes the dialog.
	 */
	private void showAlertDialog(Context context, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.ic_launcher);

		builder.setTitle(title);

		builder.setMessage(message);

		builder.setPositiveButton(getResources().getString(android.R.string.ok), null);

		builder.create().show();
	}

	/**
	 * Runs after each local render and each finished page load. The message button is hidden on
	 * tablets, and the other four buttons are always shown.
	 */
	void updateButtonVisibility()
	{
		if (DeviceUtil.isTablet())
		{
			messageButton.setVisibility(View.GONE);
		}
		else
		{
			messageButton.setVisibility(View.VISIBLE);
		}

		calendarButton.setVisibility(View.VISIBLE);

		facebookButton.setVisibility(View.VISIBLE);

		twitterButton.setVisibility(View.VISIBLE);

		emailButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a one-image HTML page and loads it into webView. Landscape hides the header and shows
	 * only the image; portrait shows the header and places printedCopyMessage above the image. The
	 * image width is the screen width in dp minus 15. For example, 720 px at density 2.0 gives 720
	 * / 2.0 - 15 = 345.0. The image source is the local file when imageReady is set, and
	 * couponImageUrl otherwise.
	 */
	void refreshContent()
	{
		String html;

		if (imageReady)
		{
			// Phone in landscape
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideHeaderLayout();

				// A failure to read metrics is ignored, so the width falls back to the values last
				// stored in displayMetrics.
				try
				{
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				}
				catch (Exception e)
				{
				}

				html = "<html><body><p align=\"center\"><img src=\"" + imageFile.getName() + "\"  width=\""
						+ ((displayMetrics.widthPixels / displayMetrics.density) - 15F) + "\"></p></body></html>";
			}
			// Phone in portrait
			else
			{
				showHeaderLayout();
				try
				{
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				}
				catch (Exception e)
				{
				
				}

				html = "<html><body><p align=\"center\">"
						+ printedCopyMessage
						+ "</p><p align=\"center\"><img src=\""
						+ imageFile.getName()
						+ "\"  width=\""
						+ ((displayMetrics.widthPixels / displayMetrics.density) - 15F)
						+ "\"></p><p align=\"center\"></p></body></html>";
			}

			// Load local html content with base URL.
			// The base URL tells the webView where to find the linked images.
			webView.loadDataWithBaseURL("file://" + imageDirectory, html, "text/html", "utf-8", "");

			// Buttons are shown immediately for a local file. For a remote image, onPageFinished
			// shows them.
			updateButtonVisibility();
		}
		else
		{
			// This titled progress dialog stays up while the remote image loads.
			// CouponWebViewClient closes it when the page finishes or fails.
			ProgressDialogManager.showTitledProgress(getString(R.string.loading_coupon_image_message), getActivity());

			// Build html that references the remote coupon image.

			// Phone in landscape
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideHeaderLayout();

				try
				{
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				}
				catch (Exception e)
				{
				
				}

				// The full remote URL goes into src, because this page is loaded without a base
				// URL.
				html = "<html><body><p align=\"center\"><img src=\"" + couponImageUrl + "\"  width=\""
						+ ((displayMetrics.widthPixels / displayMetrics.density) - 15F) + "\"></p></body></html>";
			}
			// Phone in portrait
			else
			{
				showHeaderLayout();

				try
				{
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				}
				catch (Exception e)
				{
					
				}

				html = "<html><body><p align=\"center\">"
						+ printedCopyMessage
						+ "</p><p align=\"center\"><img src=\""
						+ couponImageUrl
						+ "\"  width=\""
						+ ((displayMetrics.widthPixels / displayMetrics.density) - 15F)
						+ "\"></p><p align=\"center\"></p></body></html>";
			}

			// Load the html; the image itself is fetched from its URL
			webView.loadData(html, "text/html", "utf-8");
		}
	}

	/**
	 * Set visibility for the header layout to Gone mode in landscape mode.
	 */
	private void hideHeaderLayout()
	{
		// rootView must already be set by onCreateView before this lookup runs.
		LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout02);
		headerLayout.setVisibility(View.GONE);
	}

	/**
	 * Set visibility for the header layout to Visible mode in portrait mode.
	 */
	private void showHeaderLayout()
	{
		LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout02);
		headerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the shared AdLocationManager views into this fragment's slots. SDK levels above 4 use
	 * the adWhirl pair; older levels use mmAdView and hyperLocalAdView. Each view is added only
	 * when both the view and its slot are non-null. addView throws for a view that still has a
	 * parent, so a view must first be removed from any earlier container.
	 */
	public void attachAdViews()
	{
		if (Build.VERSION.SDK_INT > 4)
		{
			if ((adManager.adWhirlTop != null) && (topAdContainer != null))
			{
				topAdContainer.addView(adManager.adWhirlTop);

				topAdContainer.invalidate();
			}

			if ((adManager.adWhirlBottom != null) && (bottomAdContainer != null))
			{
				bottomAdContainer.addView(adManager.adWhirlBottom);

				bottomAdContainer.invalidate();
			}
		}
		else
		{
			if ((adManager.mmAdView != null) && (bottomAdContainer != null))
			{
				bottomAdContainer.addView(adManager.mmAdView);

				bottomAdContainer.invalidate();
			}

			if ((adManager.hyperLocalAdView != null) && (topAdContainer != null))
			{
				topAdContainer.addView(adManager.hyperLocalAdView);

				topAdContainer.invalidate();
			}
		}
	}

	// RequestListener
	@Override
	public void onRequestResult(int requestId, int resultCode, Bundle results)
	{
		// Results for any other id are ignored. Clearing the id and removing the listener first
		// means a result is handled only once.
		if (requestId == pendingRequestId)
		{
			pendingRequestId = -1;
			
			requestManager.removeListener(this);

			// A result code of -1 marks a failed request
			if (resultCode != -1)
			{
				// Stored for successRunnable, which the handler runs later.
				resultBundle = results;

				handler.post(successRunnable);
			}
			else
			{
				if (results != null)
				{
					// Error 2 gives the data-error text. Any other code, including the -1 default
					// for a missing code, gives the network-unavailable text, and null results
					// give the same.
					int error = results.getInt("com.brirorix.cam.extras.error", -1);

					if (error == 2)
					{
						errorMessage = getString(R.string.dialog_error_data_error_message);
					}
					else
					{
						errorMessage = getResources().getString(R.string.toast_network_not_available);
					}
				}
				else
				{
					errorMessage = getResources().getString(R.string.toast_network_not_available);
				}

				handler.post(failureRunnable);
			}
		}
	}

	/**
	 * Built once with the fragment and reused for every result.
	 */
	private final Runnable successRunnable = new CouponStatusRunnable(this);

	private final Runnable failureRunnable = new FinishWithErrorRunnable(this);

	// DataCallback
	@Override
	public void onQueryComplete(int response, Cursor cursor)
	{
		// Handles the image-table query started in onCreate. Nothing happens when cursor is null;
		// a detached fragment only closes it.
		if (cursor != null)
		{
			if (getActivity() != null)
			{
				// Posts a runnable that posts the dismissal in turn, so the loading dialog from
				// onCreate closes two handler turns later.
				handler.post(new PostDismissProgressRunnable(this));

				if (cursor.getCount() != 0)
				{
					// From here the activity manages the cursor, which is why this branch does not
					// close it.
					getActivity().startManagingCursor(cursor);

					cursor.moveToFirst();

					// The query's null projection returns every table column, so these indices
					// depend on the table's column order: 2 is the directory and 1 is the coupon
					// id.
					imageDirectory = cursor.getString(2);
					couponId = cursor.getString(1);
					
					handler.post(new CouponFileCheckRunnable(this));
				}
				else
				{
					// With no cached row, the cursor is closed, and CouponLoadRunnable chooses
					// between showing the remote URL and requesting a download.
					cursor.close();
					handler.post(new CouponLoadRunnable(this));
				}
			}
			else
			{
				cursor.close();
			}
		}
	}

	public void removeAdViews()
	{
		if (bottomAdContainer != null)
		{
			bottomAdContainer.removeAllViews();
		}

		if (topAdContainer != null)
		{
			topAdContainer.removeAllViews();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Each click first copies the coupon fields into ShareHelper's static fields and calls
		// prepareShare. Only after that does the button id select the share action.
		ShareHelper.storeName = storeName;
		ShareHelper.couponName = couponName;
		ShareHelper.couponUrl = couponUrl;
		ShareHelper.couponImageUrl = couponImageUrl;
		ShareHelper.couponId = couponId;
		
		ShareHelper.prepareShare(getActivity());
		
		switch (v.getId())
		{
			
			case R.id.button_facebook :
			{
				ShareHelper.shareFacebook(getActivity());
			}
			break;
			
			case R.id.button_twitter :
			{
				ShareHelper.shareTwitter(getActivity());
			}
			break;
			
			case R.id.button_email :
			{
				ShareHelper.shareEmail(getActivity());
			}
			break;
			
			case R.id.button_message :
			{
				ShareHelper.shareMessage(getActivity());
			}
			break;
			
			case R.id.button_calendar :
			{
				// The calendar button does nothing when the expiry date, the coupon name or the
				// share description is missing.
				if ((expiryDate != null) && (couponName != null) && (ShareHelper.description != null))
				{
					// Instantiate calendar intent if not to show limit.
					if (!(expiryDate.trim().equalsIgnoreCase("For Limited Time")) && (!expiryDate.trim().equalsIgnoreCase("")))
					{
						try
						{
							// Create a calendar event on the expiry date
							// The expiry must parse as MM/dd/yy, for example "12/31/13". A parse
							// failure and a missing calendar app both end in the catch, which
							// shows activity_not_found.
							DateFormat formatter = new SimpleDateFormat("MM/dd/yy");
	
							Date expiry = formatter.parse(expiryDate);
	
							Intent intent = new Intent(Intent.ACTION_EDIT);
	
							intent.setType("vnd.android.cursor.item/event");
	
							intent.putExtra("title", storeName);
	
							// Begin and end are both midnight of the expiry day in the default
							// time zone, given in milliseconds, and allDay marks the event as a
							// whole-day event.
							intent.putExtra("beginTime", expiry.getTime());
	
							intent.putExtra("endTime", expiry.getTime());
	
							intent.putExtra("description", ShareHelper.description);
	
							intent.putExtra("allDay", true);
	
							startActivity(intent);
						}
						catch (Exception e)
						{
							
							showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.error_title), getResources().getString(R.string.activity_not_found));
						}
					}
					else
					{
						// Shown for "For Limited Time" or a blank expiry, since neither has a date
						// to add.
						showAlertDialog(getActivity(), "Calendar", getResources().getString(R.string.coupon_for_limited_time));
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		// Re-renders the page so the header and image width match the new orientation.
		refreshContent();
	}
	
	/**
	 * Reads the coupon extras from the hosting activity's intent. With an image URL, the local
	 * image table is queried and the result arrives in onQueryComplete. Otherwise a non-empty
	 * coupon URL opens in CustomWebViewActivity and this activity finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These helpers are set up before the extras are read, because the query below and its
		// callback rely on queryHandler and handler.
		CacheState.initialize(getActivity());
		this.dialogHelper = ProgressDialogManager.getInstance();
		this.requestManager = SkeletonRequestManager.getInstance(getActivity());
		this.queryHandler = new ContentQueryHandler(getActivity().getContentResolver(), this);
		this.handler = new Handler();

		storeCategory = getActivity().getIntent().getStringExtra("store_category");
		couponId = getActivity().getIntent().getStringExtra("coupon_id");
		couponImageUrl = getActivity().getIntent().getStringExtra("coupon_image_url");
		couponUrl = getActivity().getIntent().getStringExtra("coupon_url");
		couponName = getActivity().getIntent().getStringExtra("coupon_name");
		storeName = getActivity().getIntent().getStringExtra("store_name");
		expiryDate = getActivity().getIntent().getStringExtra("coupon_expiry_date");
		
		// Only the Dining category gets the printed-copy text. A missing or other category leaves
		// the text empty, and the portrait page then shows an empty paragraph.
		if (storeCategory != null)
		{
			if (storeCategory.equalsIgnoreCase("Dining"))
			{
				printedCopyMessage = getString(R.string.printed_copy_msg);
			}
			else
			{
				printedCopyMessage = "";
			}
		}
		else
		{
			printedCopyMessage = "";
		}

		// A non-empty image URL takes precedence over the coupon URL. When both are null or empty,
		// this method starts nothing.
		if ((couponImageUrl != null) && (!couponImageUrl.equalsIgnoreCase("")))
		{
			showLoadingMessage(R.string.loading_coupon_image_message);
			// Query OFFER_IMAGE_TABLE
			queryHandler.runQuery(OfferImageTable.offerImageUri, null, "OFFER_IMAGE_SERVER_PATH=?", new String[]
				{
					couponImageUrl
				}, null);
		}
		else if ((couponUrl != null) && (!couponUrl.equalsIgnoreCase("")))
		{
			StringBuilder stringBuilder = new StringBuilder();
			if (couponUrl.indexOf("://") == -1)
			{
				stringBuilder.append("http://").append(couponUrl);
			}
			else
			{
				stringBuilder.append(couponUrl);
			}
			// If starting the activity throws, finish is never reached and this screen stays open.
			try
			{
				Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
				intent.putExtra("search_url", stringBuilder.toString());
				startActivity(intent);
				getActivity().finish();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_offer_image, null);
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		rootView.setLayoutParams(layoutParams);

		// Initialize social network media buttons
		facebookButton = (Button) rootView.findViewById(R.id.button_facebook);
		
		twitterButton = (Button) rootView.findViewById(R.id.button_twitter);
		
		messageButton = (Button) rootView.findViewById(R.id.button_message);
		
		calendarButton = (Button) rootView.findViewById(R.id.button_calendar);
		
		emailButton = (Button) rootView.findViewById(R.id.button_email);

		facebookButton.setOnClickListener(this);
		
		twitterButton.setOnClickListener(this);
		
		messageButton.setOnClickListener(this);
		
		calendarButton.setOnClickListener(this);
		
		emailButton.setOnClickListener(this);

		topAdContainer = (LinearLayout) rootView.findViewById(R.id.LinearLayoutTopAd);
		
		bottomAdContainer = (LinearLayout) rootView.findViewById(R.id.LinearLayoutBottomAd);

		// Initialize webView
		webView = (WebView) rootView.findViewById(R.id.WebView_offer_image);
		
		// No-cache mode makes the WebView fetch the remote image again on every load.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.getSettings().setBuiltInZoomControls(true);

		// Set webView client
		webView.setWebViewClient(new CouponWebViewClient(this));

		// Created here so it exists before refreshContent first reads it.
		displayMetrics = new DisplayMetrics();
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		return rootView;
	}
		
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// rootView is null when onCreateView never ran, and unbinding is skipped then.
		if (rootView != null)
		{
			// Unbind the drawables from the view tree so as to free
			// resources.
			DeviceUtil.unbindDrawables(rootView.findViewById(R.id.fragment_offer_image_root_view));

			System.gc();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}	
}
