/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.List;

/** A media item to load on a receiver; the stream duration is in milliseconds. */
public final class MediaInfo {
  public static final int STREAM_TYPE_BUFFERED = 1;

  private final String contentId;
  private final JSONObject customData;
  private final List<MediaTrack> mediaTracks;
  private final long streamDuration;
  private final String contentType;
  private final int streamType;
  private final MediaMetadata metadata;

  private MediaInfo(Builder builder) {
    contentId = builder.contentId;
    customData = builder.customData;
    mediaTracks = builder.mediaTracks;
    streamDuration = builder.streamDuration;
    contentType = builder.contentType;
    streamType = builder.streamType;
    metadata = builder.metadata;
  }

  public String getContentId() {
    return contentId;
  }

  public JSONObject getCustomData() {
    return customData;
  }

  public List<MediaTrack> getMediaTracks() {
    return mediaTracks;
  }

  public long getStreamDuration() {
    return streamDuration;
  }

  public String getContentType() {
    return contentType;
  }

  public int getStreamType() {
    return streamType;
  }

  public MediaMetadata getMetadata() {
    return metadata;
  }

  public static class Builder {
    private final String contentId;
    private JSONObject customData;
    private List<MediaTrack> mediaTracks;
    private long streamDuration = -1;
    private String contentType;
    private int streamType;
    private MediaMetadata metadata;

    public Builder(String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("contentId cannot be null");
      }
      this.contentId = contentId;
    }

    public Builder setCustomData(JSONObject customData) {
      this.customData = customData;
      return this;
    }

    public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
      this.mediaTracks = mediaTracks;
      return this;
    }

    public Builder setStreamDuration(long duration) {
      this.streamDuration = duration;
      return this;
    }

    public Builder setContentType(String contentType) {
      this.contentType = contentType;
      return this;
    }

    public Builder setStreamType(int streamType) {
      this.streamType = streamType;
      return this;
    }

    public Builder setMetadata(MediaMetadata metadata) {
      this.metadata = metadata;
      return this;
    }

    public MediaInfo build() {
      return new MediaInfo(this);
    }
  }
}
