/*
 * Shows one store's header (name, address, phone) above a sectioned list of that store's coupons.
 * onCreate reads the store fields from the activity's intent extras, posts a loading dialog and
 * starts loader 0. onCreateLoader queries the coupon provider for rows that match the store id and
 * coupon chooser. onLoadFinished hands the cursor to OffersCursorAdapter, dismisses the dialog,
 * and toasts when nothing matched. onCreateView fills the header from the fields onCreate set.
 * Clicking a coupon row logs an analytics event and, when online, opens a detail screen by MIME
 * type; the phone icon dials the store. showAds and hideAds move the manager's ad views into and
 * out of the top and bottom layouts.
 */
package com.brirorix.cam.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.runner.tasks.TaskHost;
import com.brirorix.cam.R;
import com.brirorix.cam.config.AppState;
import com.brirorix.cam.data.provider.CouponTable;
import com.brirorix.cam.util.AdLocationManager;
import com.brirorix.cam.util.AppConfig;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.MapIntents;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ProgressDialogManager;
import com.brirorix.cam.util.ToastHelper;

public class OffersFragment extends ListFragment implements
        LoaderCallbacks<Cursor> {
    /**
     * Log tag, the class's simple name, used by onLoadFinished.
     */
    private final String tag = OffersFragment.class.getSimpleName();

    private View rootView;
    private final String title = "Offers";
    private OffersCursorAdapter adapter;

    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread after
     * the current callback returns.
     */
    private Handler handler;

    /** Column whose value groups the coupon rows under section headers. */
    private int sectionColumn;

    private ProgressDialogManager progress;

    /**
     * Store details copied from the launching intent in onCreate. Each is null when its extra is
     * absent, and the header code and the phone and map actions check for that.
     */
    private String storeId;
    private String storeName;
    private String storeAddress;
    private String storeCity;
    private String storeState;
    private String storeZipCode;
    private String storeLat;
    private String storeLon;
    private String storePhone;
    private String storeCategory;
    /**
     * Second selection argument of the coupon query, after storeId.
     */
    private String couponChooser;

    private TextView storeNameView;
    private TextView addressView1;
    private TextView addressView2;
    private TextView phoneView;
    private ImageView phoneCallIcon;

    /**
     * Set in onCreateView and null until then. showAds and hideAds check for null, so they skip a
     * missing layout.
     */
    private LinearLayout topAdLayout = null;
    private LinearLayout bottomAdLayout = null;

    /**
     * Source of the ad views that showAds attaches to the two layouts.
     */
    private AdLocationManager adManager;

    public OffersFragment() {
        adManager = AdLocationManager.getInstance(getActivity());
    }

    /**
     * Checks run in order. Devices for which DeviceUtil.isAmazonDevice is true get a not-supported
     * toast. An empty or null phone gets a not-available toast. Only otherwise is a call intent
     * for tel:<number> started.
     */
    public final void dialStorePhone() {
        if (DeviceUtil.isAmazonDevice()) {
            ToastHelper.showToast(R.string.toast_call_feature_not_supported, getActivity());
        } else if (!TextUtils.isEmpty(storePhone)) {
            // ACTION_CALL places the call directly rather than opening the dialer, so the app
            // needs the call-phone permission.
            startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + storePhone)));
        } else {
            ToastHelper.showToast(R.string.toast_phone_number_not_available, getActivity());
        }
    }

    /**
     * Needs both coordinates as non-empty strings and a network connection; otherwise it shows one
     * of three toasts and starts nothing. Example: storeLat "40.7" with storeLon "" toasts that
     * the location is not available.
     */
    public final void openStoreMap() {
        if (DeviceUtil.isAmazonDevice()) {
            ToastHelper.showToast(R.string.toast_map_feature_not_supported, getActivity());
        } else if (storeLat == null || storeLon == null || storeLat.length() <= 0
                || storeLon.length() <= 0) {
            ToastHelper.showToast(R.string.toast_location_not_available, getActivity());
        } else {
            // The network is checked only after the coordinates pass, so an offline user with no
            // coordinates sees the location toast, not the network one.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                Intent mapIntent = MapIntents.buildMapIntent(getActivity(), storeLat, storeLon, storeName);
                // The map intent carries the whole store record. The longitude key here is
                // "storeLong", and the receiving screen must read it by that name.
                mapIntent.putExtra("storeId", storeId);
                mapIntent.putExtra("storeLat", storeLat);
                mapIntent.putExtra("storeLong", storeLon);
                mapIntent.putExtra("storeName", storeName);
                mapIntent.putExtra("storeAddress", storeAddress);
                mapIntent.putExtra("storeCity", storeCity);
                mapIntent.putExtra("storeState", storeState);
                mapIntent.putExtra("storeZipcode", storeZipCode);
                startActivity(mapIntent);
            } else {
                ToastHelper.showToast(R.string.toast_network_not_available, getActivity());
            }
        }
    }

    /**
     * Display the ad views in the top and bottom ad layouts
     */
    public final void showAds() {
        // API levels above 4 use the two adWhirl views. Level 4 and below put mmAdView at the
        // bottom and hyperLocalAdView at the top. Each view is added only when both it and its
        // target layout exist. The layouts should be empty first, since hideAds is what removes
        // the views, and a view that still has a parent cannot be added to another.
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion > 4) {
            // Display AdWhirl Ads
            if (adManager.adWhirlTop != null && topAdLayout != null) {
                topAdLayout.addView(adManager.adWhirlTop);
                topAdLayout.invalidate();
            }
            if (adManager.adWhirlBottom != null && bottomAdLayout != null) {
                bottomAdLayout.addView(adManager.adWhirlBottom);
                bottomAdLayout.invalidate();
            }
        } else {
            if (adManager.mmAdView != null && bottomAdLayout != null) {
                bottomAdLayout.addView(adManager.mmAdView);
                bottomAdLayout.invalidate();
            }

            if (adManager.hyperLocalAdView != null && topAdLayout != null) {
                topAdLayout.addView(adManager.hyperLocalAdView);
                topAdLayout.invalidate();
            }
        }
    }

    /**
     * Hide all Ads visually for user
     */
    public final void hideAds() {
        // Removes every child from each existing layout, which detaches the ad views so showAds
        // can add them again.
        if (bottomAdLayout != null)
            bottomAdLayout.removeAllViews();

        if (topAdLayout != null)
            topAdLayout.removeAllViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Single choice mode allows one checked row at a time, matching the single selected index
        // that a click sets on the adapter.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setFastScrollEnabled(true);

        // The adapter groups rows by this column of the coupon table.
        sectionColumn = 14;
        /** Initialize Cursor Adapter */
        adapter = new OffersCursorAdapter(this, getActivity(),
                null, R.layout.list_header, sectionColumn);

        // The adapter starts with a null cursor, so the list stays empty until onLoadFinished
        // swaps in the query result.
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads every store field from the hosting activity's intent; any extra that is not
        // present comes back null.
        storeId = getActivity().getIntent().getStringExtra("store_id");
        couponChooser = getActivity().getIntent().getStringExtra("coupon_chooser");
        storeName = getActivity().getIntent().getStringExtra("store_name");
        storeAddress = getActivity().getIntent().getStringExtra("store_address");
        storeCity = getActivity().getIntent().getStringExtra("store_city");
        storeState = getActivity().getIntent().getStringExtra("store_state");
        storeZipCode = getActivity().getIntent().getStringExtra("store_zip_code");
        storeLat = getActivity().getIntent().getStringExtra("store_lat");
        storeLon = getActivity().getIntent().getStringExtra("store_lon");
        storePhone = getActivity().getIntent().getStringExtra("store_phone_no");
        storeCategory = getActivity().getIntent().getStringExtra("store_category");

        handler = new Handler();
        progress = ProgressDialogManager.getInstance();

        // The loading dialog is posted rather than shown at once, so it appears after onCreate
        // returns; ClearProgressRunnable later dismisses it from onLoadFinished.
        handler.post(new ShowLoadingRunnable(this, R.string.progress_bar_message_loading_offers));

        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Builds the selection STORE_ID=? AND COUPON_CHOOSER=? and binds storeId and couponChooser as
     * its arguments. Rows come back sorted by coupon name, ascending. The id and args parameters
     * are not read; loader 0 is the only one started.
     */
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
            Bundle args) {
        // Generate the where clause
        StringBuffer where = new StringBuffer();
        where.append("STORE_ID");
        where.append("=");
        where.append("?");

        where.append(" AND ");
        where.append("COUPON_CHOOSER");
        where.append("=");
        where.append("?");

        // Argument order must match the placeholders: storeId first, then couponChooser.
        String[] whereParams = new String[] {
                storeId, couponChooser };

        return new CursorLoader(getActivity(),
                CouponTable.couponUri, null, where.toString(), whereParams,
                "COUPON_NAME ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the fill-parent layout params are set by hand just below.
        ViewGroup storeLayout = (ViewGroup) inflater.inflate(
                R.layout.fragment_local_offer, null);

        // Prepare layout params
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        storeLayout.setLayoutParams(params);

        storeNameView = (TextView) storeLayout
                .findViewById(R.id.TextViewStoreName);
        addressView1 = (TextView) storeLayout
                .findViewById(R.id.TextViewStoreAddress1);
        addressView2 = (TextView) storeLayout
                .findViewById(R.id.TextViewStoreAddress2);
        phoneView = (TextView) storeLayout.findViewById(R.id.TextViewPhoneNumber);
        phoneCallIcon = (ImageView) storeLayout.findViewById(R.id.ImageViewPhoneCall);

        topAdLayout = (LinearLayout) storeLayout.findViewById(R.id.LinearLayoutTopAd);
        bottomAdLayout = (LinearLayout) storeLayout.findViewById(R.id.LinearLayoutBottomAd);

        // Set handlers
        phoneCallIcon.setOnClickListener(new DialStorePhoneListener(this));

        // Kept so onDestroy can release the drawables of this layout.
        rootView = storeLayout;

        // Populate UI data
        if (!TextUtils.isEmpty(storeName)) {
            storeNameView.setText(storeName);
        } else {
            storeNameView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(storeAddress)) {
            addressView1.setText(storeAddress);
        } else {
            addressView1.setVisibility(View.GONE);
        }

        // The second address line joins only the parts that are present: state only after a city,
        // and zip only after a state. Example: city Springfield, state IL, zip 62701 gives
        // "Springfield, IL 62701". City Springfield with a zip but no state gives "Springfield".
        // No city, state IL and zip 62701 gives "IL". A zip alone gives "62701".
        StringBuffer addressBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(storeCity)) {
            addressBuffer.append(storeCity);
            if (!TextUtils.isEmpty(storeState)) {
                addressBuffer.append(", " + storeState);
                if (!TextUtils.isEmpty(storeZipCode)) {
                    addressBuffer.append(" " + storeZipCode);
                }
            }
        } else if (!TextUtils.isEmpty(storeState)) {
            addressBuffer.append(storeState);
        } else {
            if (!TextUtils.isEmpty(storeZipCode)) {
                addressBuffer.append(storeZipCode);
            }
        }

        // Each header view with nothing to show is set to GONE, so it takes no space instead of
        // leaving a blank line.
        if (addressBuffer.length() > 0) {
            addressView2.setText(addressBuffer.toString());
        } else {
            addressView2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(storePhone)) {
            phoneView.setText(storePhone);
        } else {
            phoneView.setVisibility(View.GONE);
        }

        return storeLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rootView is null if onCreateView never ran. Otherwise the drawables are unbound from the
        // layout's root view and a collection is then requested.
        if (rootView != null) {
            DeviceUtil.unbindDrawables(rootView
                    .findViewById(R.id.fragment_local_offer_root_view));
            System.gc();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only adapter items that are Cursors are handled, so clicks on any other item do nothing;
        // the columns below are read from the returned cursor.
        Object item = getListAdapter().getItem(position);

        if (item instanceof Cursor) {
            adapter.setSelectedIndex(position);

            // Get Cursor out of listview
            Cursor cursor = (Cursor) item;

            // Send Flurry Analytics Data
            String couponId = cursor.getString(2);
            // AppState.cache is a shared map, cleared so only this event's coupon id and user id
            // are sent. The event is logged before the network check, so offline clicks are
            // counted too.
            AppState.cache.clear();

            AppState.cache.put(
                    getResources().getString(R.string.flurry_coupon_id), couponId);
            AppState.cache.put(
                    getResources().getString(R.string.flurry_user_id), AppConfig.getUserId(getActivity()));

            // Send Analytics Data
            TaskHost.logEvent(
                    getResources().getString(R.string.flurry_coupon_clicked), AppState.cache);

            // Open new Activity
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                // Start detail intent
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The extras come from fixed cursor columns: 2 is the coupon id, 6 the image URL,
                // 13 the coupon URL, 3 the name and 10 the expiry date.
                intent.putExtra("store_id", storeId);
                intent.putExtra("store_name", storeName);
                // Store Category & Name for Admin Analytics
                intent.putExtra("store_category", storeCategory);
                intent.putExtra(
                        "coupon_id",
                        cursor.getString(2));
                intent.putExtra(
                        "coupon_image_url",
                        cursor.getString(6));
                intent.putExtra(
                        "coupon_url",
                        cursor.getString(13));
                intent.putExtra(
                        "coupon_name",
                        cursor.getString(3));
                intent.putExtra(
                        "coupon_expiry_date",
                        cursor.getString(10));
                // No component is named, so the target activity is found by the ACTION_VIEW action
                // together with this MIME type.
                intent.setType("vnd.android.cursor.item/vnd.couponsaroundme.offerimageactivity");
                startActivity(intent);
            } else {
                ToastHelper.showToast(R.string.toast_network_not_available, getActivity());
            }
        }
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader,
            Cursor cursor) {

        // Check if the fragment is still added to its activity.
        if (getActivity() != null) {
            // The null check skips everything once the fragment is detached. Dismissal is posted
            // to the handler, so it runs on the UI thread after this callback.
            handler.post(new ClearProgressRunnable(this));

            // changeCursor builds the section headers for the new cursor.
            adapter.changeCursor(cursor);

            if (cursor != null) {
                Log.i(tag, "  onLoadFinished() " + cursor.getCount());

                // An empty result keeps the empty list and adds a toast; a null cursor gets
                // neither the log line nor the toast.
                if (cursor.getCount() == 0) {
                    // Display No Offer found message
                    handler.post(new NoOfferRunnable(this));
                }
            }
        }
    }

    /**
     * Dropping the adapter's reference stops it from reading a cursor the loader is closing.
     */
    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // is about to be closed.
        adapter.changeCursor(null);
    }
}
