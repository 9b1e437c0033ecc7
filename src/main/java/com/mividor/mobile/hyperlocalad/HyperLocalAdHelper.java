/*
 * Drives a banner ad inside a HyperLocalAdView. It builds a location-targeted ad request from the
 * callback's parameters and runs it on a new thread. The returned markup is shown either in native
 * listing slots or in a web view, and a ViewFlipper switches between two views of each kind. A
 * request for the shown ad and a prefetch for the next one can run at the same time; the
 * prefetched markup waits in pendingMarkup and pendingResponse until a load or a slot-timer tick
 * promotes it. Two timers set the pace: a 60000 ms refresh posts a new load, and a 10000 ms slot
 * timer steps through listings and swaps in prefetched ads. View work is posted to the Handler
 * created on the constructing thread, and clicks open HyperLocalAdActivity, which finds this
 * helper again by its id in a static registry.
 */
package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own timers and views; each callback compares its source against the
 * current timer or banner, so a stale one is ignored.
 */
final class HyperLocalAdHelper
  implements TimerListener, WebAdBannerListener, ListingListener
{
  /**
   * Maps helperId to helper. registerHelper fills it just before an activity is started,
   * removeHelper empties it, and getHelper returns null for an id that is not registered.
   */
  private static Map helpers = new HashMap();
  /**
   * Static and shared by all helpers, so each helper gets a distinct id: 0 for the first, 1 for
   * the second and so on within one process.
   */
  private static int instanceCount = 0;
  private HyperLocalAdView adView;
  Context appContext;
  private String searchCity;
  private String adUrl;
  /**
   * Only handed out by getDistanceThreshold; nothing in this class changes it.
   */
  private float distanceThreshold = 30.0F;
  /**
   * Counts how often the shown slot has stepped to or past its last listing since displayAd. The
   * slot timer swaps in a prefetched ad only once this is above zero.
   */
  private int adCount = 0;
  Handler handler;
  /**
   * Set by activate and never cleared here; it gates the refresh timer and the prefetched-ad swap.
   */
  boolean active;
  private boolean paused = false;
  String userAgent;
  private RefreshTimer refreshTimer;
  private RefreshTimer slotTimer;
  private int helperId;
  /**
   * Stays null when the two-argument constructor is used; loadAd reads its params on every
   * request.
   */
  AdCallback config;
  String publisherKey;
  private BannerView popCatView;
  private BannerView popCatAltView;
  private PopcatTwoBannerView popcatTwoView;
  private PopcatTwoBannerView popcatTwoAltView;
  private WebAdBanner webViewA;
  private WebAdBanner webViewB;
  Runnable loadRunnable;
  Runnable prefetchRunnable;
  Runnable displayRunnable;
  /**
   * requestThread fetches the ad to show now and backupRequestThread fetches the prefetch. Each is
   * interrupted and replaced when a newer request of the same kind starts.
   */
  Thread requestThread;
  Thread backupRequestThread;
  /**
   * Markup and parsed response of a prefetched ad waiting to be shown, while adMarkup and
   * currentResponse hold the shown ad; each pair is always moved and cleared together.
   */
  String pendingMarkup;
  String adMarkup;
  String visitorId;
  SearchResponse currentResponse;
  SearchResponse pendingResponse;
  Location location;
  private Location adLocation;
  /**
   * True from requestAd until the first loaded or failed notice, so each request yields exactly
   * one callback.
   */
  private boolean pendingShow;
  /**
   * Set when a display load arrives while a prefetch is still running; cleared by loadAd and by
   * clearPendingCancel.
   */
  boolean pendingCancel;
  ViewFlipper flipper;
  /**
   * After a display at most one of activeBanner and currentSlot is non-null: web ad types use the
   * banner and listing types use the slot.
   */
  WebAdBanner activeBanner;
  private AdSlot currentSlot;
  /**
   * Holds 0 until the first display, then 1 for POPCAT_V1, 2 for POPCAT_V2, 3 for Promo and 4 for
   * SAU, as set in displayAd.
   */
  private int adType;

  /**
   * Takes the publisher key and ad URL from config, trimming each when it is not null.
   */
  public HyperLocalAdHelper(HyperLocalAdView adView, Context context, AdCallback config)
  {
    this.adView = adView;
    this.config = config;
    initialize(context);
  }

  /**
   * Leaves config null, so publisherKey and adUrl stay unset.
   */
  public HyperLocalAdHelper(HyperLocalAdView adView, Context context)
  {
    this.adView = adView;
    initialize(context);
  }

  /**
   * The order of steps matters: the flipper comes from adView, so adView must already be assigned,
   * and userAgent is read from webViewA only after that view exists. Every view's listener points
   * back at this helper before any ad can load.
   */
  private void initialize(Context context)
  {
    this.appContext = context;
    AdUtils.initPreferences(context);
    AdStyles.initDensity(this.appContext);
    ImageCache.loadBitmaps();
    this.flipper = this.adView.getFlipper();
    // The outgoing view shrinks vertically to nothing about its centre over 400 ms. The incoming
    // one starts after 390 ms, so the two overlap for 10 ms.
    Animation outAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    outAnimation.setDuration(400L);
    this.flipper.setOutAnimation(outAnimation);
    Animation inAnimation = AnimationFactory.createAnimation(0.5F, 0.5F);
    inAnimation.setStartOffset(390L);
    inAnimation.setDuration(400L);
    this.flipper.setInAnimation(inAnimation);
    this.popCatView = new BannerView(context, this);
    this.popCatView.setListener(this);
    this.popCatAltView = new BannerView(context, this);
    this.popCatAltView.setListener(this);
    this.popcatTwoView = new PopcatTwoBannerView(context, this);
    this.popcatTwoView.setListener(this);
    this.popcatTwoAltView = new PopcatTwoBannerView(context, this);
    this.popcatTwoAltView.setListener(this);
    this.webViewA = new WebAdBanner(context);
    this.webViewA.setListener(this);
    this.webViewB = new WebAdBanner(context);
    this.webViewB.setListener(this);
    // The web view's own user agent string is sent, URL-encoded, with every request.
    this.userAgent = this.webViewA.getSettings().getUserAgentString();
    this.active = false;
    this.handler = new Handler();
    this.refreshTimer = null;
    this.slotTimer = null;
    // The id is taken before the counter moves, so the first helper gets 0.
    this.helperId = instanceCount;
    instanceCount += 1;
    this.visitorId = null;
    this.currentResponse = null;
    this.pendingResponse = null;
    this.adMarkup = null;
    this.pendingMarkup = null;
    this.adType = 0;
    this.loadRunnable = new LoadAdRunnable(this);
    this.prefetchRunnable = new PrefetchAdRunnable(this);
    this.displayRunnable = new DisplayAdRunnable(this);
    TrackingManager trackingManager = TrackingManager.getInstance();
    trackingManager.loadTrackingInfo(this.appContext);
    trackingManager.setClickReported(false);
    if (this.config != null)
    {
      this.publisherKey = this.config.getAdId();
      if (this.publisherKey != null)
        this.publisherKey = this.publisherKey.trim();
      this.adUrl = this.config.getAdUrl();
      if (this.adUrl != null)
        this.adUrl = this.adUrl.trim();
    }
  }

  /**
   * Stores a visitor id with a synchronous commit under the key that loadAd reads back; a null id
   * is ignored.
   */
  private void saveVisitorId(String id)
  {
    if (id != null)
    {
      SharedPreferences.Editor editor = AdUtils.getPreferences(this.appContext).edit();
      editor.putString("device_id_key", id);
      editor.commit();
    }
  }

  // Extracts the listing JSON (and optional palette color) embedded in the ad markup.
  private SearchResponse parseResponse(String markup)
  {
    // Returns null for null or blank markup, a missing response marker, an empty searchListings
    // array, or JSON that will not parse.
    SearchResponse response = null;
    if ((markup != null) && (markup.trim().length() != 0))
    {
      String trimmed = markup.trim();
      int start = trimmed.indexOf("var _global_pubAPIResponse = ");
      if (start != -1)
      {
        int end = trimmed.indexOf("\n", start);
        // trim removed the newline that ends a last line, so its JSON runs to the end.
        if (end == -1)
          end = trimmed.length();
        if (end != -1)
        {
          // The JSON is everything after the marker up to the end of its line; for example, the
          // line var _global_pubAPIResponse = {...} followed by a newline yields {...}.
          String json = trimmed.substring(start + "var _global_pubAPIResponse = ".length(), end);
          String paletteColor = "";
          // The palette color is the text between the quote that ends its marker and the next
          // quote. It stays the empty string if either the marker or the closing quote is missing.
          int colorStart = trimmed.indexOf("var _global_paletteColor = \"");
          if (colorStart != -1)
          {
            int colorEnd = trimmed.indexOf("\"", colorStart + "var _global_paletteColor = \"".length());
            if (colorEnd != -1)
              paletteColor = trimmed.substring(colorStart + "var _global_paletteColor = \"".length(), colorEnd);
          }
          try
          {
            // The JSON is parsed here only to check the listing count; SearchResponse receives the
            // raw text.
            if (new JSONObject(json).getJSONArray("searchListings").length() != 0)
              response = new SearchResponse(json, this.appContext, this, paletteColor);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return response;
  }

  /**
   * These static methods let companion classes reach this helper's private state and methods.
   */
  static SearchResponse parseAdResponse(HyperLocalAdHelper helper, String markup)
  {
    return helper.parseResponse(markup);
  }

  /**
   * The Thread argument is not read: the field is cleared and null is returned.
   */
  static Thread clearBackupRequestThread(HyperLocalAdHelper helper, Thread thread)
  {
    helper.backupRequestThread = null;
    return null;
  }

  static Thread clearRequestThread(HyperLocalAdHelper helper, Thread thread)
  {
    helper.requestThread = null;
    return null;
  }

  /**
   * The flag argument is not read either: pendingCancel becomes false and false is returned.
   */
  static boolean clearPendingCancel(HyperLocalAdHelper helper, boolean flag)
  {
    helper.pendingCancel = false;
    return false;
  }

  // Builds the ad request from the targeting parameters and starts it on a new thread.
  // With prefetch set, the request runs on the backup thread for the next ad.
  static void loadAd(HyperLocalAdHelper helper, boolean prefetch)
  {
    // A prefetched ad that is ready is promoted and shown at once. Forcing prefetch to true makes
    // the request below fetch the following ad on the backup thread.
    if ((!prefetch) && (helper.pendingMarkup != null))
    {
      helper.pendingCancel = false;
      prefetch = true;
      helper.adMarkup = helper.pendingMarkup;
      helper.pendingMarkup = null;
      helper.currentResponse = helper.pendingResponse;
      helper.pendingResponse = null;
      helper.displayAd();
    }
    else
    {
      // While a prefetch is still running, no new request starts. pendingCancel is set, any
      // display request is interrupted, and the method returns before the refresh timer is
      // restarted.
      if ((!prefetch) && (helper.backupRequestThread != null))
      {
        helper.pendingCancel = true;
        helper.handler.removeCallbacks(helper.loadRunnable);
        if (helper.requestThread != null)
        {
          helper.requestThread.interrupt();
          helper.requestThread = null;
        }
        return;
      }
      // Only the thread of the same kind is cancelled, so a display load never interrupts a
      // running prefetch, and a prefetch never interrupts a display load.
      if (prefetch)
      {
        helper.handler.removeCallbacks(helper.prefetchRunnable);
        if (helper.backupRequestThread != null)
        {
          helper.backupRequestThread.interrupt();
          helper.backupRequestThread = null;
        }
      }
      else
      {
        helper.handler.removeCallbacks(helper.loadRunnable);
        if (helper.requestThread != null)
        {
          helper.requestThread.interrupt();
          helper.requestThread = null;
        }
      }
    }
    try
    {
      Hashtable parameters = helper.config.getParams();
      StringBuffer extraParams = new StringBuffer("");
      String zip = null;
      String cityState = null;
      // location is reset on each call, so a location from an earlier request is not reused when
      // the params no longer hold one.
      helper.location = null;
      boolean qaMode;
      boolean ypcstQaMode;
      boolean verboseMode;
      // The do-while needs at least one key, which the size check guarantees.
      if ((parameters != null) && (parameters.size() > 0))
      {
        Enumeration keys = parameters.keys();
        verboseMode = false;
        ypcstQaMode = false;
        qaMode = false;
        do
        {
          String key = (String)keys.nextElement();
          Object value = parameters.get(key);
          if (key.equals("location"))
          {
            if ((value != null) && ((value instanceof Location)))
              helper.location = (Location)value;
          }
          else if (key.equals("visitorid"))
          {
            if ((value != null) && ((value instanceof String)))
            {
              String id = ((String)value).trim();
              // Ids of five characters or fewer after trimming are ignored, and the previous or
              // stored id is kept.
              if (id.length() > 5)
              {
                helper.visitorId = id;
                helper.saveVisitorId(helper.visitorId);
              }
            }
          }
          else if (key.equals("zip"))
          {
            try
            {
              Object zipValue = parameters.get(key);
              if ((zipValue instanceof String))
                zip = (String)zipValue;
              else if ((zipValue instanceof Integer))
                zip = ((Integer)zipValue).toString();
              if (zip != null)
              {
                // Accepts zips from 100 to 99999. "12" becomes null, while text that parseInt
                // rejects, such as "1234a" or " 12345", throws and is set to null in the catch.
                if ((Integer.parseInt(zip) <= 99999) && (Integer.parseInt(zip) >= 100))
                  zip = zip.trim();
                else
                  zip = null;
              }
            }
            catch (NumberFormatException e)
            {
              zip = null;
              AdUtils.logDebug(null, e.getMessage());
            }
          }
          else if (key.equals("citystate"))
          {
            Object cityValue = parameters.get(key);
            if ((cityValue instanceof String))
            {
              String city = (String)cityValue;
              if ((city != null) && (city.trim().length() != 0))
                cityState = city.trim();
              else
                cityState = null;
            }
          }
          else if (key.equals("dob"))
          {
            extraParams.append("&");
            extraParams.append(URLEncoder.encode(key, "UTF-8"));
            extraParams.append("=");
            // A dob value that is not a String throws ClassCastException, which the outer catch
            // turns into a failed ad.
            extraParams.append(URLEncoder.encode((String)value, "UTF-8"));
          }
          else if ((key.equals("atti_hla_qa_mode")) && ((value instanceof String)) && (((String)value).equals("true")))
          {
            qaMode = true;
          }
          else if ((key.equals("atti_hla_verbose_mode")) && ((value instanceof String)) && (((String)value).equals("true")))
          {
            verboseMode = true;
          }
          else if ((key.equals("atti_hla_ypcst_qa_mode")) && ((value instanceof String)) && (((String)value).equals("true")))
          {
            ypcstQaMode = true;
          }
          else
          {
            // Any other positive numeric parameter is passed through to the request.
            try
            {
              // Only positive numbers are passed through: Integer 5 or the string "5" is appended
              // as &key=5, while 0, "-3" or "abc" are dropped.
              if ((value instanceof Integer))
              {
                if (((Integer)value).intValue() > 0)
                {
                  Integer number = (Integer)value;
                  extraParams.append("&");
                  extraParams.append(URLEncoder.encode(key, "UTF-8"));
                  extraParams.append("=");
                  extraParams.append(URLEncoder.encode(number.toString(), "UTF-8"));
                }
              }
              else if (((value instanceof String)) && (Integer.parseInt((String)value) > 0))
              {
                extraParams.append("&");
                extraParams.append(URLEncoder.encode(key, "UTF-8"));
                extraParams.append("=");
                extraParams.append(URLEncoder.encode((String)value, "UTF-8"));
              }
            }
            catch (NumberFormatException e)
            {
              AdUtils.logDebug(null, e.getMessage());
            }
          }
        }
        while (keys.hasMoreElements());
      }
      else
      {
        zip = null;
        cityState = null;
        qaMode = false;
        ypcstQaMode = false;
        verboseMode = false;
      }
      // Falls back first to the id stored in preferences. If there is none, it creates one as
      // "VISITOR" plus a random whole number below 10^18 and stores it, so the same id is used on
      // later runs.
      if (helper.visitorId == null)
      {
        String deviceId = AdUtils.getPreferences(helper.appContext).getString("device_id_key", null);
        if (deviceId == null)
        {
          deviceId = "VISITOR" + String.valueOf((long)(Math.pow(10.0D, 18.0D) * Math.random()));
          helper.saveVisitorId(deviceId);
        }
        helper.visitorId = deviceId;
      }
      // Nothing in this class turns these switches back off, and both are static, so they affect
      // every helper.
      if (ypcstQaMode)
        TrackingManager.useTestServer = true;
      if (verboseMode)
        AdUtils.logLevel = 0;
      // No request is made unless there is a location, a city/state or a zip.
      if ((helper.location == null) && (cityState == null) && (zip == null))
      {
        helper.notifyAdFailed();
      }
      else
      {
        String url = null;
        String ipAddress = AdUtils.getLocalIpAddress();
        if (ipAddress == null)
          ipAddress = "192.168.0.1";
        ipAddress = URLEncoder.encode(ipAddress);
        String urlFormat = "http://api.ads.example/display/v1/ad?apikey=%s&loc=%s&visitorid=%s&ip=%s&useragent=%s&platform=Android";
        // QA mode switches to the QA endpoint; only the location branch also replaces the key with
        // ADTEST.
        if (qaMode)
          urlFormat = "http://qa-display-api.ads.example/display/v1/ad?apikey=%s&loc=%s&visitorid=%s&ip=%s&useragent=%s&platform=Android";
        // Targeting uses location first, then city/state, then zip. A location is sent as
        // latitude, an encoded colon and longitude; for example, 40.5 and -74.0 give 40.5%3A-74.0.
        if (helper.location != null)
        {
          String loc = helper.location.getLatitude() + "%3A" + helper.location.getLongitude();
          if (qaMode)
            url = String.format(urlFormat, "ADTEST", loc, helper.visitorId, ipAddress, URLEncoder.encode(helper.userAgent));
          else
            url = String.format(urlFormat, helper.publisherKey, loc, helper.visitorId, ipAddress, URLEncoder.encode(helper.userAgent));
        }
        else if (cityState != null)
        {
          String loc = URLEncoder.encode(cityState);
          url = String.format(urlFormat, helper.publisherKey, loc, helper.visitorId, ipAddress, URLEncoder.encode(helper.userAgent));
        }
        else if (zip != null)
        {
          String loc = URLEncoder.encode(zip);
          url = String.format(urlFormat, helper.publisherKey, loc, helper.visitorId, ipAddress, URLEncoder.encode(helper.userAgent));
        }
        else
        {
          helper.notifyAdFailed();
        }
        if (url != null)
        {
          // The extra parameters and a fixed source tag are appended after the formatted query.
          StringBuilder requestUrl = new StringBuilder(url).append(extraParams.toString())
            .append("&source=" + URLEncoder.encode("Android-SDK-2.0.0"));
          // The task gets an AdLoadCallback for this helper, the prefetch flag and a 60000 ms
          // connect timeout. It then runs on the thread field that matches its kind.
          ReportRequestTask request = new ReportRequestTask(new AdLoadCallback(helper), requestUrl.toString(), new Boolean(prefetch));
          request.setConnectTimeout(60000);
          if (prefetch)
          {
            helper.backupRequestThread = new Thread(request);
            helper.backupRequestThread.start();
          }
          else
          {
            helper.requestThread = new Thread(request);
            helper.requestThread.start();
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      helper.notifyAdFailed();
    }
    // The refresh timer restarts after every call that gets this far, whether the request started
    // or failed.
    if (helper.active)
      helper.startRefresh();
  }

  /**
   * Records that the caller expects one loaded-or-failed callback, then queues the load on the
   * handler.
   */
  public final void requestAd()
  {
    this.pendingShow = true;
    this.handler.post(this.loadRunnable);
  }

  /**
   * Stops both timers, saves tracking state and drops any queued load or prefetch runnables.
   */
  public final void pause()
  {
    cancelRefresh();
    cancelSlotTimer();
    this.paused = true;
    TrackingManager.getInstance().saveTrackingInfo(this.appContext);
    this.handler.removeCallbacks(this.loadRunnable);
    this.handler.removeCallbacks(this.prefetchRunnable);
  }

  /**
   * Does nothing unless pause ran first. It then reloads tracking, restarts the slot timer and, if
   * the helper is active, the refresh timer.
   */
  public final void resume()
  {
    if (this.paused)
    {
      this.paused = false;
      TrackingManager trackingManager = TrackingManager.getInstance();
      trackingManager.loadTrackingInfo(this.appContext);
      trackingManager.setClickReported(false);
      startSlotTimer();
      if (this.active)
        startRefresh();
    }
  }

  public final void activate()
  {
    this.active = true;
  }

  public static HyperLocalAdHelper getHelper(int id)
  {
    return (HyperLocalAdHelper)helpers.get(Integer.valueOf(id));
  }

  public final int getHelperId()
  {
    return this.helperId;
  }

  /**
   * Adds the flipper at full width and a height of AdStyles.toPixels(50.0F) only when it has no
   * parent, so repeated calls never add it twice. An IllegalStateException from addView is logged.
   */
  final void attachFlipper()
  {
    try
    {
      if (this.flipper.getParent() == null)
      {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AdStyles.toPixels(50.0F));
        this.adView.addView(this.flipper, params);
      }
    }
    catch (IllegalStateException e)
    {
      AdUtils.logDebug(null, e.getMessage());
    }
  }

  private void registerHelper()
  {
    helpers.put(Integer.valueOf(this.helperId), this);
  }

  /**
   * Posts the notice and clears pendingShow, so later loads stay silent until requestAd is called
   * again.
   */
  final void notifyAdLoaded()
  {
    if (this.pendingShow)
    {
      this.handler.post(new NotifyAdLoadedRunnable(this));
      this.pendingShow = false;
    }
  }

  /**
   * Follows the same once-per-request rule as notifyAdLoaded, for failures.
   */
  final void notifyAdFailed()
  {
    if (this.pendingShow)
    {
      this.handler.post(new NotifyAdFailedRunnable(this));
      this.pendingShow = false;
    }
  }

  // The ad to show could not be had: takes the flipper out of the view (attachFlipper puts it back
  // for the next ad shown) and tells the callback. Called from the request thread.
  final void hideAd()
  {
    this.handler.post(new Runnable()
    {
      // The view removal runs on the handler's thread, because this method is called from the
      // request thread.
      public void run()
      {
        cancelSlotTimer();
        adView.removeView(flipper);
      }
    });
    notifyAdFailed();
  }

  // Shows the current markup in the view matching its ad unit type.
  final void displayAd()
  {
    // A new ad starts with no slot timer, a zero adCount and fresh tracking info.
    cancelSlotTimer();
    this.adCount = 0;
    TrackingManager.getInstance().resetTrackingInfo(this.appContext);
    // For example, a line ending = "SAU"; loses its last two characters, then its spaces, quotes
    // and equals signs, which leaves SAU.
    int typeStart = this.adMarkup.indexOf("var _global_adUnitType");
    int typeEnd = this.adMarkup.indexOf("\n", typeStart);
    String unitType = "";
    // If the marker is missing, or its line is 50 or more characters long, unitType stays empty
    // and the ad fails.
    if ((typeEnd - typeStart < 50) && (typeStart != -1))
      unitType = this.adMarkup.substring(typeStart + "var _global_adUnitType".length(), typeEnd - 2).replace(" ", "")
        .replace("\"", "").replace("=", "");
    if (unitType.equals("POPCAT_V1"))
    {
      this.adType = 1;
    }
    else if (unitType.equals("POPCAT_V2"))
    {
      this.adType = 2;
    }
    else if (unitType.equals("Promo"))
    {
      this.adType = 3;
    }
    else
    {
      // An unknown type clears both the markup and the response, so a later display cannot reuse
      // them.
      if (!unitType.equals("SAU"))
      {
        notifyAdFailed();
        this.adMarkup = null;
        this.currentResponse = null;
        return;
      }
      this.adType = 4;
    }
    // Types 1 and 2 go to the native slots below; types 3 and 4 go to the web banners further
    // down.
    if ((this.adType != 4) && (this.adType != 3))
    {
      if ((this.adType == 1) || (this.adType == 2))
      {
        AdSlot previousSlot = this.currentSlot;
        AdSlot nextSlot;
        // Alternate between the two views of a type so the flipper can animate.
        if (this.adType == 1)
          nextSlot = this.currentSlot == this.popCatView ? this.popCatAltView : this.popCatView;
        else if (this.adType == 2)
          nextSlot = this.currentSlot == this.popcatTwoView ? this.popcatTwoAltView : this.popcatTwoView;
        else
          nextSlot = null;
        View slotView = (View)nextSlot;
        // Each slot view is added to the flipper once and reused afterwards.
        if (this.flipper.indexOfChild(slotView) == -1)
        {
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AdStyles.toPixels(50.0F));
          this.flipper.addView(slotView, params);
        }
        if (this.currentResponse != null)
        {
          Location searchLocation = new Location("HLA");
          JSONObject json = this.currentResponse.getMetaProperties();
          double latitude = json.optDouble("searchLat", -1.0D);
          double longitude = json.optDouble("searchLon", -1.0D);
          // Coordinates are kept only when both are zero or more. A missing value defaults to -1,
          // so any negative value, such as longitude -74, leaves adLocation as it was.
          if ((latitude >= 0.0D) && (longitude >= 0.0D))
          {
            searchLocation.setLatitude(latitude);
            searchLocation.setLongitude(longitude);
            this.adLocation = searchLocation;
          }
          this.searchCity = json.optString("searchCity", null);
          // Steps run in this order: fill and show the slot, notify the listener, attach the
          // flipper, empty the previous slot, and start the slot timer once the new slot is on
          // screen.
          nextSlot.setAd(this.currentResponse);
          nextSlot.showNextAd(false);
          int childIndex = this.flipper.indexOfChild((View)nextSlot);
          this.flipper.setDisplayedChild(childIndex);
          this.currentSlot = nextSlot;
          this.activeBanner = null;
          notifyAdLoaded();
          attachFlipper();
          if (previousSlot != null)
            previousSlot.setAd(null);
          startSlotTimer();
        }
        else
        {
          notifyAdFailed();
          this.adMarkup = null;
          this.currentResponse = null;
        }
      }
    }
    else
    {
      // The new ad goes to the banner that is not on screen, so the flipper can animate away from
      // the old one. No loaded notice is sent here for web types; onBannerShown and onBannerFailed
      // handle what follows.
      if (this.flipper.getCurrentView() == this.webViewA)
        this.activeBanner = this.webViewB;
      else
        this.activeBanner = this.webViewA;
      // With currentSlot null the slot timer stays off: startSlotTimer needs an AdSlot on screen,
      // and onTimerFinished returns without restarting it.
      this.currentSlot = null;
      this.activeBanner.clearHistory();
      this.activeBanner.clearView();
      if (this.adType == 3)
      {
        this.activeBanner.loadDataWithBaseURL(null, this.adMarkup, "text/html", "utf-8", null);
      }
      else if (this.adType == 4)
      {
        try
        {
          // Load the bundled single ad page and inject the API response into it.
          InputStream resourceStream = SingleAdMIPView.class.getClassLoader()
            .getResourceAsStream("com/mividor/mobile/hyperlocalad/ui/singleAd.html");
          // Reads the whole bundled page in 4096-byte chunks.
          byte[] buffer = new byte[4096];
          ByteArrayOutputStream output = new ByteArrayOutputStream();
          while (true)
          {
            int read = resourceStream.read(buffer);
            if (read == -1)
              break;
            output.write(buffer, 0, read);
          }
          String page = new String(output.toByteArray());
          resourceStream.close();
          output.close();
          String markup = this.adMarkup.trim();
          int responseStart = markup.indexOf("var _global_pubAPIResponse = ");
          int responseEnd = markup.indexOf("\n", responseStart);
          // trim removed the newline that ends a last line, so its JSON runs to the end.
          if (responseEnd == -1)
            responseEnd = markup.length();
          // The page's empty-string placeholder is replaced by the JSON from the markup's response
          // line, followed by a semicolon.
          String filledPage = page.replace("var _global_pubAPIResponse = \"\";",
            "var _global_pubAPIResponse = "
            + markup.substring(responseStart + "var _global_pubAPIResponse = ".length(), responseEnd) + ";");
          // When useTestServer is set, the page's TEST_MODE flag is turned on.
          String finalPage = TrackingManager.useTestServer ? filledPage.replace("TEST_MODE:false", "TEST_MODE:true") : filledPage;
          String baseUrl = new StringBuilder("file:///singleAd.html").append("?androidSDK=true").toString();
          this.activeBanner.loadDataWithBaseURL(baseUrl, finalPage, "text/html", "utf-8", baseUrl);
          // Returning here skips the failure handling below.
          return;
        }
        catch (IOException e)
        {
          // A read error fails the ad and clears its markup and response.
          e.printStackTrace();
          notifyAdFailed();
          this.adMarkup = null;
          this.currentResponse = null;
        }
      }
    }
  }

  /**
   * Replaces any running refresh timer. No timer starts while adView has no parent; resume or the
   * next loadAd starts it again.
   */
  final void startRefresh()
  {
    cancelRefresh();
    if (this.adView.getParent() != null)
    {
      // The timer is built with 60000 ms twice and this helper as listener, and onTimerFinished
      // receives it when it ends.
      this.refreshTimer = new RefreshTimer(60000L, 60000L, this);
      this.refreshTimer.start();
    }
  }

  private void cancelRefresh()
  {
    if (this.refreshTimer != null)
    {
      this.refreshTimer.cancel();
      this.refreshTimer = null;
    }
  }

  /**
   * Runs only while the flipper shows a listing slot, which web ads never do.
   */
  public final void startSlotTimer()
  {
    cancelSlotTimer();
    if ((this.adView.getParent() != null) && ((this.flipper.getCurrentView() instanceof AdSlot)))
    {
      this.slotTimer = new RefreshTimer(10000L, 10000L, this);
      this.slotTimer.start();
    }
  }

  public final void cancelSlotTimer()
  {
    if (this.slotTimer != null)
    {
      this.slotTimer.cancel();
      this.slotTimer = null;
    }
  }

  @Override
  public final void onTimerFinished(RefreshTimer timer)
  {
    boolean advance = false;
    // Timers that have been cancelled and replaced no longer match either field, so they are
    // ignored.
    if ((timer == this.slotTimer) || (timer == this.refreshTimer))
    {
      if (timer == this.refreshTimer)
      {
        this.refreshTimer = null;
        this.handler.post(this.loadRunnable);
      }
      else if (timer == this.slotTimer)
      {
        this.slotTimer = null;
        // A prefetched ad replaces the current one only when the helper is active, adView has
        // window focus and adCount is above zero.
        if ((this.active) && (this.adCount > 0) && (this.adView.hasWindowFocus()))
        {
          if (this.pendingMarkup != null)
          {
            cancelRefresh();
            this.adCount = 0;
            this.adMarkup = this.pendingMarkup;
            this.pendingMarkup = null;
            this.currentResponse = this.pendingResponse;
            this.pendingResponse = null;
            // displayRunnable jumps the queue so the swap shows before other queued work. A new
            // prefetch and a fresh refresh timer follow.
            this.handler.postAtFrontOfQueue(this.displayRunnable);
            this.handler.post(this.prefetchRunnable);
            if (this.active)
              startRefresh();
          }
          else if (this.currentSlot != null)
          {
            advance = true;
          }
        }
        else
        {
          // In every other case the slot keeps stepping; with no slot, the slot timer is not
          // restarted.
          if (this.currentSlot == null)
            return;
          advance = true;
        }
        if (advance)
        {
          // For example, with 3 listings and getIndex returning 1, nextIndex is 2 and 2 + 1 >= 3.
          // adCount then becomes 1, and the next tick may swap in a prefetch.
          int nextIndex = this.currentSlot.getIndex() + 1;
          this.currentSlot.showNextAd(true);
          if (nextIndex + 1 >= this.currentResponse.getListingCount())
            this.adCount += 1;
        }
        // startSlotTimer checks for itself whether a slot is on screen.
        startSlotTimer();
      }
    }
  }

  @Override
  public final void onAdClicked(AdSlot slot)
  {
    if (this.currentResponse != null)
    {
      cancelSlotTimer();
      int id = this.helperId;
      registerHelper();
      Intent intent = new Intent(this.appContext, HyperLocalAdActivity.class);
      intent.putExtra("helper_id", id);
      if ((slot instanceof BannerView))
        intent.putExtra("ad_type", 1);
      else if ((slot instanceof PopcatTwoBannerView))
        intent.putExtra("ad_type", 2);
      this.appContext.startActivity(intent);
    }
  }

  @Override
  public final void onListingSelected(Listing listing)
  {
    // The call click is reported as soon as the dialog opens, before the user confirms; the Call
    // button hands the listing to CallClickListener.
    TrackingManager.getInstance().reportCallClick(listing, this.currentResponse.getHeader().getCategory());
    AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
    builder.setTitle("Confirm Call");
    builder.setMessage("Place call?");
    builder.setPositiveButton("Call", new CallClickListener(this, listing));
    builder.setNegativeButton("Cancel", null);
    builder.show();
  }

  public static void removeHelper(int id)
  {
    helpers.remove(Integer.valueOf(id));
  }

  @Override
  public final void onBannerClicked(WebAdBanner banner, String url)
  {
    // Clicks on a banner that is not on screen are ignored. With no network, or with an adType
    // other than 3 or 4, the No Network dialog shows and no activity starts; type 3 also passes
    // the clicked url.
    if (this.flipper.getCurrentView() == banner)
    {
      boolean showError = false;
      if (AdUtils.isNetworkConnected(this.appContext))
      {
        int id = this.helperId;
        registerHelper();
        Intent intent = new Intent(this.appContext, HyperLocalAdActivity.class);
        intent.putExtra("helper_id", id);
        intent.putExtra("timestamp", System.currentTimeMillis());
        if (this.adType == 4)
        {
          intent.putExtra("ad_type", 4);
        }
        else if (this.adType == 3)
        {
          intent.putExtra("ad_type", 3);
          intent.putExtra("url_string", url);
        }
        else
        {
          showError = true;
        }
        if (!showError)
          this.appContext.startActivity(intent);
      }
      else
        showError = true;
      if (showError)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
        builder.setTitle("No Network");
        builder.setMessage("No Network Connection Available!");
        builder.setNegativeButton("OK", null);
        builder.show();
      }
    }
  }

  public final void onBannerFailed(WebAdBanner banner)
  {
    // Failures from the banner that does not hold the newest ad are ignored.
    if (banner == this.activeBanner)
      notifyAdFailed();
  }

  @Override
  public final void onBannerShown(WebAdBanner banner)
  {
    // Only activeBanner triggers AdViewSetupRunnable, which is posted to the handler.
    if (banner == this.activeBanner)
      this.handler.post(new AdViewSetupRunnable(this));
  }

  public final String getPublisherKey()
  {
    return this.publisherKey;
  }

  public final float getDistanceThreshold()
  {
    return this.distanceThreshold;
  }

  public final String getSearchCity()
  {
    return this.searchCity;
  }

  public final SearchResponse getCurrentResponse()
  {
    return this.currentResponse;
  }

  public final String getMarkup()
  {
    return this.adMarkup;
  }

  public final AdCallback getConfig()
  {
    return this.config;
  }

  public final AdSlot getCurrentSlot()
  {
    return this.currentSlot;
  }

  public final String getVisitorId()
  {
    return this.visitorId;
  }
}
