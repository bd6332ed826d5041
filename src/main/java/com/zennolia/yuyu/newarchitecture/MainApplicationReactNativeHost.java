/*
 * Configures a ReactNativeHost with developer support off, the autolinked packages plus two
 * appended by hand, the JavaScript entry module, and a builder for the app's TurboModule manager
 * delegate.
 */
package com.zennolia.yuyu.newarchitecture;

import android.app.Application;

import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.zennolia.yuyu.ActivityStarterReactPackage;
import com.zennolia.yuyu.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.List;

/**
 * The React host for the new architecture: the same packages as MainApplication's host, with the
 * app's TurboModule delegate.
 */
public class MainApplicationReactNativeHost extends ReactNativeHost {

  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // Always false, so the developer menu and reloading from a packager are off in every build.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    // PackageList gives the autolinked packages as a list that the two lines below append to.
    List<ReactPackage> packages = new PackageList(this).getPackages();
    packages.add(new ActivityStarterReactPackage());
    packages.add(new ReactVideoPackage());
    return packages;
  }

  @Override
  protected String getJSMainModuleName() {
    // Name of the JavaScript entry module.
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // A fresh builder on each call; the new architecture uses it to create the app's TurboModule
    // manager delegate.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }
}
