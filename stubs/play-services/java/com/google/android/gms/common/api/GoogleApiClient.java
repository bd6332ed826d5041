/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client of Play services APIs. connect() reports back later on the main thread: connected when
 * every API was given options, otherwise failed, as Play services reject a client built wrong.
 */
public class GoogleApiClient {
  /** Play services' code for a client that was built wrong. */
  private static final int DEVELOPER_ERROR = 10;

  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  private final Map<Api<?>, Object> apis;
  private final List<ConnectionCallbacks> connectionCallbacks;
  private final List<OnConnectionFailedListener> failedListeners;
  private boolean connected;

  private GoogleApiClient(Builder builder) {
    apis = builder.apis;
    connectionCallbacks = builder.connectionCallbacks;
    failedListeners = builder.failedListeners;
  }

  public void connect() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (apis.containsValue(null)) {
        for (OnConnectionFailedListener listener : failedListeners) {
          listener.onConnectionFailed(new ConnectionResult(DEVELOPER_ERROR));
        }
        return;
      }
      connected = true;
      for (ConnectionCallbacks callbacks : connectionCallbacks) {
        callbacks.onConnected(null);
      }
    });
  }

  public void disconnect() {
    connected = false;
  }

  public boolean isConnected() {
    return connected;
  }

  /** The options this client was built with for the given API (stand-in only). */
  @SuppressWarnings("unchecked")
  public <O> O getApiOptions(Api<O> api) {
    return (O) apis.get(api);
  }

  public static final class Builder {
    private final Map<Api<?>, Object> apis = new HashMap<>();
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

    public Builder(Context context) {
    }

    public <O> Builder addApi(Api<O> api, O options) {
      apis.put(api, options);
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      connectionCallbacks.add(callbacks);
      return this;
    }

    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      failedListeners.add(listener);
      return this;
    }

    /**
     * An empty client builds and connects here; Play services throw IllegalArgumentException from
     * build() when no API was added.
     */
    public GoogleApiClient build() {
      return new GoogleApiClient(this);
    }
  }
}
