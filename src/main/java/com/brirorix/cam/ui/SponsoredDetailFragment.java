/*
 * Shows one sponsored store's details, taken from the hosting activity's intent extras: name,
 * description, address, a combined city/state/zip line and phone. A text view is hidden when its
 * value is blank. The call and map icons get click listeners built with this fragment, and each
 * icon is hidden when its data is missing: the phone for the call icon, or either coordinate for
 * the map icon. onCreateView reads the extras and fills the views in one pass, so the store fields
 * hold data only after it has run. onDestroy stops any phone-state listener and unbinds the view
 * tree's drawables.
 */
package com.brirorix.cam.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;

public class SponsoredDetailFragment extends Fragment {
    private final String TAG = SponsoredDetailFragment.class.getSimpleName();
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private View rootView;

    private TextView sponsoredNameView;
    private TextView sponsoredDescView;
    private TextView sponsoredAddressView;
    private TextView sponsoredCityStateZipView;
    private TextView sponsoredPhoneView;
    private ImageView callImageView;
    private ImageView mapImageView;
    String storeName;
    private String storeDescription;
    String storeAddress;
    private String storeCityStateZip;
    String storePhone;
    String storeLat;
    String storeLon;
    String storeId;

    private Runnable pendingTask;

    public SponsoredDetailFragment() {
        pendingTask = new DismissDetailProgressRunnable(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's XML layout params are not applied; the next
        // lines set fill-parent sizes by hand.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sponsored_detail, null);
        this.rootView = rootView;
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Every value comes from the activity's intent, and a key that is absent reads as null.
        storeName = getActivity().getIntent().getStringExtra("store_name");
        storeDescription = getActivity().getIntent().getStringExtra("store_description");
        storeAddress = getActivity().getIntent().getExtras().getString("store_address");
        String city = getActivity().getIntent().getStringExtra("store_city");
        String state = getActivity().getIntent().getStringExtra("store_state");
        String zipCode = getActivity().getIntent().getStringExtra("store_zip_code");
        // Builds the city/state/zip line from the parts that are non-blank after trimming. For
        // example, city ' Austin ', state 'TX' and zip '78701' give 'Austin, TX 78701'; state and
        // zip alone give 'TX 78701'; zip alone gives '78701'. If all three are blank, the field
        // stays null.
        if (city != null && !city.trim().equalsIgnoreCase("")) {
            storeCityStateZip = city.trim();
        }
        if (state != null && !state.trim().equalsIgnoreCase("")) {
            if (city != null && !city.trim().equalsIgnoreCase(""))
                storeCityStateZip = storeCityStateZip + ", " + state.trim();
            else
                storeCityStateZip = state.trim();
        }
       // The zip joins with a space when a city or state was already written; otherwise it starts
       // the line.
       if (zipCode != null && !zipCode.trim().equalsIgnoreCase("")) {
            if ((city != null && !city.trim().equalsIgnoreCase(""))
                    || (state != null && !state.trim().equalsIgnoreCase(""))) {
                storeCityStateZip = storeCityStateZip + " " + zipCode.trim();
            } else
                storeCityStateZip = zipCode.trim();
        }

        storePhone = getActivity().getIntent().getStringExtra("store_phone_no");
        storeLat = getActivity().getIntent().getStringExtra("store_lat");
        storeLon = getActivity().getIntent().getStringExtra("store_lon");
        storeId = getActivity().getIntent().getStringExtra("store_id");

        sponsoredNameView = (TextView) rootView.findViewById(R.id.Textview_sponsoredName);
        sponsoredDescView = (TextView) rootView.findViewById(R.id.TextView_sponsoredDesc);
        sponsoredAddressView = (TextView) rootView.findViewById(R.id.TextView_sponsoredAddress);
        sponsoredCityStateZipView = (TextView) rootView.findViewById(R.id.TextView_sponsoredCityStateZip);
        sponsoredPhoneView = (TextView) rootView.findViewById(R.id.TextView_sponsoredPhone);

        // Each text field follows the same rule: a null value leaves the view as inflated, while a
        // blank value is set and then hidden with GONE so it takes no space.
        if (storeName != null) {
            sponsoredNameView.setText(storeName);
            if (storeName.trim().equalsIgnoreCase("")) {
                sponsoredNameView.setVisibility(View.GONE);
            }
        }

        if (storeDescription != null) {
            sponsoredDescView.setText(storeDescription);
            if (storeDescription.trim().equalsIgnoreCase(""))
                sponsoredDescView.setVisibility(View.GONE);
        }

        if (storeAddress != null) {
            // Only the address is shown trimmed; name, description and phone are shown as stored.
            sponsoredAddressView.setText(storeAddress.trim());
            if (storeAddress.trim().equalsIgnoreCase("")) {
                sponsoredAddressView.setVisibility(View.GONE);
            }
        }

        if (storeCityStateZip != null) {
            sponsoredCityStateZipView.setText(storeCityStateZip);
            if (storeCityStateZip.trim().equalsIgnoreCase("")) {
                sponsoredCityStateZipView.setVisibility(View.GONE);
            }
        }

        if (storePhone != null) {
            sponsoredPhoneView.setText(storePhone);
            if (storePhone.trim().equalsIgnoreCase("")) {
                sponsoredPhoneView.setVisibility(View.GONE);
            }
        }

        callImageView = (ImageView) rootView.findViewById(R.id.ImageView_call);
        mapImageView = (ImageView) rootView.findViewById(R.id.ImageView_map);

        // Unlike its text view above, the call icon is also hidden when the phone is null.
        if (storePhone == null || storePhone.trim().equalsIgnoreCase("")) {
            callImageView.setVisibility(View.GONE);
        }

        // Both coordinates must be non-empty for the map icon to show; TextUtils.isEmpty treats
        // null and "" alike.
        if ((TextUtils.isEmpty(storeLat) || TextUtils.isEmpty(storeLon)) ) {
            mapImageView.setVisibility(View.GONE);
        }

        // Listeners are set even on hidden icons, but a GONE view gets no clicks, so they fire
        // only when the icon shows.
        callImageView.setOnClickListener(new CallClickListener(this));
        mapImageView.setOnClickListener(new MapClickListener(this));


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
            // Passing 0 (LISTEN_NONE) to listen unregisters the listener.
            if (phoneStateListener != null && telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, 0);
            }

            if (rootView != null) {
                // Unbinds drawables starting from the layout's root view, found by its id inside
                // the inflated view.
                DeviceUtil.unbindDrawables(rootView.findViewById(R.id.fragment_sponsored_detail_root_view));

                // help the GC along
                System.gc();
            }
        }
    }
