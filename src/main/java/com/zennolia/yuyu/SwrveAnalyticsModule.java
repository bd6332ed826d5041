/*
 * Registers a React Native module that JavaScript reaches by the name getName returns. Its bridge
 * methods take setup, user, event and purchase data, and a private helper opens a URL in another
 * app.
 */
package com.zennolia.yuyu;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class SwrveAnalyticsModule extends ReactContextBaseJavaModule {
  private static final String TAG = "SwrveAnalyticsModule";
  public SwrveAnalyticsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript finds the module under this name in NativeModules.
    return "SwrveAnalytics";
  }

  @ReactMethod
  public void initSwrve(final int swrveAppId, final String swrveApiKey, final String scheme) {
    // The application comes from the React context, so no activity needs to be attached.
    getReactApplicationContext().getApplicationContext();
  }

  @ReactMethod
  public void getSwrveUserId(String swrveAPIToken, final Callback callback) {

  }

  @ReactMethod
  private void logEvent(String eventName, ReadableMap payload, boolean serverOption) {

  }

  @ReactMethod
  public void logPurchase(int quantity, String productId, double productPrice, String currency) {

  }

  private void openUrl(final Application application, final String url) {
    try {
      final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // NEW_TASK is required because the activity is started from an Application context, not an
      // Activity; any failure, such as no app to handle the URL, is printed.
      browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      application.startActivity(browserIntent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

}
