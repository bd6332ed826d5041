/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.StandInReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The Cast framework's entry point. Made once per application, it makes the stand-in receiver visible
 * to MediaRouter: a route, published while some caller discovers Cast categories, in each Cast
 * category asked for (receivers that run the asked-for application), its extras holding the
 * CastDevice. It tracks that route's selection as the current session and the cast state.
 */
public class CastContext {
  private static CastContext sharedInstance;

  private final Context applicationContext;
  private final SessionManager sessionManager = new SessionManager();
  private final List<CastStateListener> castStateListeners = new ArrayList<>();
  private final ReceiverProvider provider;
  private int castState = CastState.NO_DEVICES_AVAILABLE;

  private CastContext(Context context) {
    applicationContext = context;
    provider = new ReceiverProvider(context);
    MediaRouter mediaRouter = MediaRouter.getInstance(context);
    mediaRouter.addProvider(provider);
    mediaRouter.addCallback(MediaRouteSelector.EMPTY, new MediaRouter.Callback() {
      @Override
      public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        if (isReceiver(route) && castState == CastState.NO_DEVICES_AVAILABLE) {
          setCastState(CastState.NOT_CONNECTED);
        }
      }

      @Override
      public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        if (isReceiver(route)) {
          sessionManager.currentCastSession = new CastSession(CastDevice.getFromBundle(route.getExtras()));
          // This stub moves straight to CONNECTED when the route is selected, whereas Play
          // services first report CONNECTING while they start a session on the receiver.
          setCastState(CastState.CONNECTED);
        }
      }

      @Override
      public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        if (isReceiver(route)) {
          sessionManager.currentCastSession = null;
          setCastState(CastState.NOT_CONNECTED);
        }
      }
    }, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
  }

  public static synchronized CastContext getSharedInstance(Context context) {
    // Unlike Play services, which read CastOptions from the app's declared OptionsProvider and
    // throw when called off the main thread, this stub reads no options and accepts any thread.
    if (sharedInstance == null || sharedInstance.applicationContext != context.getApplicationContext()) {
      sharedInstance = new CastContext(context.getApplicationContext());
    }
    return sharedInstance;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }

  public int getCastState() {
    return castState;
  }

  public void addCastStateListener(CastStateListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("listener cannot be null");
    }
    castStateListeners.add(listener);
  }

  public void removeCastStateListener(CastStateListener listener) {
    castStateListeners.remove(listener);
  }

  private boolean isReceiver(MediaRouter.RouteInfo route) {
    return route.getProvider().getProviderInstance() == provider;
  }

  private void setCastState(int state) {
    castState = state;
    for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
      listener.onCastStateChanged(state);
    }
  }

  /** Publishes the stand-in receiver's route for the Cast categories being discovered. */
  private static final class ReceiverProvider extends MediaRouteProvider {
    ReceiverProvider(Context context) {
      super(context);
    }

    @Override
    public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
      if (request == null) {
        return;
      }
      List<IntentFilter> filters = new ArrayList<>();
      for (String category : request.getSelector().getControlCategories()) {
        if (category.startsWith(CastMediaControlIntent.CATEGORY_CAST)) {
          IntentFilter filter = new IntentFilter();
          filter.addCategory(category);
          filters.add(filter);
        }
      }
      if (filters.isEmpty()) {
        return;
      }
      CastDevice device = StandInReceiver.DEVICE;
      Bundle extras = new Bundle();
      device.putInBundle(extras);
      setDescriptor(new MediaRouteProviderDescriptor.Builder()
          .addRoute(new MediaRouteDescriptor.Builder(device.getDeviceId(), device.getFriendlyName())
              .addControlFilters(filters)
              .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
              .setExtras(extras)
              .build())
          .build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
      return new RouteController() {
      };
    }
  }
}
