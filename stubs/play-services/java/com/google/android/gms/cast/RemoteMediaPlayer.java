/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sender's side of the receiver's media channel: sends load and status requests and keeps the
 * status the receiver sends back on the channel.
 */
public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
  public interface OnStatusUpdatedListener {
    void onStatusUpdated();
  }

  public interface OnMetadataUpdatedListener {
    void onMetadataUpdated();
  }

  public interface MediaChannelResult extends Result {
  }

  private OnStatusUpdatedListener statusUpdatedListener;
  private OnMetadataUpdatedListener metadataUpdatedListener;
  private MediaStatus mediaStatus;
  private String contentId;

  public String getNamespace() {
    return StandInReceiver.MEDIA_NAMESPACE;
  }

  public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
    statusUpdatedListener = listener;
  }

  public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
    metadataUpdatedListener = listener;
  }

  /** The last status the receiver sent, or null when it has no media. */
  public MediaStatus getMediaStatus() {
    return mediaStatus;
  }

  /** Loads the item on the receiver, starting at playPosition milliseconds. */
  public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo,
      boolean autoplay, long playPosition) {
    // Unlike Play services, the status is fixed before this returns; the PendingResult only
    // carries it.
    Status status = StandInReceiver.load(client, mediaInfo, autoplay, playPosition);
    return new PendingResult<MediaChannelResult>(() -> status);
  }

  public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
    // Same here: the status exists before the PendingResult does.
    Status status = StandInReceiver.requestStatus(client);
    return new PendingResult<MediaChannelResult>(() -> status);
  }

  @Override
  public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    try {
      JSONObject status = new JSONObject(message);
      String newContentId = status.optString("contentId", null);
      mediaStatus = newContentId == null ? null
          : new MediaStatus(status.getInt("playerState"), status.getLong("currentTime"));
      if (newContentId != null && !newContentId.equals(contentId) && metadataUpdatedListener != null) {
        contentId = newContentId;
        metadataUpdatedListener.onMetadataUpdated();
      }
    } catch (JSONException e) {
      return;
    }
    if (statusUpdatedListener != null) {
      statusUpdatedListener.onStatusUpdated();
    }
  }
}
