/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The one stand-in TV receiver: the receiver application it runs and the media it plays. A loaded
 * item plays on with the clock from its start position until its stream duration (milliseconds)
 * is reached, when the player goes idle. Its status goes out on the media channel a sender
 * registered. Tests read what it was told to play here, as a viewer would see it on the TV.
 */
public final class StandInReceiver {
  public static final CastDevice DEVICE = new CastDevice("stand-in-receiver", "Stand-in TV");
  static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";

  private static final Status NETWORK_ERROR = new Status(7);
  private static final Status APPLICATION_NOT_RUNNING = new Status(2005);

  private static final Map<String, Cast.MessageReceivedCallback> channels = new HashMap<>();
  private static String applicationId;
  private static String sessionId;
  private static MediaInfo media;
  private static long startPosition;
  private static long startedAt;
  private static boolean playing;

  private StandInReceiver() {
  }

  public static synchronized String getRunningApplicationId() {
    return applicationId;
  }

  public static synchronized MediaInfo getLoadedMedia() {
    return media;
  }

  /** Where the loaded item started, in milliseconds. */
  public static synchronized long getStartPosition() {
    return startPosition;
  }

  private static boolean reaches(GoogleApiClient client) {
    Cast.CastOptions options = client == null ? null : client.getApiOptions(Cast.API);
    return options != null && client.isConnected() && DEVICE.equals(options.castDevice);
  }

  static synchronized Cast.ApplicationConnectionResult launch(GoogleApiClient client, String appId,
      boolean relaunchIfRunning) {
    final Status status = reaches(client) && appId != null ? Status.SUCCESS : NETWORK_ERROR;
    final boolean launched = status.isSuccess() && (relaunchIfRunning || !appId.equals(applicationId));
    if (launched) {
      applicationId = appId;
      sessionId = UUID.randomUUID().toString();
      media = null;
    }
    final String session = status.isSuccess() ? sessionId : null;
    final ApplicationMetadata metadata = status.isSuccess() ? new ApplicationMetadata(appId) : null;
    return new Cast.ApplicationConnectionResult() {
      public Status getStatus() {
        return status;
      }

      public ApplicationMetadata getApplicationMetadata() {
        return metadata;
      }

      public String getApplicationStatus() {
        return status.isSuccess() ? "Ready To Cast" : null;
      }

      public String getSessionId() {
        return session;
      }

      public boolean getWasLaunched() {
        return launched;
      }
    };
  }

  static synchronized Status stop(GoogleApiClient client) {
    if (!reaches(client)) {
      return NETWORK_ERROR;
    }
    applicationId = null;
    sessionId = null;
    media = null;
    channels.clear();
    return Status.SUCCESS;
  }

  static synchronized void setChannel(GoogleApiClient client, String namespace,
      Cast.MessageReceivedCallback callbacks) throws java.io.IOException {
    if (!reaches(client)) {
      throw new java.io.IOException("Not connected to a device");
    }
    if (callbacks == null) {
      channels.remove(namespace);
    } else {
      channels.put(namespace, callbacks);
    }
  }

  static synchronized Status load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay,
      long playPosition) {
    if (!reaches(client)) {
      return NETWORK_ERROR;
    }
    if (applicationId == null) {
      return APPLICATION_NOT_RUNNING;
    }
    media = mediaInfo;
    startPosition = playPosition;
    startedAt = SystemClock.elapsedRealtime();
    playing = autoplay;
    sendStatus();
    return Status.SUCCESS;
  }

  static synchronized Status requestStatus(GoogleApiClient client) {
    if (!reaches(client)) {
      return NETWORK_ERROR;
    }
    if (applicationId == null) {
      return APPLICATION_NOT_RUNNING;
    }
    sendStatus();
    return Status.SUCCESS;
  }

  /** Sends the media status on the media channel, as the network would deliver it: later. */
  private static void sendStatus() {
    JSONObject status = new JSONObject();
    if (media != null) {
      long position = startPosition + (playing ? SystemClock.elapsedRealtime() - startedAt : 0);
      long duration = media.getStreamDuration();
      boolean ended = duration >= 0 && position >= duration;
      try {
        status.put("contentId", media.getContentId());
        status.put("playerState", ended ? MediaStatus.PLAYER_STATE_IDLE
            : playing ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
        status.put("currentTime", ended ? duration : position);
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }
    final String message = status.toString();
    new Handler(Looper.getMainLooper()).post(() -> {
      Cast.MessageReceivedCallback channel;
      synchronized (StandInReceiver.class) {
        channel = channels.get(MEDIA_NAMESPACE);
      }
      if (channel != null) {
        channel.onMessageReceived(DEVICE, MEDIA_NAMESPACE, message);
      }
    });
  }
}
