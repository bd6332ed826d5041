/*
 * Sets up process-wide state: the React Native host with its extra packages, Fresco, SoLoader and
 * a fixed font scale, plus static slots for the app context, the cast interaction and the
 * advertising ID. MainActivity stores the cast interaction through setCastInteraction and reads it
 * back through getCastInteraction. getAdvertisingID depends on the context that onCreate saves.
 */
package com.zennolia.yuyu;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.brentvatne.react.CastInteraction;
import com.brentvatne.react.ReactVideoPackage;
import com.zennolia.yuyu.newarchitecture.MainApplicationReactNativeHost;
import com.facebook.CallbackManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  public static CallbackManager mCallbackManager = CallbackManager.Factory.create();
  private static final String TAG = MainApplication.class.getSimpleName();
  private static CastInteraction castInteraction;
  /**
   * Filled in from a background thread by getAdvertisingID; until then, or when ad tracking is
   * limited, it keeps its earlier value.
   */
  public static String advertisingID="";
  protected String userAgent;

  /**
   * MainActivity passes this to CastInteraction when it sets up Cast.
   */
  public static String CAST_APPLICATION_ID = "F889399C";


  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new ActivityStarterReactPackage());
          packages.add(new ReactVideoPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          // With developer support off, the bundled JavaScript is loaded instead of a development
          // server.
          return false;
        }
      };


  private final ReactNativeHost mNewArchitectureNativeHost =
      new MainApplicationReactNativeHost(this);
  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  private static Context appContext;

  @Override
  public void onCreate() {
    super.onCreate();
    // TurboModules are switched off before any React instance is created.
    ReactFeatureFlags.useTurboModules = false;
    Fresco.initialize(this);
    adjustFontScale(getResources().getConfiguration());

    appContext = getApplicationContext();

    userAgent = Util.getUserAgent(this, "Cineverse");

    // SoLoader must be initialized before React Native loads its native libraries.
    SoLoader.init(this, /* native exopackage */ false);

  }
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {
     // Needs a cast interaction with a player event listener already set, because each call in the
     // chain is made directly.
     getCastInteraction().getPlayerEventListener().onAppBackground();
  }


  public static Context getContext() {
    return appContext;
  }


  /***
   * Resets the font scale to 1 so the system font size setting does not resize text.
   * @param configuration
   */
  public void adjustFontScale(Configuration configuration) {
    // Example: a system scale of 1.3 becomes 1, so with a density of 2.0 scaledDensity is set to
    // 2.0 instead of 2.6, and sp units then size like dp.
    if (configuration.fontScale != 1) {
      configuration.fontScale = 1;
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(metrics);
      metrics.scaledDensity = configuration.fontScale * metrics.density;
      getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
  }

  public static CastInteraction getCastInteraction() {
    return castInteraction;
  }

  public static void setCastInteraction(CastInteraction castInteraction) {
    MainApplication.castInteraction = castInteraction;
  }

  public static void getAdvertisingID() {
    // Runs on an AsyncTask because the advertising ID client must not be called on the main
    // thread; the result is only written to the static field.
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {

        try {
          final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
          // The ID is kept only when the user has not limited ad tracking.
          if (!adInfo.isLimitAdTrackingEnabled())
            advertisingID = adInfo.getId();
        } catch (GooglePlayServicesNotAvailableException e) {
          e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
        LogUtil.info("ActivityStarterModule", "advertisingID IDFA:: " + advertisingID);
        return advertisingID;

      }

      @Override
      protected void onPostExecute(String advId) {
        super.onPostExecute(advId);
      }

    }.execute();
  }

}
