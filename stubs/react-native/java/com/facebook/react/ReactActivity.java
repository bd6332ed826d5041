/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

/** An activity that hosts a React component through its delegate. */
public abstract class ReactActivity extends AppCompatActivity {
  private final ReactActivityDelegate delegate;

  protected ReactActivity() {
    delegate = createReactActivityDelegate();
  }

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.onCreate(savedInstanceState);
  }

  /**
   * Unlike React Native, onPause is not passed on to the delegate.
   */
  @Override
  protected void onResume() {
    super.onResume();
    delegate.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    delegate.onDestroy();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
  }

  public final ReactInstanceManager getReactInstanceManager() {
    return delegate.getReactInstanceManager();
  }
}
