package com.zennolia.yuyu;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.io.File;

/**
 * The app as Robolectric hosts it, with two things Android does for every installed app that
 * Robolectric leaves out: a native library directory (ApplicationInfo.nativeLibraryDir, which
 * SoLoader.init needs), and the manifest's content providers, started before Application.onCreate.
 */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    File libDir = new File(getFilesDir(), "lib");
    libDir.mkdirs();
    getApplicationInfo().nativeLibraryDir = libDir.getPath();
    try {
      for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
        ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
      }
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
