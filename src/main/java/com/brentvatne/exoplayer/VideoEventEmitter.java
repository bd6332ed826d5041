package com.brentvatne.exoplayer;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends player and cast events to JavaScript the way the ActivityStarter module's onEventFire
 * does: as "onEventCallback", with the event map under "eventInfo".
 */
public class VideoEventEmitter {

    private final ReactContext reactContext;

    public VideoEventEmitter(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public void onEventFire(WritableMap map) {
        WritableMap emitParams = Arguments.createMap();
        emitParams.putMap("eventInfo", map);
        // Every event uses the same name, "onEventCallback", so JavaScript tells them apart by the
        // "event" field inside eventInfo.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onEventCallback", emitParams);
    }
}
