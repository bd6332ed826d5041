/*
 * Hosts the React Native UI inside a fragment and adds Cast support, keeping one shared cast
 * interaction in MainApplication that the lifecycle callbacks resume, pause and notify. onCreate
 * builds the fragment, then the activity starter module, then the Cast objects, so later callbacks
 * either find them or null-check them. onStop and onRestart work as a pair through
 * isHomeButtonPress: leaving for another app sets it and coming back clears it, and both tell the
 * player event listener about background and foreground moves. Deep links, key releases and
 * permission results are passed on to the module, the fragment and the listener.
 */
package com.zennolia.yuyu;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import com.brentvatne.exoplayer.ReactExoplayerView;
import com.brentvatne.react.CastInteraction;
import com.brentvatne.react.PlayerEventListener;
import com.zennolia.yuyu.expandedcontrols.ExpandedControlsActivity;
import com.zennolia.yuyu.fragment.ReactFragment;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.List;

public class MainActivity extends ReactActivity {

  /**
   * Static so other classes can reach the mini controller container; it is filled from the layout
   * in initCast.
   */
  public static FrameLayout miniControllerParent;
  private CastContext castContext;
  private CastStateListener castStateListener;
  private MediaRouteButton mediaRouteButton;
  private CastInteraction castInteraction;
  private ReactFragment reactFragment;
  private View rootView;
  private ActivityStarterModule activityStarterModule;
  /**
   * Set by onStop when another app's task is on top and cleared by onRestart, so onAppBackground
   * is not sent twice before the app comes back.
   */
  private boolean isHomeButtonPress = false;
  private boolean isPipModeStatus = false;
  /**
   * Must match the component name registered on the JavaScript side; it is also used to build the
   * fragment.
   */
  private final String COMPONENT_NAME = "cineverse";
  private final String TAG = "MainActivity";
  private PermissionListener listener;

