package com.brentvatne.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brentvatne.react.CastInteraction;
import com.brentvatne.react.PlayerEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The video player view: a SimpleExoPlayer drawing into a surface, under the player's controls.
 * It registers itself, its player, its controls and its event emitter with the current
 * CastInteraction, so casting can take over the item it plays, and it sends view events to
 * JavaScript in the shape CastInteraction uses: {event, data: {assetId, title, viewTime}}.
 */
public class ReactExoplayerView extends FrameLayout implements Player.Listener, PlayerEventListener {

    /**
     * Log tag for this view's messages.
     */
    private static final String TAG = "ReactExoplayerView";

    /**
     * Whether the item being played is a live stream; MainActivity runs the cast timer only then.
     */
    public static boolean isLive = false;

    private final VideoEventEmitter eventEmitter;
    private final SurfaceView surfaceView;
    private final PlaybackControlView playbackControlView;
    /**
     * The main thread's handler, where the player lives: the position updates, and the player work
     * of calls from another thread (React Native's native-modules thread).
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    private Uri srcUri;
    private JSONObject castData = new JSONObject();

    /**
     * Keeps CastInteraction's copy of the position current, once a second, for casting to resume
     * the item where the player is; it ends once another player view has registered.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            // Only the view registered last with CastInteraction keeps this loop. An older view
            // stops here instead of overwriting the position.
            if (CastInteraction.instance.getReactExoplayerView() != ReactExoplayerView.this) {
                return;
            }
            // This runs on the main thread, where the player lives, so the player is read
            // directly.
            CastInteraction.instance.playerCurPos = player.getCurrentPosition();
            progressHandler.postDelayed(this, 1000);
        }
    };

    public ReactExoplayerView(ThemedReactContext context) {
        super(context);
        eventEmitter = new VideoEventEmitter(context);
        surfaceView = new SurfaceView(context);
        playbackControlView = new PlaybackControlView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(playbackControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        CastInteraction castInteraction = CastInteraction.instance;
        castInteraction.setReactExoplayerView(this);
        castInteraction.setPlayerControlView(playbackControlView);
        castInteraction.setPlayerEventListener(this);
        castInteraction.eventEmitter = eventEmitter;
        initializePlayer();
        // This is posted after initializePlayer. Off the main thread, both are queued on the main
        // looper in that order, so the first update finds a player.
        progressHandler.post(progressUpdate);
    }

    /**
     * Releases the current player, if any, and makes a new one for the current source.
     */
    public void initializePlayer() {
        // The player is only built and released on the main thread. From any other thread the call
        // reposts itself and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            progressHandler.post(this::initializePlayer);
            return;
        }
        // The old player is released before it is replaced, so two players never hold the surface.
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.addListener(this);
        player.setVideoSurfaceView(surfaceView);
        playbackControlView.setPlayer(player);
        CastInteraction.instance.setPlayerRef(player);
        // A source set before this runs plays again on the new player. With no source yet, the
        // player stays idle.
        if (srcUri != null) {
            play();
        }
    }

    void setSrc(Uri uri, boolean live) {
        srcUri = uri;
        // This is static, so it is shared by every player view: the last setSrc wins.
        isLive = live;
        CastInteraction.instance.streamtype = live ? "live" : "video";
        play();
    }

    private void play() {
        player.setMediaItem(MediaItem.fromUri(srcUri));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    void setCastData(String json) {
        // On bad JSON the previous castData stays and the media route selector is left as it was.
        try {
            castData = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "castData is not JSON: " + json, e);
            return;
        }
        CastInteraction.instance.setMediaRouteSelector(getContext(), castData,
                playbackControlView.getMediaRouteButton(), true);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public long getPlayerPositionMS() {
        // From another thread this blocks until the main thread has read the position.
        return onMainThread(() -> player.getCurrentPosition());
    }

    /**
     * Runs work at once on the main thread; from another thread, hands it to the main thread and
     * waits for its result.
     */
    private <T> T onMainThread(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        // On the main thread the work runs inline. Posting it and then waiting would block the
        // main thread on work queued behind itself.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            progressHandler.post(task);
        }
        try {
            // A failure in the work, or an interrupt while waiting, comes out as
            // IllegalStateException.
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The position in whole seconds.
     */
    public int getPlayerViewTime() {
        // This truncates, e.g. 5999 ms gives 5.
        return (int) (getPlayerPositionMS() / 1000);
    }

    public void setViewStartEvent() {
        sendViewEvent("VIEW_START", getPlayerViewTime());
    }

    public void setViewStopEvent() {
        sendViewEvent("VIEW_STOP", getPlayerViewTime());
    }

    public void setViewResumeEvent() {
        sendViewEvent("VIEW_RESUME", getPlayerViewTime());
    }

    /**
     * The pause time comes from the caller, not from the player.
     */
    public void setViewPauseEvent(int pauseTime) {
        sendViewEvent("VIEW_PAUSE", pauseTime);
    }

    private void sendViewEvent(String event, long viewTime) {
        WritableMap map = Arguments.createMap();
        map.putString("event", event);
        WritableMap params = Arguments.createMap();
        // optString gives "" for a missing key, so assetId and title are always present, possibly
        // empty.
        params.putString("assetId", castData.optString("id"));
        params.putString("title", castData.optString("title"));
        // viewTime goes out as a string, e.g. 42 becomes "42".
        params.putString("viewTime", "" + viewTime);
        map.putMap("data", params);
        eventEmitter.onEventFire(map);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Only a start is forwarded; stopping to play sends nothing.
        if (isPlaying) {
            onPlayerStart();
        }
    }

    /**
     * Casting took over the item: the local player closes.
     */
    @Override
    public void onBackPress() {
        playbackControlView.playerClose();
    }

    @Override
    public void onCloseButtonPressed(long viewTime) {
        CastInteraction.instance.getNativePlayerEventListener().onCloseButtonPressed(viewTime);
    }

    /**
     * The two-minute cast timer ran out.
     */
    @Override
    public void stopTimer() {
        sendViewEvent("TIMER_STOP", getPlayerViewTime());
    }

    /**
     * The sixteen-second timer stopped; status is CONTINUE_TIMER or DISCONTINUE_TIMER.
     */
    @Override
    public void stopRow8Timer(String status) {
        sendViewEvent(status, getPlayerViewTime());
    }

    @Override
    public void onAppBackground() {
        playbackControlView.playerStatus(false);
        // Off the main thread, the pause and then the position read are queued in this order, so
        // the position is read after the pause.
        setViewPauseEvent(getPlayerViewTime());
    }

    @Override
    public void onAppForeground() {
        // The resume event carries the position from before playback restarts.
        setViewResumeEvent();
        playbackControlView.playerStatus(true);
    }

    @Override
    public void onPlayerStart() {
        CastInteraction.instance.getNativePlayerEventListener().onPlayerStart();
    }
}
