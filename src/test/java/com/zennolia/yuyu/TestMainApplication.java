package com.zennolia.yuyu;

import java.io.File;

/**
 * The app as Robolectric hosts it. Android gives every installed app a native library directory;
 * Robolectric leaves ApplicationInfo.nativeLibraryDir null, and SoLoader.init needs it, so the host
 * gives one here before MainApplication starts.
 */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    File libDir = new File(getFilesDir(), "lib");
    libDir.mkdirs();
    getApplicationInfo().nativeLibraryDir = libDir.getPath();
    super.onCreate();
  }
}
