/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/** The Cast API: receiver applications and message channels on a connected device. */
public final class Cast {
  /** In a reconnection hint: the receiver application stopped while the client was away. */
  public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";
  public static final Api<CastOptions> API = new Api<>("Cast.API");

  private Cast() {
  }

  /** Events from the device; the stand-in device only ever ends applications at a sender's request. */
  public abstract static class Listener {
    public void onApplicationStatusChanged() {
    }

    public void onApplicationDisconnected(int statusCode) {
    }

    public void onVolumeChanged() {
    }
  }

  public interface MessageReceivedCallback {
    void onMessageReceived(CastDevice castDevice, String namespace, String message);
  }

  public interface ApplicationConnectionResult extends Result {
    ApplicationMetadata getApplicationMetadata();

    String getApplicationStatus();

    String getSessionId();

    boolean getWasLaunched();
  }

  /** Which device a client talks to, and who hears of its events. */
  public static final class CastOptions {
    final CastDevice castDevice;
    final Listener castListener;

    private CastOptions(CastDevice castDevice, Listener castListener) {
      this.castDevice = castDevice;
      this.castListener = castListener;
    }

    public static Builder builder(CastDevice castDevice, Listener castListener) {
      return new Builder(castDevice, castListener);
    }

    public static final class Builder {
      private final CastDevice castDevice;
      private final Listener castListener;

      Builder(CastDevice castDevice, Listener castListener) {
        if (castDevice == null || castListener == null) {
          throw new NullPointerException("CastDevice and Cast.Listener are required");
        }
        this.castDevice = castDevice;
        this.castListener = castListener;
      }

      public CastOptions build() {
        return new CastOptions(castDevice, castListener);
      }
    }
  }

  /** Calls on the device a connected client talks to. */
  public static final class CastApi {
    private CastApi() {
    }

    public static PendingResult<ApplicationConnectionResult> launchApplication(
        GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
      // Unlike Play services, the launch result exists before this returns; the PendingResult only
      // carries it.
      return new PendingResult<>(StandInReceiver.launch(client, applicationId, relaunchIfRunning));
    }

    public static PendingResult<Status> stopApplication(GoogleApiClient client) {
      return new PendingResult<>(StandInReceiver.stop(client));
    }

    public static void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
        MessageReceivedCallback callbacks) throws IOException {
      StandInReceiver.setChannel(client, namespace, callbacks);
    }

    public static void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace)
        throws IOException {
      StandInReceiver.setChannel(client, namespace, null);
    }
  }
}
