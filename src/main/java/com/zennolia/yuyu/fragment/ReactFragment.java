/*
 * Hosts one React root view, made through the Builder so the component name travels in the
 * arguments bundle, which the fragment manager keeps across re-creation. The view starts that
 * component on the application's shared ReactInstanceManager, and resume, destroy and key-up are
 * forwarded to that same manager.
 */
package com.zennolia.yuyu.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

/**
 * Shows one React component, loaded through the application's React host.
 */
public class ReactFragment extends Fragment {

  /**
   * Key under which the Builder stores the component name and onCreateView reads it back.
   */
  private static final String ARG_COMPONENT_NAME = "arg_component_name";

  private ReactRootView reactRootView;

  public static class Builder {
    private final String componentName;

    public Builder(String componentName) {
      this.componentName = componentName;
    }

    public ReactFragment build() {
      Bundle args = new Bundle();
      args.putString(ARG_COMPONENT_NAME, componentName);
      ReactFragment fragment = new ReactFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  /**
   * Needs the fragment attached, since requireActivity throws otherwise; the application must
   * implement ReactApplication or the cast throws ClassCastException.
   */
  private ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) requireActivity().getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    reactRootView = new ReactRootView(requireContext());
    // requireArguments throws for a fragment made without the Builder; no initial props are passed
    // to the component.
    reactRootView.startReactApplication(getReactInstanceManager(), requireArguments().getString(ARG_COMPONENT_NAME), null);
    return reactRootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Tells the instance manager that the hosting activity is now the resumed host.
    getReactInstanceManager().onHostResume(requireActivity());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Skipped when onCreateView never ran, so a fragment that never showed a view does not destroy
    // the host.
    if (reactRootView != null) {
      getReactInstanceManager().onHostDestroy(requireActivity());
    }
  }

  /**
   * Hands a released key to the React host; true when the host used it.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Fragments get no key events of their own, so the hosting activity has to call this.
    return getReactInstanceManager().onKeyUp(keyCode, event);
  }
}
