package com.zennolia.yuyu;

import androidx.mediarouter.media.MediaRouter;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app as Robolectric hosts it. Android gives every installed app a native library directory;
 * Robolectric leaves ApplicationInfo.nativeLibraryDir null, and SoLoader.init needs it, so the host
 * gives one here before MainApplication starts. A new app process also has no androidx MediaRouter
 * yet, while Robolectric keeps the JVM and with it the last test's router, so that is dropped.
 */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    File libDir = new File(getFilesDir(), "lib");
    libDir.mkdirs();
    getApplicationInfo().nativeLibraryDir = libDir.getPath();
    try {
      Field global = MediaRouter.class.getDeclaredField("sGlobal");
      global.setAccessible(true);
      global.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
