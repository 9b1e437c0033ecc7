/*
 * Shows a list of stores for the chosen category and location. Each list comes either from the
 * server through SkeletonRequestManager or from the local store table through ContentQueryHandler.
 * onCreate starts a category check, and buildCategoryPanel then turns stored preferences into
 * category buttons. A location mode (GPS, home zip, entered zip, or city and state) picks which
 * request is sent; its id is kept in pendingRequestId until onRequestResult posts a follow-up
 * Runnable. Download callbacks such as onGpsDownloaded record a timestamp and run a local query,
 * whose cursor onQueryComplete binds to a FeedCursorAdapter. Cached rows are reused while their
 * timestamp is under ten hours old, or five hours for favorites.
 */
package com.brirorix.cam.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adwhirl.AdWhirlTargeting;
import com.brirorix.cam.R;
import com.brirorix.cam.data.provider.CouponTable;
import com.brirorix.cam.data.provider.StoreTable;
import com.brirorix.cam.data.requestmanager.RequestListener;
import com.brirorix.cam.data.requestmanager.SkeletonRequestManager;
import com.brirorix.cam.location.GeoDistance;
import com.brirorix.cam.location.LocationTracker;
import com.brirorix.cam.adapter.StoreData;
import com.brirorix.cam.ui.phone.SetLocationActivity;
import com.brirorix.cam.util.AdLocationManager;
import com.brirorix.cam.util.AppConfig;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.AppState;
import com.brirorix.cam.util.ContentQueryHandler;
import com.brirorix.cam.util.DataCallback;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.MapIntents;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ProgressDialogManager;
import com.brirorix.cam.util.ToastHelper;
import com.runner.tasks.TaskHost;

import java.util.ArrayList;
import java.util.List;