  @Override
  protected String getMainComponentName() {
    return COMPONENT_NAME;
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("MAINACTIVITY", "");
    setContentView(R.layout.main_activity);
    rootView = findViewById(R.id.containerParent);
    // Forces left-to-right layout even under right-to-left locales.
    I18nUtil.getInstance().allowRTL(this, false);
    try {
      // Starts the background lookup of the advertising ID; MainApplication.onCreate has already
      // stored the context that lookup uses.
      MainApplication.getAdvertisingID();
    } catch (Throwable e) {
      e.printStackTrace();
    }


    // Only on a fresh start: after recreation the fragment manager restores the old fragment, so
    // adding again would stack a second one, and reactFragment then stays null.
    if (savedInstanceState == null) {
      reactFragment = new ReactFragment.Builder(COMPONENT_NAME)
          .build();
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container_main, reactFragment)
          .commit();
    }
    LogUtil.info("MainActivity", "Inside OnCreate");
    // Uses the React context stored statically on ActivityStarterModule; the activity is handed
    // over so deep links and player close events go through this screen.
    activityStarterModule = new ActivityStarterModule(ActivityStarterModule.reactContext);
    activityStarterModule.setActivityContext(this);
    // Runs after setContentView because it looks up the mini controller and route button views.
    initCast();
  }

  @Override
  protected void onStart() {
    super.onStart();
    LogUtil.info("MainActivity", "Inside OnStart");
    // parseColor accepts the name "black" and returns opaque black.
    int navigationBarColor = Color.parseColor("black");
    try {
      runOnUiThread(() -> getWindow().setNavigationBarColor(navigationBarColor));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    Log.d("onResume", "onResume");
    super.onResume();
    LogUtil.info("MainActivity", "Inside onResume");
    // The listener is attached only while resumed and removed again in onPause; castContext is
    // null when Cast setup failed.
    if (castContext != null)
      castContext.addCastStateListener(castStateListener);
    if (MainApplication.getCastInteraction() != null) {
      MainApplication.getCastInteraction().onResume();
    }


  }

  @Override
  protected void onPause() {
    Log.d("onPause", "onPause");
    super.onPause();
    LogUtil.info("MainActivity", "Inside onPause");
    if (castContext != null && castStateListener != null)
      castContext.removeCastStateListener(castStateListener);
    if (MainApplication.getCastInteraction() != null) {
      MainApplication.getCastInteraction().onPause();
    }

  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  @Override
  protected void onRestart() {
    Log.d("onRestart", "onRestart");
    super.onRestart();
    LogUtil.info("MainActivity", "Inside onRestart");
    // Live streams keep a timer that onStop stops and this call restarts.
    if(CastInteraction.instance!=null && ReactExoplayerView.isLive){
      CastInteraction.instance.startTimer();
    }

    // Both branches send the same foreground event and pause the cast interaction; the home-press
    // branch also clears the flag so the next onStop can report background again.
    if (isHomeButtonPress) {
      isHomeButtonPress = false;
      LogUtil.info("MainActivity", "home button press open app");

      try {
        if (MainApplication.getCastInteraction() != null && MainApplication.getCastInteraction().getPlayerEventListener() != null) {
          MainApplication.getCastInteraction().getPlayerEventListener().onAppForeground();
          MainApplication.getCastInteraction().onPause();
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      try {
        if (MainApplication.getCastInteraction() != null && MainApplication.getCastInteraction().getPlayerEventListener() != null) {
          MainApplication.getCastInteraction().getPlayerEventListener().onAppForeground();
          MainApplication.getCastInteraction().onPause();
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }


  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent == null)
      return;
    String dataString = intent.getDataString();
    String action = intent.getAction();
    // Only VIEW intents whose data string starts with the app's scheme prefix go to the module;
    // any error it throws is printed, not rethrown.
    if (Intent.ACTION_VIEW.equals(action)) {
      if (dataString != null) {
        try {
          if (dataString.startsWith("cineverse")) {
            activityStarterModule.inAppDeepLinking(dataString);
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  protected void onStop() {
    Log.d("onStop", "onStop");

    if(CastInteraction.instance !=null && ReactExoplayerView.isLive){
      CastInteraction.instance.stopTimer();
    }

    // Example: pressing Home puts the launcher on top, so the check returns true; the first such
    // stop sends onAppBackground and sets the flag, and later stops skip the event until onRestart
    // clears it.
    if (isApplicationSentToBackground(this)) {
      LogUtil.info("MainActivity", "Inside onStop home button press");
      if (!isHomeButtonPress) {
        Log.d("MainActivity", "onStop if: ");
        try {
          MainApplication.getCastInteraction().getPlayerEventListener().onAppBackground();
        } catch (Throwable e) {
          e.printStackTrace();
        }

      }
      isHomeButtonPress = true;
    } else {
      Log.d("MainActivity", "onStop else: ");
      // Another activity of this app is on top; background is reported only when no cast session
      // is active and every link in the chain is non-null.
      if(CastInteraction.instance != null && !CastInteraction.instance.isCastActive
          && MainApplication.getCastInteraction() != null
          && MainApplication.getCastInteraction().getPlayerEventListener() != null){
        Log.d("MainActivity", "onStop inside else if: ");

        MainApplication.getCastInteraction().getPlayerEventListener().onAppBackground();
      }

    }
    super.onStop();


  }

  /**
   * The same black background that onConfigurationChanged applies again.
   */
  public void setWindowBackground() {
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
  }

  /**
   * Receives player events from the cast interaction; only the close and start events do work
   * here.
   */
  private class MyPlayerEventListener implements PlayerEventListener {

    @Override
    public void stopRow8Timer(String saveValue) {

    }

    @Override
    public void stopTimer() {

    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onBackPress() {

    }

    @Override
    public void onCloseButtonPressed(long curPos) {
      if(activityStarterModule!=null){
        // Passes the position as a decimal string, so 45000 becomes "45000".
        activityStarterModule.onCloseButtonPressed(curPos+"");
      }
    }

    @Override
    public void onPlayerStart() {
      Log.i("MainActivity", "inside onPlayerStart !!!!!");
      if (MainApplication.getCastInteraction() != null) {
        Log.i("MainActivity", "inside onPlayerStart !!!!!");
        // Gives the expanded controls screen the cast interaction's route button before resuming
        // the interaction.
        ExpandedControlsActivity.mediaRouteButton = MainApplication.getCastInteraction().getMediaRouteButton();
        MainApplication.getCastInteraction().onResume();
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Set BackgroundDrawable
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

    // Sends the new Configuration as an extra so receivers registered for this action can react to
    // rotation and similar changes.
    Intent lIntent = new Intent("onConfigurationChanged");
    lIntent.putExtra("newConfig", newConfig);
    sendBroadcast(lIntent);
  }

  @Override
  protected void onDestroy() {
    Log.d("onDestroy", "onDestroy");
    // Only the instance created in initCast is destroyed; MainApplication keeps its reference to
    // it.
    if (castInteraction != null) {
      castInteraction.onDestroy();
    }
    super.onDestroy();

  }

  private void initCast() {
    try {
      // Any failure in this method is swallowed, and later callbacks then see null Cast fields.
      miniControllerParent = findViewById(R.id.miniControllerParent);
      mediaRouteButton = findViewById(R.id.media_route_button);
      // Starts invisible; the same button is then shared with the expanded controls screen and the
      // cast interaction.
      mediaRouteButton.setVisibility(View.INVISIBLE);

      int osVersion = Build.VERSION.SDK_INT;
      LogUtil.info("MainActivity", "osVer: " + osVersion);

      try {
        // A failure here, such as a null drawable from the theme, leaves the button with its
        // default icon.
        mediaRouteButton.setRemoteIndicatorDrawable(getCastDrawable());
      } catch (Throwable e) {
      }
      ExpandedControlsActivity.mediaRouteButton = mediaRouteButton;
      try {
        // The interaction is stored in MainApplication before the shared CastContext is fetched,
        // so if that fetch throws, the interaction stays registered while castContext stays null.
        castInteraction = new CastInteraction(this, mediaRouteButton, MainApplication.CAST_APPLICATION_ID, null);
        castInteraction.setNativePlayerEventListener(new MyPlayerEventListener());
        MainApplication.setCastInteraction(castInteraction);
        castContext = CastContext.getSharedInstance(this);
        // Picks up a session that is already connected when the activity is created.
        castInteraction.castSession = castContext.getSessionManager().getCurrentCastSession();

        castStateListener = new CastStateListener() {
          @Override
          public void onCastStateChanged(int state) {
          }
        };
      } catch (Throwable e) {
        LogUtil.info("MainActivity", "Error in Cast initialize " + e.getMessage());
      }
    } catch (Throwable t) {
    }

  }


  private Drawable getCastDrawable() {
    // Reads the externalRouteEnabledDrawable attribute from the MediaRouter theme; the TypedArray
    // is recycled once the drawable is taken, and the icon is then tinted white.
    TypedArray styledAttributes = new ContextThemeWrapper(this, R.style.Theme_MediaRouter).obtainStyledAttributes(null,
        androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
    Drawable mediaRouteButtonDrawable = styledAttributes.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
    styledAttributes.recycle();
    DrawableCompat.setTint(mediaRouteButtonDrawable, Color.WHITE);
    return mediaRouteButtonDrawable;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Looked up through the fragment manager rather than reactFragment, which is null after
    // recreation.
    Fragment reactNativeFragment = getSupportFragmentManager().findFragmentById(R.id.container_main);

    // The fragment gets the key first; the activity handles it only when the fragment is absent or
    // returns false.
    if (!(reactNativeFragment instanceof ReactFragment && ((ReactFragment) reactNativeFragment).onKeyUp(keyCode, event))) {
      return super.onKeyUp(keyCode, event);
    }

    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                         final int[] grantResults) {
    // The listener gets the result before the default handling runs.
    if (this.listener != null) {
      this.listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Returns true only when the top task's top activity belongs to another package; an empty task
   * list or any exception gives false.
   */
  public boolean isApplicationSentToBackground(final Context context) {
    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Asks for just the most recent task.
      List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
      if (!runningTaskInfoList.isEmpty()) {
        ComponentName topActivity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          topActivity = runningTaskInfoList.get(0).topActivity;
        } else {
          topActivity = runningTaskInfoList.get(0).topActivity;
        }
        if (!topActivity.getPackageName().equals(context.getPackageName())) {
          return true;
        }

      }
    } catch (Exception e) {
      Log.e(TAG, e.getLocalizedMessage(), e);
    }
    return false;
  }

  @Override
  public boolean onCreateOptionsMenu(android.view.Menu menu) {
    // Returns true so the menu can be shown, without adding any items to it.
    return true;
  }
}
