/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

/** A track of a media item, such as a subtitle file. */
public final class MediaTrack {
  public static final int TYPE_TEXT = 1;

  private final long id;
  private final int type;
  private final String contentId;

  private MediaTrack(Builder builder) {
    id = builder.id;
    type = builder.type;
    contentId = builder.contentId;
  }

  public long getId() {
    return id;
  }

  public int getType() {
    return type;
  }

  public String getContentId() {
    return contentId;
  }

  public static class Builder {
    private final long id;
    private final int type;
    private String contentId;

    public Builder(long trackId, int trackType) {
      // Play services rejects invalid track types; this stub accepts any.
      id = trackId;
      type = trackType;
    }

    public Builder setContentId(String contentId) {
      this.contentId = contentId;
      return this;
    }

    public MediaTrack build() {
      return new MediaTrack(this);
    }
  }
}
