package com.brirorix.cam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.brirorix.cam.R;
import com.brirorix.cam.ui.phone.LocalStoreActivity;
import com.brirorix.cam.ui.phone.BelmetixActivity;
import com.brirorix.cam.util.NetworkUtil;

/**
 * Launch screen. A delayed runnable posted in onPostCreate leads on to the next screen.
 */
public class SplashActivity extends BaseActivity
{
  private Handler handler = new Handler();

  // Opens the EULA, the registration or the main screen, then closes the splash.
  static void startMainScreen(SplashActivity activity)
  {
    // The EULA is checked before registration, so a user who has not agreed never reaches
    // registration.
    if (!activity.getSharedPreferences(activity.getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE)
        .getBoolean("accepted_eula", false)) {
      activity.startActivity(new Intent(activity, EulaActivity.class));
    } else if (!activity.getSharedPreferences(activity.getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE)
        .getBoolean("done_registration", false)) {
      activity.startActivity(new Intent(activity, RegistrationActivity.class));
    } else if (NetworkUtil.isNetworkAvailable(activity)) {
      activity.startActivity(new Intent(activity, BelmetixActivity.class));
    } else {
      activity.startActivity(new Intent(activity, LocalStoreActivity.class));
    }
    activity.finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    Thread thread = new SplashLoadThread(this);
    // The lowest priority, so loading yields to the UI thread.
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Consuming the first press of the search and back keys keeps the user on the splash screen.
    if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0))
      return true;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
      return true;
    return super.onKeyDown(keyCode, event);
  }

  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    // The 3000 ms delay starts only once creation has finished.
    this.handler.postDelayed(new SplashRunnable(this), 3000L);
  }
}
