package com.zennolia.yuyu;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.mediarouter.media.MediaRouter;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app as Robolectric hosts it, with what Android gives every new app process and Robolectric
 * leaves out: a native library directory (ApplicationInfo.nativeLibraryDir, which SoLoader.init
 * needs), the manifest's content providers started before Application.onCreate, and no androidx
 * MediaRouter yet (Robolectric keeps the JVM, and with it the last test's router).
 */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    // The directory must exist, not just the path.
    File libDir = new File(getFilesDir(), "lib");
    libDir.mkdirs();
    getApplicationInfo().nativeLibraryDir = libDir.getPath();
    try {
      // Looked up by its private name. A rename fails here and is rethrown below.
      Field global = MediaRouter.class.getDeclaredField("sGlobal");
      global.setAccessible(true);
      global.set(null, null);
      // Providers are attached before super.onCreate(), the order Android uses.
      for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
        ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
      }
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      // Any reflection failure stops the app from starting half set up.
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