public class LocalStoreFragment extends ListFragment
  implements RequestListener, DataCallback {
  private final String TAG = LocalStoreFragment.class.getSimpleName();
  
  /**
   * Dialog ids understood by showAlertDialog. Any other id reaches the empty default case and
   * still shows a dialog with no title, message or buttons.
   */
  private static final int DIALOG_ERROR_MSG = 1;
  private static final int DIALOG_LOCATION_ACCESS_PERMISSION_MSG = 4;
  static final int DIALOG_FAVORITE_MSG = 7;
  private static final int DIALOG_GPS_ON = 9;  
  private static final int DIALOG_SERVER_SEARCH = 12;  
  static final int DIALOG_NO_SERVER_SEARCH = 13;
  private static final int DIALOG_NO_LOCATION_PROVIDER_FOUND = 14;
  
  /**
   * Bundle keys for the five values that onSaveInstanceState writes and onCreate reads back when
   * the fragment is recreated.
   */
  private final String stateRequestIdKey = "savedStateRequestId";
  private final String stateRequestTypeKey = "savedStateRequestType";
  private final String stateErrorTitleKey = "savedStateErrorTitle";
  private final String stateErrorMessageKey = "savedStateErrorMessage";
  private final String stateLocationRequestIdKey = "savedStateLocationRequestId";
  private ViewGroup rootView;
  private SkeletonRequestManager requestManager;
  private LocationTracker locationTracker;
  private LocationObserver locationObserver;
  private ProgressDialogManager progressDialogManager;
  /**
   * Fallback section titles, replaced by string resources in onCreate.
   */
  String sponsoredHeader = "Sponsored Stores";
  String localHeader = "Local Stores";
  String organicHeader = "Business Listing";
  String dailyDealsHeader = "Brands Stores";
  String favoriteHeader = "Favorite Stores";
  private Handler handler;
  /**
   * Code of the last request sent: 1-4 local stores, 5-8 sponsored stores, 9 server search, 10
   * favorites, 12 category check, 13-16 daily deals. Within each range the code follows location
   * mode 0, 1, 3, 4 in that order. It is saved with the instance state.
   */
  byte requestType;
  /**
   * Static, so one flag serves every instance of this fragment. beginLoad ignores calls while it
   * is true. Within this class only the offline path of beginLoad and setRequestRunning clear it.
   */
  static boolean requestInFlight = false;
  /**
   * -1 means no request is awaited. onRequestResult drops any result whose id differs from this
   * value.
   */
  private int pendingRequestId = -1;  
  private String errorTitle;
  String errorMessage;
  /**
   * Set to 1 while startLocationLookup waits for a fresh fix. onLocationUpdate acts only on 1, and
   * onPause stops tracking whenever it is not -1.
   */
  byte locationRequestId = -1;
  /**
   * True during a user-started load from beginLoad. While it is set, loadLocalStoresIfStale and
   * loadDailyDealsIfStale skip the age check and always fetch. The reload and favorites callbacks
   * clear it.
   */
  private boolean refreshing = false;
  private FeedCursorAdapter listAdapter;
  boolean searchMode;
  /**
   * Location modes handled in the branches below: 0 GPS, 1 home zip, 3 user-entered zip, 4 city
   * and state. For any other value the request methods leave requestType unchanged.
   */
  byte locationMode;
  /**
   * Picks which download timestamp the staleness checks read: 12 GPS, 13 home zip, 14 user zip, 15
   * city and state. Any other value makes those checks throw.
   */
  private int locationSource;
  /**
   * Cursor column FeedCursorAdapter groups rows by: 15 after a server search, 14 otherwise.
   */
  private int sectionColumn;
  /**
   * Ids given to the two extra panel buttons. When categoryId equals one of them, the fragment
   * runs in favorites or daily-deals mode instead of loading a normal category.
   */
  private final int FAVORITE_CATEGORY_ID = 231089;
  private final int DAILY_DEALS_CATEGORY_ID = 231090;
  ContentQueryHandler queryHandler;
  boolean searchFromServer;
  /**
   * STORE_CHOOSER values saved by the last queryLocalStores and queryHomeStores. A local search
   * uses them to widen its filter. Both stay -1 until those queries have run.
   */
  private byte localChooserType = -1;
  private byte dealChooserType = -1;
  private String searchText;
  SharedPreferences prefs;
  private LinearLayout adContainer = null;
  private AdLocationManager adManager = AdLocationManager.getInstance(getActivity());
  StoreUpdateObserver settingsObserver;
  private boolean chartboostInitialized = false;
  AppSettings userLocation;
  /**
   * STORE_CHOOSER value of the sponsored rows for the current location, set together with
   * locationSource: 0 for GPS, 1 for home zip.
   */
  byte storeChooser;
  int categoryId;
  int maxScrollX;
  String categoryName;
  
  /**
   * Posted by onRequestResult, the first on success and the second on failure.
   */
  private final Runnable onSuccessTask = new ModeDispatchRunnable(this);
  private final Runnable onErrorTask = new FeedRefreshTask(this);
  /**
   * Holds count + 2 buttons: the stored categories, then Daily Deals, then Favorite. Null until
   * buildCategoryPanel runs with at least one category.
   */
  Button[] categoryButtons;
  Button selectedButton;
  private View.OnClickListener categoryClickListener =
      new CategoryClickListener(this);
  Runnable reloadTask = new StateMachineRunnable(this);
  DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);

  
  /**
   * Gives every panel button the unselected background. searchStores and searchStoresFromServer
   * call it so that no category appears chosen while search results are shown.
   */
  final void clearCategoryHighlights() {
    if (categoryButtons != null) {
      for (int i = 0, count = categoryButtons.length; i < count; i++) {
        categoryButtons[i].setBackgroundResource(R.drawable.btn_category_panel_trans);
      }
    }
  }
  
  
  private void checkCategoryUpdates() {
    showMessage(R.string.progress_bar_message_check_category_updates);
    requestManager.addListener(this);
    requestType = 12;
    // onRequestResult matches the result to this request by the stored id.
    pendingRequestId = requestManager.fetchCategoryUpdates(1);
  }
  
  
  
  /**
   * Amazon devices skip the location permission prompt. Everywhere else, the permission dialog
   * asks for it first.
   */
  final void checkLocationAndLoad() {
    if (LocationTracker.isGpsAccessAllowed(getActivity()) ||
        DeviceUtil.isAmazonDevice() == true) {
      startLocationLookup();
    } else {
      showAlertDialog(DIALOG_LOCATION_ACCESS_PERMISSION_MSG);
    }
  }
  
  
  /**
   * Without a network connection, CacheFallbackRunnable runs on the UI thread instead of sending a
   * request.
   */
  final void loadSponsoredStoresIfConnected() {
    if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
      showMessage(R.string.progress_bar_message_loading_stores_and_offers);
      requestSponsoredStores();
    } else {
      getActivity().runOnUiThread(new CacheFallbackRunnable(this));
    }
  }
  
  
  /**
   * Maps location mode 0, 1, 3, 4 to request codes 1-4. Before sending, it refreshes
   * AppState.storeIds and storeCouponTypes from the local favorite rows.
   */
  private void requestLocalStores() {
    requestManager.addListener(this);
    
    if (locationMode == 0) {
      requestType = 1;            
    } else if (locationMode == 1) {
      requestType = 2;
    } else if (locationMode == 3) {
      requestType = 3;
    } else if (locationMode == 4) {
      requestType = 4;
    }
    loadChooserStoreIds();
    loadStoreCouponTypes();
    pendingRequestId = requestManager.fetchLocalStores(1, "localStores", locationMode);
  }
  
  
  final void requestSponsoredStores() {
    showMessage(R.string.progress_bar_message_loading_stores_and_offers);
    requestManager.addListener(this);
    
    if (locationMode == 0) {
      requestType = 5;
    } else if (locationMode == 1) {
      requestType = 6;
    } else if (locationMode == 3) {
      requestType = 7;
    } else if (locationMode == 4) {
      requestType = 8;
    }
      
    // The category id is sent as decimal text. In daily-deals mode, the id of the first category
    // button whose label is "general", in any case, replaces it. For example, a button reading
    // "General" with id 42 sends "42" instead of "231090". The loop bound from getCategoryCount
    // covers only the stored categories, not the two extra buttons.
    String categoryIdText = "" + categoryId;
    
    if (isDailyDealsMode() == true && categoryButtons != null) {
      int buttonCount = getCategoryCount();
      for (int i = 0; i < buttonCount; i++) {
        if (categoryButtons[i].getText().toString().equalsIgnoreCase("general")) {
          categoryIdText = "" + categoryButtons[i].getId();
          break;
        }
      }
    }
    
    pendingRequestId = requestManager.fetchSponsoredStores(1, "sponsoredStores", locationMode, categoryIdText);
  }
  
  
  
  /**
   * Daily deals are served by the home-stores path, every other category by the local-stores path.
   * Either one fetches only when its cache is stale.
   */
  private void loadForMode() {
    if (isDailyDealsMode() == true) {
      loadDailyDealsIfStale();
    } else {      
      loadLocalStoresIfStale();      
    }
  }
  
  
  /**
   * Runs after a local-store download: it shows the cached rows, then clears the refresh flag and
   * AppSettings.radiusChanged.
   */
  private void reloadLocalStores() {
    queryLocalStores();
    if (refreshing == true) {
      refreshing = false;
    }
    AppSettings.radiusChanged = false;
  }
  
  
  /**
   * Detaches the observer first, so a fix that arrives while tracking stops isn't delivered here.
   */
  final void stopLocationUpdates() {
    locationTracker.deleteObserver(locationObserver);
    locationTracker.stopTracking((LocationManager) getActivity().
        getSystemService(Context.LOCATION_SERVICE));
  }
  
  
  /**
   * Posts to the UI thread so that request and query callbacks can call it from any thread.
   */
  final void dismissProgress() {    
    getActivity().runOnUiThread(new DismissProgressRunnable(this));
  }
  
  
  final void requestFavoriteStores() {
    showMessage(R.string.sync_msg);
    loadChooserStoreIds();
    loadStoreCouponTypes();
    requestManager.addListener(this);
    requestType = 10;
    // Favorites don't depend on location, so the location argument is -1.
    pendingRequestId = requestManager.fetchFavoriteStores(1, "favoriteStores", (byte) -1);
  }
  
  
  /**
   * Copies column 1 of every favorite row (STORE_CHOOSER=16) into AppState.storeIds, in cursor
   * order. When no row matches, the earlier array is left in place. Moving to -1 first makes the
   * loop's first moveToNext land on row 0.
   */
  private void loadChooserStoreIds() {
    Cursor cursor = getActivity().managedQuery(StoreTable.storeUri, null, "STORE_CHOOSER=16", null, null);
    if (cursor != null && cursor.getCount() > 0) {      
      cursor.moveToPosition(-1);
      int[] ids = new int[cursor.getCount()];
      int index = 0;
      
      while (cursor.moveToNext()) {
        ids[index] = cursor.getInt(1);
        index++;
      }      
      AppState.storeIds = ids;
    }
  }
  
  
  /**
   * Builds one list per entry of AppState.storeIds, in the same order, so storeCouponTypes.get(i)
   * belongs to storeIds[i]. Each list holds column 14 of that store's first row cast to a byte, or
   * is empty when the store has no row. For example, ids {5, 9} where store 9 has no row give
   * [[t], []].
   */
  private void loadStoreCouponTypes() {
    AppState.storeCouponTypes.clear();
    if (AppState.storeIds != null && AppState.storeIds.length > 0) {
      int count = AppState.storeIds.length;
      for (int i = 0; i < count; i++) {
        Cursor cursor = getActivity().managedQuery(StoreTable.storeUri, null, 
            "STORE_ID=" + AppState.storeIds[i], null, null);
        ArrayList<Byte> coupList = new ArrayList<Byte>();
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          coupList.clear();
          coupList.add((byte) cursor.getInt(14));
        }
        AppState.storeCouponTypes.add(coupList);
      }
    }
  }
  
  
  /**
   * Returns 0 when no count has been stored. Callers treat 0 as "categories not yet downloaded".
   */
  private int getCategoryCount() {
    return prefs.getInt("category_count", 0);
  }
  
  
  final boolean isDailyDealsMode() {
    return categoryId == DAILY_DEALS_CATEGORY_ID;
  }
  
  
  final boolean isFavoriteMode() {
    return categoryId == FAVORITE_CATEGORY_ID;
  }
  
  
  /**
   * Maps location mode 0, 1, 3, 4 to request codes 13-16, refreshes the favorite ids and coupon
   * types, and then sends the daily-deals request.
   */
  private void requestDailyDeals() {
    if (locationMode == 0) {
      requestType = 13;              
    } else if (locationMode == 1) {
      requestType = 14;
    } else if (locationMode == 3) {
      requestType = 15;
    } else if (locationMode == 4) {
      requestType = 16;
    }
    loadChooserStoreIds();
    loadStoreCouponTypes();
    requestManager.addListener(this);
    pendingRequestId = requestManager.fetchDailyDeals(1, "dailydealstores", locationMode);
  }
  
  
  /**
   * Runs after a daily-deals download: it shows the cached rows, then clears the refresh flag and
   * AppSettings.radiusChanged.
   */
  final void reloadHomeStores() {
    queryHomeStores();
    if (refreshing == true) {
      refreshing = false;
    }
    AppSettings.radiusChanged = false;
  }
  
  
  /**
   * Sets the action bar title for the current mode and chooses a daily-deals chooser: mode 1 gives
   * 20, 0 gives 22, 3 gives 21, 4 gives 23. Query token 6 then selects sponsored, local and
   * daily-deal rows for storeChooser, plus daily-deal rows for that chooser. Favorite rows (16)
   * are excluded, and results are sorted by chooser. For any other mode the title is left
   * unchanged and the chooser is -1.
   */
  final void queryHomeStores() {
    dismissProgress();
    
    AppState.favoriteMode = false;
    searchFromServer = false;
    searchMode = false;
    
    String selectedLocationText = "";
    int locationChooser = -1;
    
    if (locationMode == 1) {
      selectedLocationText = "Zip : " + prefs.getString("home_zip_code", "");
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
      locationChooser = 20;
    } else if (locationMode == 0) {
      selectedLocationText = "GPS";
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
      locationChooser = 22;
    } else if (locationMode == 3) {
      selectedLocationText = "Zip : " + prefs.getString("user_entered_zip", "");
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
      locationChooser = 21;
    } else if (locationMode == 4) {
      String cityName = prefs.getString("user_entered_city", "");
      String stateName = prefs.getString("user_entered_state", "");
      selectedLocationText = AppSettings.capitalizeWords(cityName) + ", " + stateName.toUpperCase();
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
      locationChooser = 23;
    }
    
    // The chooser values 20-23 and -1 all fit in a byte, so this cast loses nothing.
    dealChooserType = (byte) locationChooser;
    
    queryHandler.startQuery(6, null, StoreTable.storeUri, null, 
        "(STORE_CHOOSER=? AND STORE_CHOOSER!=16 AND (STORE_TYPE='xAD_Sponsored' OR STORE_TYPE='Local' OR STORE_TYPE='Daily Deals')) OR (STORE_CHOOSER=? AND STORE_CHOOSER!=16 AND STORE_TYPE='Daily Deals')", 
        new String[]{"" + storeChooser, "" + dealChooserType}, "STORE_CHOOSER ASC");
  }
  
  
  /**
   * Reads a TBL_COUPON row back into the fields that CouponTable.fromCoupon writes. Column 8 must
   * hold a decimal that fits a byte (-128 to 127). Otherwise Byte.parseByte throws
   * NumberFormatException.
   */
  final StoreData readStoreData(Cursor cursor, String label) {
    StoreData record = new StoreData();
    record.state = cursor.getString(9);
    record.chooserType = Byte.parseByte(cursor.getString(8));
    record.storeId = cursor.getInt(2);
    record.address = cursor.getString(6);
    record.favorite = cursor.getString(14);
    record.name = cursor.getString(3);
    record.city = cursor.getString(13);
    record.zip = cursor.getString(10);
    // Distance isn't read from the cursor; the caller supplies its text as label.
    record.distance = label;
    record.phone = cursor.getString(12);
    return record;
  }
  
  
  /**
   * Builds the dialog for the given id and shows it at once. The button listeners receive this
   * fragment so they can act on it.
   */
  void showAlertDialog(int id) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
    
    switch (id) {
      case DIALOG_ERROR_MSG: {
        dialog.setIcon(R.drawable.ic_launcher)
          .setTitle(errorTitle)
          .setMessage(errorMessage)
          .setCancelable(true)
          .setPositiveButton(android.R.string.ok, new DismissAlertListener(this));
        break;
      }
      // Not cancelable, so the user must choose Allow or Don't Allow before going on.
      case DIALOG_LOCATION_ACCESS_PERMISSION_MSG: {
        dialog.setIcon(R.drawable.ic_launcher)
          .setTitle(getResources().getString(R.string.app_name))
          .setMessage(getResources().getString(R.string.dialog_location_access_permission_message))
          .setCancelable(false)
          .setPositiveButton(getResources().getString(R.string.btn_allow), 
            new EnableAndRefreshListener(this))
          .setNegativeButton(R.string.btn_dont_allow, new CancelAndResetListener(this));
        break;
      }
      case DIALOG_FAVORITE_MSG: {
        dialog.setIcon(R.drawable.ic_launcher)
          .setTitle(getResources().getString(R.string.app_name))
          .setMessage(getActivity().getResources().getString(R.string.no_fav_stores))
          .setCancelable(true)
          .setPositiveButton(android.R.string.ok, new DismissNoticeListener(this));
        break;
      }
      // setCancelable is called twice, and the later false wins, so this dialog can't be
      // cancelled.
      case DIALOG_GPS_ON: {
        dialog.setIcon(R.drawable.ic_launcher)
          .setTitle(getResources().getString(R.string.app_name))
          .setMessage(getResources().getString(R.string.gps_setting_msg))
          .setCancelable(true)
          .setPositiveButton(android.R.string.ok, new OpenLocationSettingsListener(this))
          .setNegativeButton(R.string.description_cancel, new DismissAndCancelListener(this))
          .setCancelable(false);
        break;
      }
      case DIALOG_SERVER_SEARCH: {
        dialog.setIcon(R.drawable.ic_launcher)
        .setTitle(getResources().getString(R.string.app_name))
        .setMessage(getActivity().getResources().getString(R.string.toast_server_search_result))
        .setCancelable(true)
        .setPositiveButton(android.R.string.ok, new DismissPromptListener(this));
        break;
      }
      case DIALOG_NO_SERVER_SEARCH: {
        dialog.setIcon(R.drawable.ic_launcher)
        .setTitle(getResources().getString(R.string.app_name))
        .setMessage(getActivity().getResources().getString(R.string.toast_no_server_search_result))
        .setCancelable(true)
        .setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
        break;
      }
      case DIALOG_NO_LOCATION_PROVIDER_FOUND: {
        dialog.setIcon(R.drawable.ic_launcher)
        .setTitle(getResources().getString(R.string.app_name))
        .setMessage(getActivity().getResources().getString(R.string.toast_no_location_provider_found))
        .setCancelable(true)
        .setPositiveButton(android.R.string.ok, 
                        new DismissAndResetListener(this));
        break;
      }
      default: {
      }
    }
    
    dialog.show();
  }
  
  
  void setLocationSource(final int source, final byte chooser) {
    locationSource = source;
    storeChooser = chooser;
  }
  
  
  /**
   * Acts only while a GPS lookup is pending (id 1). Passing true and false to getStoredCoordinates
   * reads the newest and the previous stored fixes. The method switches to GPS mode with source 12
   * and chooser 0 before deciding between the network and the cache.
   */
  final void onLocationUpdate(LocationTracker tracker, Location location) {
    switch (locationRequestId) {
      case 1: {
        double[] coordinates = LocationTracker.getStoredCoordinates(true, getActivity());
        double[] lastCoordinates = LocationTracker.getStoredCoordinates(false, getActivity());
        locationMode = 0;
        setLocationSource(12, (byte) 0);
        // A fix farther than 5 miles from the last one goes straight to the network. A closer fix
        // takes the usual connected-or-cache path.
        if (!GeoDistance.isWithinRange(coordinates, lastCoordinates, GeoDistance.MAX_DIST_IN_METERS)) {
          // The far-fix branch checks the network itself. The near-fix path through
          // loadSponsoredStoresIfConnected makes its own check and falls back through
          // CacheFallbackRunnable instead.
          if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
            requestSponsoredStores();
            break;
          }
          // No network: fall back to the cached stores
          ToastHelper.showToastMessage(getActivity().getResources()
              .getString(R.string.toast_network_not_available) + "...\n"
              + getActivity().getResources()
              .getString(R.string.toast_loading_cache_data), getActivity());
          // In daily-deals mode the cached list is read through the home-stores query; in every
          // other category it comes from the local-stores query.
          if (isDailyDealsMode() == true) {
            queryHomeStores();
            break;
          }
          queryLocalStores();
          break;
        }
        loadSponsoredStoresIfConnected();
        break;
      }
      default:
        break;
    }
  }
  
  
  /**
   * Posts to the UI thread because the progress message may be requested from request callbacks.
   */
  private void showMessage(int messageId) {
    getActivity().runOnUiThread(new ShowMessageRunnable(this, messageId));
  }
  
  
  /**
   * Records the time in daily_deals_homezip_downloaded, which loadDailyDealsIfStale reads for
   * source 13. It then sets mode 1 so queryHomeStores shows the home zip title.
   */
  final void onDailyDealsHomeZipDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("daily_deals_homezip_downloaded", curTime).commit();
    locationMode = 1;
    reloadHomeStores();
  }
  
  
  /**
   * Linear search by view id. It returns the first match, or null when the panel hasn't been built
   * or no button has that id.
   */
  final Button findCategoryButton(int id) {
    if (categoryButtons != null) {
      for (int i = 0, count = categoryButtons.length; i < count; i++) {
        if (categoryButtons[i].getId() == id) {
          return categoryButtons[i];
        }
      }
    }
    return null;
  }
  
  
  /**
   * Records the time in daily_deals_gps_downloaded, which loadDailyDealsIfStale reads for source
   * 12, then reloads in GPS mode.
   */
  final void onDailyDealsGpsDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("daily_deals_gps_downloaded", curTime).commit();
    locationMode = 0;
    reloadHomeStores();
  }
  
  
  /**
   * Saves the trimmed AppSettings.enteredZip as user_entered_zip, which queryHomeStores shows in
   * the mode 3 title. The timestamp and the zip are written in two separate commits.
   */
  final void onDailyDealsUserZipDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("daily_deals_userzip_downloaded", curTime).commit();
    prefs.edit().putString("user_entered_zip", AppSettings.enteredZip.trim()).commit();
    locationMode = 3;
    reloadHomeStores();
  }
  
  
  /**
   * Saves the city and the upper-cased state that queryHomeStores joins into the mode 4 title.
   * Both go in a single commit, after the timestamp commit.
   */
  final void onDailyDealsCityStateDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("daily_deals_citystate_downloaded", curTime).commit();
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString("user_entered_city", AppSettings.capitalizeWords(AppSettings.cityName).trim());
    edit.putString("user_entered_state", AppSettings.stateName.trim().toUpperCase());
    edit.commit();
    locationMode = 4;
    reloadHomeStores();
  }
  
  
  /**
   * 18,000,000 ms is 5 hours. Online, favorites are fetched when their stamp is older than that; a
   * missing stamp reads as 0, so the first online call always fetches. Offline, the cached
   * favorite rows are always shown.
   */
  final void loadFavoriteStoresIfStale() {
    if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
      if (System.currentTimeMillis() - prefs.getLong("favorite_store_downloaded", 0L) > 18000000L) {
        requestFavoriteStores();
      } else {
        queryFavoriteStores();
      }
    } else {
      queryFavoriteStores();
    }
  }
  
      
  /**
   * Returns the stored category count. With 0 it only shows a toast, and categoryButtons,
   * selectedButton and categoryId keep their earlier values. Otherwise it builds count + 2
   * buttons, selects the first one, and starts icon loads for the real categories.
   */
  final int buildCategoryPanel() {
    final LayoutInflater inflater = (LayoutInflater) getActivity().
              getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final LinearLayout categoryPanelContainer = (LinearLayout) rootView.
                  findViewById(R.id.Layout_category_panel_container);
    View categoryPanel = inflater.inflate(R.layout.category_panel_button, null);
        
    int count = getCategoryCount();
    if (count == 0) {
      if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
        ToastHelper.showToast(R.string.no_category_found, getActivity());
      } else {
        ToastHelper.showToast(R.string.toast_network_not_available, getActivity());
      }
    } else {
      // categoryIcons and categoryLoading are seeded with one empty slot each. categoryNames and
      // categoryIconNames are filled in button order, for real categories only.
      AppState.categoryIcons.clear();
      AppState.categoryLoading.clear();
      AppState.categoryIconNames.clear();      
      AppState.categoryIcons.add(null);
      AppState.categoryLoading.add(false);
      AppState.categoryNames.clear();
      
      Button btn;
      categoryButtons = new Button[count + 2];
      
      // Runs count + 2 times: i == count is Daily Deals and i == count + 1 is Favorite. With 3
      // categories, indices 0-2 are categories, 3 is Daily Deals and 4 is Favorite.
      for (int i = 0; i <= count + 1; i++) {
          // Each pass takes the button from a freshly inflated panel view, adds that view, and
          // then inflates a new one at the end of the loop. Every button therefore sits in its own
          // panel view.
          btn = (Button) categoryPanel.findViewById(R.id.Button_category_panel);
          categoryButtons[i] = btn;
          if (i == count + 1) {
            btn.setText("Favorite");
            btn.setId(FAVORITE_CATEGORY_ID);
          } else if (i == count) {
            btn.setText("Daily Deals");
            btn.setId(DAILY_DEALS_CATEGORY_ID);
          } else {
            btn.setText(prefs.getString("category_name" + i, ""));
            btn.setId(prefs.getInt("category_id" + i, -1));
            
            String categoryIconName = prefs.getString("category_icon" + i, "");
            String categoryName = prefs.getString("category_name" + i, "");
            String tempIconName;
            
            // Icon names are lower-cased, and a .jpg or .jpeg suffix becomes .png. For example,
            // "Shoes.JPEG" becomes "shoes.png", and a missing name stays empty.
            if (TextUtils.isEmpty(categoryIconName) == false) {
              tempIconName = categoryIconName.toLowerCase();
              if (tempIconName.contains(".jpg")) {
                tempIconName = tempIconName.replace(".jpg", ".png");
              } else if (tempIconName.contains(".jpeg")) {
                tempIconName = tempIconName.replace(".jpeg", ".png");
              }
            } else {
              tempIconName = "";
            }
            
            AppState.categoryNames.add(categoryName);
            AppState.categoryIconNames.add(tempIconName);
            // This test passes for each index because setCategoryLoading grows both lists by one
            // on every call. Trace: [null]/[false] at i=0; after the call [null, null]/[true,
            // false], so slot 1 exists when i=1.
            if (AppState.categoryIcons.size() > 0 && 
                AppState.categoryLoading.size() > 0 &&
                AppState.categoryLoading.size() > i && 
                AppState.categoryIcons.get(i) == null &&
                AppState.categoryLoading.get(i) == false) {
              setCategoryLoading(i, true);
              new LoadBitmapTask(this).execute(new Integer[]{i});
            }            
          }
          
          // The tag stores the button's position i for the shared click listener.
          btn.setTag(i);
          btn.setOnClickListener(categoryClickListener);
          categoryPanelContainer.addView(categoryPanel, ViewGroup.LayoutParams.WRAP_CONTENT);
          categoryPanel = inflater.inflate(R.layout.category_panel_button, null);
      }
    
      // Default name and id
      categoryName = categoryButtons[0].getText().toString();
      selectedButton = categoryButtons[0];
      AdWhirlTargeting.setSearchAdsText(categoryName);
      categoryId = categoryButtons[0].getId();
      
      // Highlight the default category
      categoryButtons[0].setBackgroundResource(R.drawable.btn_category_panel_pressed);
      
      final ImageView previousBtn = (ImageView) rootView.findViewById(R.id.ImageView_previous);
      final ImageView nextBtn = (ImageView) rootView.findViewById(R.id.ImageView_next);
      final HorizontalScrollView categoryPanelScroller = 
            (HorizontalScrollView) rootView.findViewById(R.id.ScrollView_category_panel);
      // Both scroll listeners receive the scroller; the touch listener also gets the previous and
      // next arrow images.
      categoryPanelScroller.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOffsetListener(
          this, categoryPanelScroller));
      
      categoryPanelScroller.setOnTouchListener(new ScrollTouchListener(this, 
           categoryPanelScroller, previousBtn, nextBtn)); 
    }
    
    return count;
  }
  
  
  /**
   * Query token 5 for rows whose STORE_CHOOSER is 19, sorted by chooser.
   */
  public final void loadSponsoredAds() {
    dismissProgress();    
    queryHandler.startQuery(5, null, StoreTable.storeUri, null, 
        "STORE_CHOOSER= ?", new String[]{"19"}, "STORE_CHOOSER ASC");
  }
  
  
  /**
   * Ignores results for any id other than pendingRequestId. It clears the id and removes the
   * listener before acting, so a matching result is handled only once. Any result code other than
   * -1 counts as success.
   */
  @Override
  public final void onRequestResult(int requestId, int resultCode, final Bundle data) {
    if (requestId == pendingRequestId) {
      pendingRequestId = -1;
      requestManager.removeListener(this);
      if (resultCode != -1) {
        // When the last code equals the category version, the stored message is shown as a toast,
        // the code is reset to -1, and the location screen opens instead of onSuccessTask.
        if (com.brirorix.cam.config.AppState.lastCode == com.brirorix.cam.config.AppState.categoryVersion) {
          ToastHelper.showToastMessage(com.brirorix.cam.config.AppState.lastMessage, getActivity());
          com.brirorix.cam.config.AppState.lastCode = -1;
          openSetLocation();
        } else {
          handler.post(onSuccessTask);
        }
      } else {
        // Error encountered
        if (data != null) {
          // Error code 2 shows the message kept in AppState.lastMessage. Any other error, and a
          // null bundle, fall back to the network-not-available text.
          if (data.getInt("com.brirorix.cam.extras.error", -1) == 2) {
            errorMessage = com.brirorix.cam.config.AppState.lastMessage;
          } else {
            errorMessage = getActivity().getResources().getString(R.string.toast_network_not_available);
          }
        } else {
          errorMessage = getActivity().getResources().getString(R.string.toast_network_not_available);
        }
        handler.post(onErrorTask);
      }      
    }
  }
    

  /**
   * Query tokens handled: 1 local stores, 2 coupon search, 3 favorites, 5 sponsored or search
   * detail, 6 home and daily-deal stores. A null cursor skips binding, and a detached fragment
   * returns early. Only the ad-SDK setup at the end runs for a null cursor.
   */
  @Override
  public final void onQueryComplete(int queryType, Cursor resultCursor) {
    getListView().setVisibility(View.VISIBLE);
    if (resultCursor != null) {
      if (getActivity() == null) {
        return;
      }
      
      // Check if this will be the effect of search method
      final boolean searchOperationPerformed = searchFromServer;
      
      if (queryType == 1) {
        dismissProgress();
        // Fetched Local Stores
        getActivity().startManagingCursor(resultCursor);
        if (searchFromServer == true) {
          sectionColumn = 15;
        } else {
          sectionColumn = 14;
        }
        listAdapter = new FeedCursorAdapter(this, getActivity(),
            resultCursor, R.layout.list_header, sectionColumn);
        setListAdapter(listAdapter);
      } else if (queryType == 2) {
        // User Searched from Local DB
        getActivity().startManagingCursor(resultCursor);
        resultCursor.moveToPosition(-1);
        // Token 2 builds no adapter. It collects column 1 of each matching coupon into an IN list,
        // then runs token 5 on the store table. For example, ids 7 and 9 give "-1, '7', '9'". The
        // leading -1 keeps the list well formed, and with no matches the second query isn't sent.
        String storeIdResultSet = "-1";
        
        if (resultCursor.getCount() > 0) {          
          while (resultCursor.moveToNext()) {
            storeIdResultSet = storeIdResultSet + ", '" 
                    + resultCursor.getString(1) + "'";
          }
          queryHandler.startQuery(5, null, StoreTable.storeUri, null, 
              "STORE_ID IN (" + storeIdResultSet + ") AND ((STORE_CHOOSER = "
              + storeChooser + " ) " 
              + " OR ( STORE_CHOOSER = " + localChooserType + " ) " 
              + " OR ( STORE_CHOOSER = " + dealChooserType + "))", null, null);
        }
      } else if (queryType == 3) {        
        // View from local DB          
        dismissProgress();
        getActivity().startManagingCursor(resultCursor);
        sectionColumn = 14;
        listAdapter = new FeedCursorAdapter(this, getActivity(),
          resultCursor, R.layout.list_header, sectionColumn);
        setListAdapter(listAdapter);
      } else if (queryType == 5) {        
        // View from local DB          
        dismissProgress();
        getActivity().startManagingCursor(resultCursor);
        if (searchFromServer == true) {
          sectionColumn = 15;
        } else {
          sectionColumn = 14;
        }
        listAdapter = new FeedCursorAdapter(this, getActivity(),
          resultCursor, R.layout.list_header, sectionColumn);
        setListAdapter(listAdapter);
      } else if (queryType == 6) {        
        // View from local DB          
        dismissProgress();
        getActivity().startManagingCursor(resultCursor);
        if (searchFromServer == true) {
          sectionColumn = 15;
        } else {
          sectionColumn = 14;
        }
        listAdapter = new FeedCursorAdapter(this, getActivity(),
          resultCursor, R.layout.list_header, sectionColumn);
        setListAdapter(listAdapter);
      }
      
      // An empty result from any token posts ResultRunnable with that token and the search flag
      // captured at the start.
      if (resultCursor.getCount() == 0) {
        // Handle an empty result
        handler.post(new ResultRunnable(this, queryType, searchOperationPerformed));
      }
    }
    
    // Runs only once per fragment instance; the keys come from resources chosen by
    // DeviceUtil.isAmazonDevice.
    if (chartboostInitialized == false) {
      chartboostInitialized = true;
      String chartboostApiId;
      String chartboostSignature;
      if (DeviceUtil.isAmazonDevice() == true) {
        chartboostApiId = getActivity().getResources().getString(R.string.chartboost_api_id_amazon);
        chartboostSignature = getActivity().getResources().getString(R.string.chartboost_app_signature_amazon);
      } else {
        chartboostApiId = getActivity().getResources().getString(R.string.chartboost_api_id);
        chartboostSignature = getActivity().getResources().getString(R.string.chartboost_app_signature);
      }
      handler.post(new ChartboostRunnable(this, chartboostApiId, chartboostSignature));
    }
  }
  
  
  /**
   * Replaces the icon at the given index, keeping the list size the same. Both list mutators are
   * synchronized on this fragment, so their updates don't interleave.
   */
  public final synchronized void setCategoryIcon(final int categoryIndex, final Bitmap icon) {
    AppState.categoryIcons.remove(categoryIndex);
    AppState.categoryIcons.add(categoryIndex, icon);
  }
  
  
  /**
   * Replaces the flag at the given index, then appends a null icon and a false flag. Each call
   * therefore grows both lists by one, which gives buildCategoryPanel the next slot it checks.
   */
  public final synchronized void setCategoryLoading(final int categoryIndex, final boolean loading) {
    AppState.categoryLoading.remove(categoryIndex);
    AppState.categoryLoading.add(categoryIndex, loading);
    AppState.categoryIcons.add(null);
    AppState.categoryLoading.add(false);
  }
  
  
  /**
   * Null or blank text only shows a toast. Otherwise the trimmed text is saved, so
   * searchStoresFromServer can reuse it, and query token 2 matches store or coupon names. For
   * example, "pizza" becomes "%pizza%". Because the text is a LIKE pattern, any % or _ the user
   * types acts as a wildcard.
   */
  public final void searchStores(String searchString) {     
    searchText = searchString;
    // Get store list based on search string from local DB
    if (searchText == null || searchText.trim().equalsIgnoreCase("")) {
      ToastHelper.showToast(R.string.enter_search_text, getActivity());
    } else {
      searchText = searchText.trim();
      AdWhirlTargeting.setSearchAdsText(searchText);
      clearCategoryHighlights();
      searchMode = true;      
          
      queryHandler.startQuery(2, null, CouponTable.couponUri, null, 
          "STORE_NAME like  ? OR COUPON_NAME like  ?",
          new String[]{"%" + searchText + "%", "%" + searchText + "%"}, null);
    }    
  }
  
  
  /**
   * Amazon devices get a toast. Otherwise a map opens only when both coordinates are non-empty and
   * a network is available; the store details travel as intent extras.
   */
  public final void showStoreOnMap(String storeIdText, String storeName, 
    String storeAddress, String storeLat, String storeLon, 
    String city, String state, String zipcode) {
    if (DeviceUtil.isAmazonDevice() == true) {
      ToastHelper.showToast(R.string.toast_map_feature_not_supported, getActivity());
    } else if (storeLat != null && storeLon != null
        && storeLat.length() > 0 && storeLon.length() > 0) {
      if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
        Intent intent = MapIntents.buildMapIntent(getActivity(), storeLat, 
            storeLon, storeName);
          intent.putExtra("storeId", storeIdText);
          intent.putExtra("storeLat", storeLat);
          intent.putExtra("storeLong", storeLon);
          intent.putExtra("storeName", storeName);
          intent.putExtra("storeAddress", storeAddress);
          intent.putExtra("storeCity", city);
          intent.putExtra("storeState", state);
          intent.putExtra("storeZipcode", zipcode);
          startActivity(intent);
      } else {
        ToastHelper.showToast(R.string.toast_network_not_available, getActivity());
      }
    } else {
      ToastHelper.showToastMessage(getResources().getString(
          R.string.location_not_available), getActivity());
    }
  }  
  
    
  public final void setRefreshing(boolean value) {
    refreshing = value;  
  }
  
  
  static void setRequestRunning(boolean value) {
    requestInFlight = value;
  }
  
  
  /**
   * While refreshing it skips the age check and always fetches. Otherwise it reads the local stamp
   * chosen by locationSource. 600*60000 ms is 36,000,000 ms, or 10 hours: a stamp 11 hours old
   * (39,600,000 ms) fetches, while a missing stamp (0) always fetches. An unknown source throws,
   * but only when not refreshing.
   */
  public final void loadLocalStoresIfStale() {
    boolean newLoadRequired = true;

    if (refreshing == false) {
      long downloadedTime;
      long curTime = System.currentTimeMillis();

      if (locationSource == 12) {
        downloadedTime = prefs.getLong("local_gps_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else if (locationSource == 13) {
        downloadedTime = prefs.getLong("local_homezip_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else if (locationSource == 14) {
        downloadedTime = prefs.getLong("local_userzip_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else if (locationSource == 15) {
        downloadedTime = prefs.getLong("local_citystate_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else {
        throw new UnsupportedOperationException("This store type is not valid.");
      }
    }


    if (newLoadRequired == true) {
        requestLocalStores();
    }

    if (newLoadRequired == false) {
        queryLocalStores();
    }
  }
  
  
  /**
   * Amazon devices go straight to the home zip (source 13, chooser 1). Elsewhere, GPS must be
   * enabled: a fresh stored fix is used at once, and a stale one starts tracking. A disabled GPS
   * provider gets the settings dialog.
   */
  public final void startLocationLookup() {
    if (DeviceUtil.isAmazonDevice() == true) {
      locationMode = 1;
      setLocationSource(13, (byte) 1);
      loadSponsoredStoresIfConnected();
    } else {
      // Attempt to get current location
      LocationManager locationManager = (LocationManager) getActivity().
                          getSystemService(Context.LOCATION_SERVICE);
      List<String> providerList = locationManager.getAllProviders();
      boolean isGpsActivated = false;
      
      // The GPS provider name is matched case-insensitively. If that provider isn't listed,
      // isGpsActivated stays false.
      for (String provider : providerList) {
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
          isGpsActivated = locationManager.isProviderEnabled(provider);
          break;      
        }
      }
      
      if (isGpsActivated == true) {
        // GPS is enabled
        if (locationTracker.isFixStale(getActivity())) {
          // No fresh location fix available
          getActivity().runOnUiThread(new ShowAlertRunnable(this, 
              R.string.progress_bar_message_getting_current_location));
          // Set before tracking starts, so that onLocationUpdate accepts the fix and onPause knows
          // to stop tracking.
          locationRequestId = 1;
          locationTracker.addObserver(locationObserver);
          // A result of -1 from startTracking means no provider could be used. Progress and
          // tracking are torn down before the dialog is shown.
          if (locationTracker.startTracking(
              getActivity().getApplicationContext(), (LocationManager) getActivity().
              getSystemService(Context.LOCATION_SERVICE)) == -1) {
            // Error returned from location lookup
            dismissProgress();
            stopLocationUpdates();
            // Tell the user that no location provider was found
            showAlertDialog(DIALOG_NO_LOCATION_PROVIDER_FOUND);
          }
        } else {
          // Use the last fresh fix available
          locationMode = 0;
          setLocationSource(12, (byte) 0);
          loadSponsoredStoresIfConnected();
        }
        
      } else {
        // GPS is not enabled
        showAlertDialog(DIALOG_GPS_ON);
      }
    }
  }
  
  
  
  public final boolean isRefreshing() {
    return refreshing;
  }
  
  
  /**
   * Ignored while another load is in flight. Online, it sets refreshing so the staleness checks
   * always fetch; it checks categories when none are stored, and otherwise loads favorites, GPS or
   * sponsored stores. Offline, it shows a toast and clears the in-flight flag.
   */
  public final void beginLoad() {    
    if (requestInFlight == false) {
      requestInFlight = true;
      if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
        refreshing = true;
        if (getCategoryCount() == 0) {
          checkCategoryUpdates();
        } else {
          // selectedButton is set only by buildCategoryPanel with a count above zero, which the
          // surrounding test implies.
          selectedButton.setBackgroundResource(R.drawable.btn_category_panel_pressed);
          
          if (isFavoriteMode() == true) {
            requestFavoriteStores();
          } else {
            if (locationMode == 0) {
              checkLocationAndLoad();
            } else {
              requestSponsoredStores();
            }
          }
        }
      } else {
        // Show error
        ToastHelper.showToast(R.string.toast_network_not_available, 
            getActivity());
        requestInFlight = false;
      }
    }
  }  
  
  
  /**
   * Sets the action bar title and the local chooser for the mode: 0 gives 12, 1 gives 13, 3 gives
   * 14, 4 gives 15, the same numbers used as locationSource. Query token 1 selects sponsored,
   * daily-deal and local rows for storeChooser, plus local rows for that chooser in the current
   * category. Favorite rows are excluded.
   */
  protected final void queryLocalStores() {
    dismissProgress();
    
    AppState.favoriteMode = false;
    searchFromServer = false;
    searchMode = false;
    
    String selectedLocationText = "";
    int locationChooser = -1;
    
    if (locationMode == 1) {
      selectedLocationText = "Zip : " + prefs.getString("home_zip_code", "");
      locationChooser = 13;
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
    } else if (locationMode == 0) {
      selectedLocationText = "GPS";
      locationChooser = 12;
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
    } else if (locationMode == 3) {
      selectedLocationText = "Zip : " + prefs.getString("user_entered_zip", "");
      locationChooser = 14;
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
    } else if (locationMode == 4) {
      String cityName = prefs.getString("user_entered_city", "");
      String stateName = prefs.getString("user_entered_state", "");
      // The city and state title is shown only when both values are stored; otherwise the title is
      // blank.
      if (TextUtils.isEmpty(cityName) == false && TextUtils.isEmpty(stateName) == false) {
        selectedLocationText = AppSettings.capitalizeWords(cityName) + ", " + stateName.toUpperCase();
      } else {
        selectedLocationText = "";
      }
      locationChooser = 15;
      ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle(selectedLocationText);
    }
    
    localChooserType = (byte) locationChooser;
    
    queryHandler.startQuery(1, null, StoreTable.storeUri, null, 
        "(STORE_CHOOSER=? AND STORE_CHOOSER!=16 AND (STORE_TYPE='xAD_Sponsored' OR STORE_TYPE='Daily Deals' OR STORE_TYPE='Local')) OR (STORE_CHOOSER=? AND STORE_CHOOSER!=16 AND STORE_TYPE='Local'  AND CATEGORY=?)", 
        new String[]{"" + storeChooser, "" + locationChooser, "" + categoryName}, "STORE_CHOOSER ASC");
  }
  
  
  /**
   * Rebuilds the panel from preferences and continues to the location check only when at least one
   * category exists.
   */
  public final void reloadCategories() {
    int count = buildCategoryPanel();
    dismissProgress();
    if (count > 0) {
      checkLocationAndLoad();
    }
  }
  
  
  /**
   * GPS uses source 12 and chooser 0, then loads through the cache-or-fetch path for the current
   * category.
   */
  public final void selectGps() {
    locationMode = 0;
    setLocationSource(12, (byte) 0);
    loadForMode();
  }
  
  
  /**
   * Sets the home zip source (13) and chooser (1), as selectGps does for GPS.
   */
  public final void selectHomeZip() {   
    locationMode = 1;
    setLocationSource(13, (byte) 1);
    loadForMode();
  }
  
  
  public final void selectUserZip() {    
    locationMode = 3;
    if (isDailyDealsMode() == true) {
      loadDailyDealsIfStale();
    } else {
      // A changed location always fetches from the server and ignores the cache age.
      if (AppSettings.locationChanged == true) {
        requestLocalStores();
      } else {
        loadLocalStoresIfStale();
      }
    }
  }
  
  
  /**
   * Only the mode changes here; locationSource keeps its last value for the staleness check.
   */
  public final void selectCityState() {
    locationMode = 4;
    loadForMode();
  }
  
  
  /**
   * Records local_homezip_downloaded, which loadLocalStoresIfStale reads for source 13, then shows
   * the home zip list.
   */
  public final void onHomeZipDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("local_homezip_downloaded", curTime).commit();
    locationMode = 1;
    reloadLocalStores();
  }
  
  
  /**
   * Records local_gps_downloaded, which loadLocalStoresIfStale reads for source 12, then shows the
   * GPS list.
   */
  public final void onGpsDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("local_gps_downloaded", curTime).commit();
    locationMode = 0;
    reloadLocalStores();
  }
  
  
  /**
   * Records local_userzip_downloaded and saves the trimmed entered zip for the mode 3 title, then
   * shows that list.
   */
  public final void onUserZipDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("local_userzip_downloaded", curTime).commit();
    prefs.edit().putString("user_entered_zip", AppSettings.enteredZip.trim()).commit();
    locationMode = 3;
    reloadLocalStores();
  }
  
  
  /**
   * Records local_citystate_downloaded and saves the city and upper-cased state for the mode 4
   * title, then shows that list.
   */
  public final void onCityStateDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("local_citystate_downloaded", curTime).commit();
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString("user_entered_city", AppSettings.capitalizeWords(AppSettings.cityName).trim());
    edit.putString("user_entered_state", AppSettings.stateName.trim().toUpperCase());
    edit.commit();
    locationMode = 4;
    reloadLocalStores();
  }
    
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Single-choice mode lets the list keep one row checked.
    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  }
  
  
  /**
   * Restores the pending request and dialog state, creates the helpers, and loads the section
   * titles. Online, it starts the category check; offline, it posts RefreshRunnable after 300 ms.
   * prefs and rootView are assigned in onCreateView, which the fragment lifecycle runs after
   * onCreate.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Fragment is being recreated
      // Restore all previous state values
      pendingRequestId = savedInstanceState.getInt(stateRequestIdKey, -1);
      requestType = savedInstanceState.getByte(stateRequestTypeKey);
      errorTitle = savedInstanceState.getString(stateErrorTitleKey);
      errorMessage =  savedInstanceState.getString(stateErrorMessageKey);
      locationRequestId = savedInstanceState.getByte(stateLocationRequestIdKey);
    } 
    
    AppState.favoriteMode = false;     
    com.brirorix.cam.config.AppState.pendingStatus = 1;
    
    requestManager = SkeletonRequestManager.getInstance(getActivity());
    queryHandler = new ContentQueryHandler(getActivity().getContentResolver(), this);
    locationTracker = new LocationTracker();
    locationObserver = new LocationObserver(this);
    handler = new Handler();
    progressDialogManager = ProgressDialogManager.getInstance();
    userLocation = AppSettings.getInstance();
    settingsObserver = new StoreUpdateObserver(this);
    sponsoredHeader = getResources().getString(R.string.list_section_header_sponsored);
    localHeader = getResources().getString(R.string.list_section_header_local);
    organicHeader = getResources().getString(R.string.list_section_header_organic);
    dailyDealsHeader = getResources().getString(R.string.list_section_header_daily_deals);
    favoriteHeader = getResources().getString(R.string.list_section_header_favorite);
    
    if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
      checkCategoryUpdates();
    } else {
      handler.postDelayed(new RefreshRunnable(this), 300);
    }
  } 
  
  
  
  
  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the layout params are set here to fill both directions.
    final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_local_store, null);    
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.FILL_PARENT));
    // Every preference read in this class goes through this private file, named by a string
    // resource.
    prefs = getActivity().getSharedPreferences(getResources().
                    getString(R.string.preferences_name), Context.MODE_PRIVATE);
    rootView = view;
    adContainer = (LinearLayout) view.findViewById(R.id.LinearLayout01);
    return view;
  }


  @Override
  public void onDestroy() {
      super.onDestroy();
      if (rootView != null) {
        // Releases drawables under the root view once the fragment is destroyed.
        DeviceUtil.unbindDrawables(rootView.findViewById(R.id.fragment_local_store_root_view));
        System.gc();
      }
  }
  
  
  /**
   * Only Cursor items are handled. Column 14 must parse as a byte, or Byte.parseByte throws
   * NumberFormatException. A sponsored row whose chooser equals storeChooser or 19 opens the
   * sponsored detail, an organic row opens the map, and every other row opens local offers. For
   * example, with storeChooser 0, a row with chooser 19 and type "xAD_Sponsored" goes to the
   * sponsored detail.
   */
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    Object item = getListAdapter().getItem(position);
    if (item instanceof Cursor) {     
      listAdapter.setSelectedIndex(position);
      Cursor cursor = (Cursor) item;
      
      String storeId = cursor.getString(1);
      String storeName = cursor.getString(2);
      String storeAddress = cursor.getString(3);
      String storeLatitude = cursor.getString(8);
      String storeLongitude = cursor.getString(9);
      String storeCity = cursor.getString(4);
      String storeState = cursor.getString(5);
      String storeZip = cursor.getString(6);
      String storeType = cursor.getString(15);
      byte couponChooser = Byte.parseByte(cursor.getString(14));
      
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.putExtra("store_id", storeId);
      intent.putExtra("coupon_chooser", "" + couponChooser);
      intent.putExtra("store_name", storeName);
      intent.putExtra("store_address", storeAddress);
      intent.putExtra("store_city", storeCity);
      intent.putExtra("store_state", storeState);
      intent.putExtra("store_zip_code", storeZip);
      intent.putExtra("store_lat", storeLatitude);
      intent.putExtra("store_lon", storeLongitude);
      intent.putExtra("store_phone_no", cursor.getString(7));
      intent.putExtra("store_id", cursor.getString(1));
      intent.putExtra("store_category", cursor.getString(11));
      intent.putExtra("store_description", cursor.getString(17));
      
      // Flurry
      com.brirorix.cam.config.AppState.cache.clear();
      com.brirorix.cam.config.AppState.cache.put(getActivity().getResources().getString(R.string.flurry_store_id), storeId);
      com.brirorix.cam.config.AppState.cache.put(getActivity().getResources().getString(R.string.flurry_user_id), AppConfig.getUserId(getActivity()));
      TaskHost.logEvent(getResources().getString(R.string.flurry_store_clicked), com.brirorix.cam.config.AppState.cache);
      
      if ((couponChooser == storeChooser || couponChooser == (byte) 19)
          && storeType.equalsIgnoreCase("xAD_Sponsored")) {
        intent.setType("vnd.android.cursor.item/vnd.couponsaroundme.sponsoreddetail");
        startActivity(intent);        
      } else if (storeType.equalsIgnoreCase("xAD_Organic")) {
        // Show store on map
        showStoreOnMap(storeId, storeName, 
          storeAddress, storeLatitude, storeLongitude, 
          storeCity, storeState, storeZip);
      } else {
        intent.setType("vnd.android.cursor.item/vnd.couponsaroundme.localoffers");
        startActivity(intent);
      }
    }
  }
  

  /**
   * The listener is detached but pendingRequestId is kept, so onResume can reattach to the same
   * request. A pending GPS lookup is stopped together with its progress message.
   */
  @Override
  public void onPause() {
    super.onPause();    
    if (pendingRequestId != -1) {
      requestManager.removeListener(this);
    }
    if (locationRequestId != -1) {    
      dismissProgress();
      stopLocationUpdates();
    }
  }
  
  
  @Override 
  public void onResume() {
    super.onResume();
    // Reattaches only if the manager still holds the request; otherwise the id is dropped, so a
    // later result with it is ignored.
    if (pendingRequestId != -1) {
      if (requestManager.hasRequest(pendingRequestId) == true) {
        requestManager.addListener(this);
      } else {
        pendingRequestId = -1;        
      }
    }
  }

  
  /**
   * Saves the same five values that onCreate restores.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt(stateRequestIdKey, pendingRequestId);
    savedInstanceState.putByte(stateRequestTypeKey, requestType);
    savedInstanceState.putString(stateErrorTitleKey, errorTitle);
    savedInstanceState.putString(stateErrorMessageKey, errorMessage);
    savedInstanceState.putByte(stateLocationRequestIdKey, locationRequestId);
  }
  
  
  @Override
  public void  onStart()  {
     super.onStart();       
     
     // Flurry: Start Session
     TaskHost.startSession(getActivity(), "YOUR_FLURRY_API_KEY");
     TaskHost.logEvent(getResources().getString(R.string.flurry_application_launched), com.brirorix.cam.config.AppState.cache);
  }
  
  
  @Override
  public void  onStop()   {
     super.onStop();
     
     // Flurry: End Session
     TaskHost.endSession(getActivity());
  }  
  
  
  /**
   * Reads only from the local database: favorites, home stores for daily deals, or local stores.
   * The selected button is re-highlighted when categories exist.
   */
  public final void refreshCurrentList() {
    
    if (getCategoryCount() > 0) {
      selectedButton.setBackgroundResource(R.drawable.btn_category_panel_pressed);
    }
    
    // Get stores from local DB based on the selected category
    AdWhirlTargeting.setSearchAdsText(categoryName);
    
    if (isFavoriteMode() == true) {
      queryFavoriteStores();
    } else {
      if (isDailyDealsMode() == true) {
        queryHomeStores();
      } else {
        queryLocalStores();
      }
    }
  }
  
  
  /**
   * The settings observer is registered before the location screen opens. Favorites mode has no
   * location, so it only shows a toast.
   */
  public final void openSetLocation() {
    if (isFavoriteMode() == false) {
      userLocation.addObserver(settingsObserver);
      startActivity(new Intent(getActivity(), SetLocationActivity.class));
    } else {
      ToastHelper.showToast(R.string.toast_set_location_not_works_for_favorite, getActivity());
    }
  }
  
  
  /**
   * Uses the text from the last searchStores call. Results are grouped by column 15, the store
   * type.
   */
  public final void searchStoresFromServer() {
    if (NetworkUtil.isNetworkAvailable(getActivity()) == true) {
      searchMode = false;
      searchFromServer = true;      
      showMessage(R.string.progress_bar_message_searching_stores_from_server);
      clearCategoryHighlights();
        
      // searchType, searchQuery and requestType are all set before the request is sent, so code
      // that reads AppState sees this search.
      AppState.searchType = 9;
      requestType = 9;
      requestManager.addListener(this);
      
      AppState.searchQuery = searchText;
      pendingRequestId = requestManager.searchLocalStores(1, "localStores", locationMode, searchText);
    } else {
      ToastHelper.showToast(R.string.toast_network_not_available, getActivity());
    }
  }
  
  
  /**
   * Sets favorites mode and runs query token 3 on rows with STORE_CHOOSER 16, sorted by chooser.
   */
  protected final void queryFavoriteStores() {
    
    searchFromServer = false;
    searchMode = false;
    
    ((BaseActivity) getActivity()).actionBarHelper.setActionBarTitle("Favorite Stores");
    
    AppState.favoriteMode = true;
    
    queryHandler.startQuery(3, null, StoreTable.storeUri, null, 
        "STORE_CHOOSER=16", null, "STORE_CHOOSER ASC");
  }
  
  
  /**
   * Records favorite_store_downloaded, which loadFavoriteStoresIfStale compares against 5 hours,
   * then posts a refresh and clears the refresh flag.
   */
  public final void onFavoriteDownloaded() {
    long curTime = System.currentTimeMillis();
    prefs.edit().putLong("favorite_store_downloaded", curTime).commit();
    handler.post(new RefreshFavoritesRunnable(this));
    if (refreshing == true) {
      refreshing = false;
    }
  }
  
  
  /**
   * Above API level 4 it adds adWhirlBottom, otherwise mmAdView. Nothing is added when that view
   * or the container is null.
   */
  public final void showAdBanner() {
    if (Build.VERSION.SDK_INT > 4) {
      if (adManager.adWhirlBottom != null 
        && adContainer != null) {
        adContainer.addView(adManager.adWhirlBottom);
        adContainer.invalidate();
      }
    } else {
      if (adManager.mmAdView != null 
        && adContainer != null) {
        adContainer.addView(adManager.mmAdView);
        adContainer.invalidate();
      }
    }
  }
    
  
  /**
   * Removes every view the container holds, including any banner added by showAdBanner.
   */
  public final void hideAdBanner() {
    if (adContainer != null) {
      adContainer.removeAllViews();
    }
  }
  
  
  /**
   * Compares the stored zips ignoring case.
   */
  public final boolean isUserZipSameAsHome() {
    String userZip = prefs.getString("user_entered_zip", "");
    String homeZip = prefs.getString("home_zip_code", "");
    return userZip.equalsIgnoreCase(homeZip);
  }
  
  
  /**
   * True for either a local search or a server search.
   */
  public final boolean isSearchActive() {
    return searchMode == true || searchFromServer == true;
  }
  
  
  /**
   * Same rules as loadLocalStoresIfStale, but it reads the daily_deals stamps. A fresh cache shows
   * the home-stores query; a stale one requests daily deals.
   */
  public final void loadDailyDealsIfStale() {
    boolean newLoadRequired = true;

    if (refreshing == false) {
      long downloadedTime;
      long curTime = System.currentTimeMillis();

      if (locationSource == 12) {
        downloadedTime = prefs.getLong("daily_deals_gps_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else if (locationSource == 13) {
        downloadedTime = prefs.getLong("daily_deals_homezip_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else if (locationSource == 14) {
        downloadedTime = prefs.getLong("daily_deals_userzip_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else if (locationSource == 15) {
        downloadedTime = prefs.getLong("daily_deals_citystate_downloaded", 0L);
        newLoadRequired = curTime - downloadedTime > 600*60000L;
      } else {
        throw new UnsupportedOperationException("This store type is not valid.");
      }
    }


    if (newLoadRequired == false) {
      queryHomeStores();
    } else {
      requestDailyDeals();
    }
  }  
}
