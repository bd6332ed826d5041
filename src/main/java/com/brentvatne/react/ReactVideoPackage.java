/*
 * React Native asks the package for native modules and view managers when it builds its bridge; it
 * gets an empty module list and one new ReactExoplayerViewManager, through which JavaScript
 * reaches the player view as RCTVideo.
 */
package com.brentvatne.react;

import com.brentvatne.exoplayer.ReactExoplayerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the video player view; the player has no native module of its own.
 */
public class ReactVideoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new ReactExoplayerViewManager());
    }
}
