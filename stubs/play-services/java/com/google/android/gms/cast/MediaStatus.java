/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

/** The state of the media session on a receiver, as its last status message told it. */
public final class MediaStatus {
  public static final int PLAYER_STATE_IDLE = 1;
  public static final int PLAYER_STATE_PLAYING = 2;
  public static final int PLAYER_STATE_PAUSED = 3;
  public static final int PLAYER_STATE_BUFFERING = 4;

  private final int playerState;
  private final long streamPosition;

  MediaStatus(int playerState, long streamPosition) {
    this.playerState = playerState;
    this.streamPosition = streamPosition;
  }

  public int getPlayerState() {
    return playerState;
  }

  /** Position in the stream, in milliseconds. */
  public long getStreamPosition() {
    return streamPosition;
  }

  public double getPlaybackRate() {
    // Play services gives the receiver's rate; here, from state.
    return playerState == PLAYER_STATE_PLAYING ? 1 : 0;
  }
}
