/*
 * Connects an Android video player to a Cast receiver. It finds routes with MediaRouter, connects
 * through a GoogleApiClient, launches the receiver app and loads media described by a JSON object.
 * Choosing a route calls onRouteSelected, then launchReceiver, then
 * ConnectionCallbacks.onConnected. That launches the app and, when an in-app player is showing,
 * sends its item with the player's position to startVideo, which loads it through
 * RemoteMediaPlayer. Receiver status updates drive the seek bar, and while playing a status
 * request is repeated each second. Disconnects, failed connections and failed launches all call
 * teardown. Two CountDownTimers report their end to the registered PlayerEventListener.
 */
package com.brentvatne.react;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.brentvatne.exoplayer.ReactExoplayerView;
import com.brentvatne.exoplayer.VideoEventEmitter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class CastInteraction {

    public CastSession castSession;
    /**
     * The host must assign this before events can go out; reactNativeCallBack catches the failure
     * when it is still null.
     */
    public VideoEventEmitter eventEmitter;
    private SimpleExoPlayer playerRef;
    private PlaybackControlView playbackControlView;
    private MediaRouteButton mediaRouteButtonPlayer;
    private JSONObject jsonObject;
    private List<MediaTrack> subs;
    /**
     * Static handle to the most recently constructed instance; each constructor call replaces it.
     */
    public static CastInteraction instance;
    private String TAG = "CastInteraction";
    /**
     * context is replaced by each castVideo call and is used to build the API client;
     * contextPlayer is set by setMediaRouteSelector.
     */
    private Context context, contextPlayer;
    private GoogleApiClient castApiClient;
    private Cast.Listener castClientListener;
    /**
     * Set true only after the receiver app launches successfully; teardown stops the receiver app
     * only while this is true.
     */
    public boolean isCastActive = false;
    boolean loadComplete = false;
    private MediaRouteButton mediaRouteButton;
    private CastDevice selectedDevice;
    private MediaRouter mediaRouter;
    private MediaRouteSelector mediaRouteSelector;
    private MediaRouter.Callback mediaRouterCallback;
    /**
     * Set by onConnectionSuspended so the next onConnected re-registers the media channel instead
     * of launching the app again.
     */
    private boolean waitingForReconnect = false;
    private String mediaUrl;
    private PlayerEventListener playerEventListener;
    private PlayerEventListener activityPlayerEventListener;
    /**
     * Created on the constructing thread, so updateProgressRunnable is posted to that thread's
     * looper.
     */
    private Handler handle = new Handler();
    private String imageUrl;
    private JSONObject mediaJson;
    private String assetId;
    private String assetTitle;
    private boolean isPlaying, videoIsLoaded;
    private SeekBar castProgress;
    /**
     * Taken from the JSON "duration" string; it is the divisor for the seek-bar scale and the
     * stream duration sent to the receiver.
     */
    private long duration = 0;
    /**
     * True while a local player screen is showing, set through setMediaRouteSelector; a successful
     * load then closes that screen through finishPlayer.
     */
    private boolean isPlayer = false;
    /**
     * Filled by getCromeCast with the selector's first control category.
     */
    private String castId = null;
    private String CAST_APPLICATION_ID = "";
    private RemoteMediaPlayer remoteMediaPlayer;
    private MediaInfo mediaInfo;
    private ReactExoplayerView reactExoplayerView;

    /**
     * Local playback position in milliseconds; it becomes the resume point on the receiver and,
     * divided by 1000, the viewTime of emitted events.
     */
    public long playerCurPos = 0;
    public boolean isPipModeEnable = false;
    public boolean isPipModeStatus = false;
    public String streamtype = "video";
    public Dictionary audioTrackFormat = new Hashtable();
    public Dictionary textFormatTrack = new Hashtable();

    public boolean stopTimer = false;

    public boolean isTimerRunning = false;

    /**
     * Whole seconds left on the 121 s countdown; stopTimer reads 0 as "the two minutes ran out".
     */
    public int counter = 1;
    public static CountDownTimer countDownTimer;
    /**
     * Whole seconds left on the 16 s countdown, or 0 just after startRow8Timer resets it.
     */
    public int row8_timer = 1;
    private CountDownTimer countDownTimerRow8;

    /**
     * Starts a second countdown of 16 s with one-second ticks. A new call overwrites the field
     * without cancelling an earlier timer, and both then keep running.
     */
    public void startRow8Timer(){
        Log.d("Timer----"+">", "Timer started for fifteen seconds");
        row8_timer = 0;
        countDownTimerRow8 = new CountDownTimer(16000, 1000){
            public void onTick(long millisUntilFinished){
                // A tick with 15999 ms left stores 15, so the value counts down from 15 to 1.
                row8_timer = (int)(millisUntilFinished / 1000);
            }
            public void onFinish(){
                // stopRow8Timer reports to the listener, so playerEventListener must be set before
                // the countdown ends.
                countDownTimerRow8.cancel();
                stopRow8Timer();
            }
        }.start();
    }

    /**
     * A row8_timer of 0 reports CONTINUE_TIMER and leaves the countdown alone; any other value
     * reports DISCONTINUE_TIMER and cancels it. Call only after startRow8Timer and with a listener
     * set.
     */
    public void stopRow8Timer(){
        if(row8_timer == 0){
            playerEventListener.stopRow8Timer("CONTINUE_TIMER");
        }else{
            Log.d("Timer----"+">", "Timer stopped here");
            playerEventListener.stopRow8Timer("DISCONTINUE_TIMER");
            countDownTimerRow8.cancel();
        }
    }

    public void setAudioFormatTrack(Dictionary trackAudioFormat) {
        this.audioTrackFormat = trackAudioFormat;
    }

    public Dictionary getAudioFormatTrack(){
        return this.audioTrackFormat;
    }

    public void setTextFormatTrack(Dictionary trackTextFormat) {
        this.textFormatTrack = trackTextFormat;
    }

    public Dictionary getTextFormatTrack(){
        return this.textFormatTrack;
    }

    /**
     * Starts or restarts the 121 s countdown. The two branches differ only in that an existing
     * timer is cancelled first, so at most one countdown per process is running.
     */
    public void startTimer(){
        Log.d("Timer----"+">", "Timer started");
        if(countDownTimer != null){
            Log.d("Timer----"+">", "Timer started here now");
            countDownTimer.cancel();
            // counter starts at the full 121 s, so a stopTimer call made before the first tick
            // does not take the two-minute branch.
            counter = 121;
            countDownTimer = new CountDownTimer(121000, 1000){
                public void onTick(long millisUntilFinished){
                    // A tick with 60500 ms left stores 60.
                    counter = (int)(millisUntilFinished / 1000);
                    Log.d("counter", String.valueOf(counter));
                }
                public void onFinish(){
                    // the last tick leaves 1 s; at the end the two minutes are up
                    counter = 0;
                    stopTimer();
                }
            }.start();
        }else{
            Log.d("Timer----"+">", "Timer started here");
            counter = 121;
            countDownTimer = new CountDownTimer(121000, 1000){
                public void onTick(long millisUntilFinished){
                    counter = (int)(millisUntilFinished / 1000);
                    Log.d("counter", String.valueOf(counter));
                }
                public void onFinish(){
                    // the last tick leaves 1 s; at the end the two minutes are up
                    counter = 0;
                    stopTimer();
                }
            }.start();
        }
    }

    /**
     * Only onFinish sets counter to 0, so only the natural end reaches the listener; an early call
     * just cancels. The first branch needs countDownTimer and playerEventListener to be set.
     */
    public void stopTimer(){
        if(counter == 0){
            Log.d("Timer----"+">", "Timer stopped at two minutes");
            isTimerRunning = false;
            // the end is told once; a later stop only cancels
            counter = 1;
            countDownTimer.cancel();
            this.playerEventListener.stopTimer();
        }else{
            Log.d("Timer----"+">", "Timer stopped here");
            isTimerRunning = false;
            if(countDownTimer != null)
                countDownTimer.cancel();
        }
    }

    /**
     * The context must be non-null, because initMediaRouter asks it for the application context.
     */
    public CastInteraction(Context context, MediaRouteButton mediaRouteButton, String CAST_APPLICATION_ID, SeekBar castProgress) {
        this.context = context;
        instance = this;
        this.CAST_APPLICATION_ID = CAST_APPLICATION_ID;
        this.mediaRouteButton = mediaRouteButton;
        this.castProgress = castProgress;
        // The selector must exist before getCromeCast attaches it to the button, so this order is
        // required.
        initMediaRouter();
        getCromeCast();
    }

    public void setReactExoplayerView(ReactExoplayerView reactExoplayerView){
        this.reactExoplayerView = reactExoplayerView;
    }

    public ReactExoplayerView getReactExoplayerView(){
        return this.reactExoplayerView;
    }

    public void setPlayerRef(SimpleExoPlayer playerRef) {
        this.playerRef = playerRef;
    }

    public void setPlayerControlView(PlaybackControlView playbackControlView) {
        this.playbackControlView = playbackControlView;
    }

    public PlaybackControlView getPlayerControlView(){
        return this.playbackControlView;
    }

    public MediaRouteButton getMediaRouteButton() {
        return mediaRouteButton;
    }

    public void setMediaRouteButton(MediaRouteButton mediaRouteButton) {
        this.mediaRouteButton = mediaRouteButton;
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    public PlayerEventListener getPlayerEventListener(){
        return this.playerEventListener;
    }

    public PlayerEventListener getNativePlayerEventListener(){
        return this.activityPlayerEventListener;
    }

    public void setNativePlayerEventListener(PlayerEventListener playerEventListener) {
        this.activityPlayerEventListener = playerEventListener;
    }

    /**
     * Stores the item, then loads it. A parse failure in the first block still falls through to
     * startVideo, which then uses the URL and duration kept from the previous call.
     */
    public void castVideo(final JSONObject jsonObject, Context context) {
        this.context = context;
        try {
            mediaJson = jsonObject;
            mediaUrl = jsonObject.getString("media_url");
            // Duration arrives as a string, e.g. "5400000" parses to 5400000; a non-numeric value
            // throws and leaves the old duration in place.
            duration = Long.parseLong(jsonObject.getString("duration"));
            Log.i(TAG, "duration :: " + duration);
            Log.i(TAG, "asset_type :: " + mediaJson.getString("asset_type"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            startVideo();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the application context so the router is not tied to one screen. Discovery itself
     * begins only when onResume adds the callback.
     */
    private void initMediaRouter() {
        mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        // Only routes that can run the receiver app with this ID match, so the button lists only
        // those devices.
        mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(this.CAST_APPLICATION_ID))
                .build();
        mediaRouterCallback = new MediaRouterCallback();
        Log.i(TAG, "mMediaRouter:: " + mediaRouter);
    }

    private void initCastClientListener() {
        castClientListener = new Cast.Listener() {
            @Override
            public void onApplicationStatusChanged() {
                Log.i("CastClientListener()", "onApplicationStatusChanged ");
                Log.i("CastClientListener()", "Cast Event onApplicationStatusChanged");
            }

            @Override
            public void onVolumeChanged() {
                Log.i("CastClientListener()", "onVolumeChanged ");
                Log.i("CastClientListener()", "Cast Event onVolumeChanged");
            }

            @Override
            public void onApplicationDisconnected(int statusCode) {
                Log.i("CastClientListener()", "Cast Event onApplicationDisconnected " + statusCode);
                // The receiver app going away is handled like any other disconnect.
                teardown();
            }
        };

    }

    /**
     * Builds a fresh RemoteMediaPlayer on each route selection; reconnectChannels later registers
     * it on the API client so that receiver messages reach it.
     */
    private void initRemoteMediaPlayer() {
        Log.i(TAG, "Cast Event initRemoteMediaPlayer");
        remoteMediaPlayer = new RemoteMediaPlayer();
        remoteMediaPlayer
                .setOnStatusUpdatedListener(
                        new RemoteMediaPlayer.OnStatusUpdatedListener() {
                            @Override
                            public void onStatusUpdated() {
                                try {
                                    MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();

                                    // Missing status is treated the same as an idle receiver,
                                    // meaning the video ended.
                                    if (mediaStatus == null) {
                                        videoFinish();
                                        return;
                                    }
                                    mediaStatus.getPlayerState();
                                    Log.i("onStatusUpdated()", String.valueOf(mediaStatus.getPlayerState()));
                                    Log.i("CastClientListener()", "Cast Event status " + mediaStatus.getPlayerState());

                                    // Buffering changes nothing and does not schedule a poll; the
                                    // next status message continues the cycle.
                                    if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING)
                                        return;
                                    // Idle ends the session from the app's point of view: progress
                                    // is reset and an event is emitted.
                                    if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                                        videoFinish();
                                        return;
                                    }

                                    // Paused or any other state clears isPlaying, so no further
                                    // poll is scheduled until another status arrives.
                                    if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                                        isPlaying = true;
                                    } else {
                                        isPlaying = false;
                                    }

                                    if (isPlaying) {
                                        mediaStatus.getPlaybackRate();
                                        Log.i("onStatusUpdated()", "getStreamPosition: " + mediaStatus.getStreamPosition());
                                        upDatePlayerPosition(mediaStatus);
                                        // keep polling the receiver while playback is running
                                        handle.postDelayed(updateProgressRunnable, 1000);
                                    }
                                } catch (Throwable e) {
                                }


                            }
                        });

        remoteMediaPlayer.setOnMetadataUpdatedListener(
                new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                    @Override
                    public void onMetadataUpdated() {
                        remoteMediaPlayer.getMediaStatus();
                    }
                });
    }

    /**
     * Maps the stream position onto a 0..1000 scale using duration. For example, position 45000
     * with duration 90000 gives 500. The check duration > 0 avoids dividing by zero. castProgress
     * is the constructor's seek bar, which may be null.
     */
    private void upDatePlayerPosition(MediaStatus mediaStatus) {
        try {
            long position = mediaStatus.getStreamPosition();
            Log.i(TAG, "Inside upDatePlayerPosition position " + position + " duration " + duration);
            if (castProgress != null && duration > 0) {
                Log.i(TAG, "Inside upDatePlayerPosition " + duration);
                int pos = (int) (position * 1000 / duration);
                Log.i(TAG, "Inside upDatePlayerPosition pos " + pos);
                castProgress.setProgress(pos);
                castProgress.setSecondaryProgress(pos);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Asks the receiver for status; the reply comes back through onStatusUpdated, which posts this
     * runnable again while playing, giving one-second progress updates. It does nothing once
     * teardown has cleared the client or player.
     */
    Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (remoteMediaPlayer != null && castApiClient != null) {
                    remoteMediaPlayer.requestStatus(castApiClient);
                }
            } catch (Throwable e) {
            }

        }
    };

    /**
     * Returns the seek bar to 0 and notifies the JS side; videoIsLoaded stays false until a load
     * succeeds again.
     */
    private void videoFinish() {
        videoIsLoaded = false;
        if (castProgress != null) {
            castProgress.setProgress(0);
            castProgress.setSecondaryProgress(0);
        }

        reactNativeCallBack("VIDEO_COMPLETE");
    }

    /**
     * Builds the MediaInfo from mediaJson, mediaUrl and duration, then loads it on the receiver. A
     * missing "thumbURL", "title" or "id" throws inside the first try and skips the rest of the
     * metadata, but the media is still loaded.
     */
    private void startVideo() {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // Reset on every call so a subtitle track from a previous item is not reused.
        subs = null;
        try {
            // Each getString throws when its key is absent, which ends the metadata block at that
            // point.
            if (mediaJson != null) {
                Log.i(TAG, "JSON" + mediaJson.toString());
                String imageUrl = mediaJson.getString("thumbURL");
                String assetTitle = mediaJson.getString("title");

                this.imageUrl = imageUrl;
                assetId = mediaJson.getString("id");
                this.assetTitle = assetTitle;
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, assetTitle);

                // A missing or null "subtitle" adds no text track; the thumbnail image is still
                // added.
                if (!mediaJson.isNull("subtitle")) {
                    subs = new ArrayList<MediaTrack>();
                    MediaTrack englishSubtitle = new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT).setContentId(mediaJson.getString("subtitle")).build();
                    subs.add(englishSubtitle);
                }
                if (imageUrl != null)
                    mediaMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // mediaUrl and duration come from the last castVideo call; the duration stays in
        // milliseconds, as the Cast API takes it.
        mediaInfo = new MediaInfo.Builder(mediaUrl)
                .setCustomData(mediaJson)
                .setMediaTracks(subs)
                .setStreamDuration(duration)
                .setContentType("video/mp4")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata)
                .build();
        Log.i(TAG, "startVideo mediaMetadata " + mediaMetadata);
        try {

            // autoplay is true. Playback starts at "pause_time", read as an int (0 when missing). A
            // null castApiClient or player lands in the catch, and nothing is loaded.
            remoteMediaPlayer.load(castApiClient, mediaInfo, true, mediaJson.optInt("pause_time")).setResultCallback(
                    new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().isSuccess()) {
                                Log.i(TAG, "Cast status success");
                                videoIsLoaded = true;
                                if (isPlayer)
                                    finishPlayer();
                                reactNativeCallBack("CONNECTED");


                            } else {
                                Log.i("CastClientListener()", "Cast Event onResult status " + mediaChannelResult.getStatus());
                            }
                        }
                    }
            );
        } catch (Exception e) {
            Log.e(TAG, "Error in load" + e);
        }
    }

    /**
     * REQUEST_DISCOVERY makes the router actively scan for Cast devices while the screen is shown.
     */
    public void onResume() {
        try {
            mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            Log.e("getRoutes() :", "inside onResume " + mediaRouter.isRouteAvailable(mediaRouteSelector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The router callback is removed only when the Activity is finishing, so route events still
     * arrive while the screen is merely paused. A context that is not an Activity throws
     * ClassCastException, which the catch absorbs.
     */
    public void onPause() {
        try {
            if (context != null && ((Activity) context).isFinishing()) {
                Log.e("onPause : ", "");
                mediaRouter.removeCallback(mediaRouterCallback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends any cast session when the host is destroyed.
     */
    public void onDestroy() {
        teardown();
    }

    /**
     * Turns route picks in the cast button into the connection sequence, and route removal into
     * teardown.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {

        MediaRouterCallback() {
        }

        /**
         * The listener and player must be created before launchReceiver, because the Cast options
         * take the listener and the connection callbacks use the player.
         */
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.i("CastClientListener()", "Cast Event onRouteSelected");
            initCastClientListener();
            initRemoteMediaPlayer();
            // Reads the Cast device from the route's extras bundle.
            selectedDevice = CastDevice.getFromBundle(info.getExtras());
            launchReceiver();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.i("CastClientListener()", "Cast Event onRouteUnselected");
            // teardown already clears selectedDevice and videoIsLoaded; the two lines after it
            // repeat that reset.
            teardown();
            selectedDevice = null;
            videoIsLoaded = false;

        }
    }

    /**
     * Builds a new API client for the selected device each time and connects asynchronously; the
     * result comes back to ConnectionCallbacks or ConnectionFailedListener.
     */
    private void launchReceiver() {
        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
                .builder(selectedDevice, castClientListener);

        ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks();
        ConnectionFailedListener connectionFailedListener = new ConnectionFailedListener();
        castApiClient = new GoogleApiClient.Builder(this.context)
                .addApi(Cast.API, apiOptionsBuilder.build())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        castApiClient.connect();
    }


    /**
     * Handles the async connection result: a first connect launches the receiver app, and a
     * reconnect after suspension only rebinds the media channel.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle connectionHint) {
            // After a suspension the app is already running, so only the message channel is
            // re-registered, checked against the hint.
            if (waitingForReconnect) {
                waitingForReconnect = false;
                reconnectChannels(connectionHint);
            } else {
                try {
                    // false asks the Cast API not to relaunch the receiver app when it is already
                    // running.
                    Cast.CastApi.launchApplication(castApiClient, CAST_APPLICATION_ID, false)
                            .setResultCallback(
                                    new ResultCallback<Cast.ApplicationConnectionResult>() {
                                        @Override
                                        public void onResult(Cast.ApplicationConnectionResult result) {
                                            Status status = result.getStatus();
                                            if (status.isSuccess()) {
                                                Log.i("CastClientListener()", "Cast Event onConnected true");

                                                result.getApplicationMetadata();
                                                result.getSessionId();
                                                result.getApplicationStatus();
                                                result.getWasLaunched();

                                                isCastActive = true;

                                                // resume the player's current item on the receiver
                                                if(isPlayer){
                                                    try {
                                                        jsonObject.put("pause_time",playerCurPos);
                                                    } catch (Throwable e) {
                                                    }
                                                    try{
                                                        castVideo(jsonObject, mediaRouteButtonPlayer.getContext());
                                                    }catch (Throwable e) { e.printStackTrace(); }
                                                }
                                                // Registers the player's namespace with a null hint,
                                                // so this call never takes the teardown branch.
                                                reconnectChannels(null);
                                            } else {
                                                // A failed launch ends the connection and resets
                                                // state.
                                                teardown();
                                            }
                                        }
                                    });
                } catch (Exception e) {
                    teardown();
                }

            }
        }

        /**
         * Only marks the state; the client reconnects through onConnected, which then takes the
         * reconnect branch.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            waitingForReconnect = true;
        }
    }

    /**
     * A client that fails to connect is torn down; any exception from teardown is ignored.
     */
    private class ConnectionFailedListener
            implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.i("CastClientListener()", "Cast Event onConnectionFailed");
            try {
                teardown();
            } catch (Throwable e) {

            }

        }
    }


    /**
     * When the hint says the receiver app stopped, the session is torn down. Otherwise the player
     * is registered for its namespace, so status messages reach onStatusUpdated. Errors in that
     * step are ignored and leave no channel registered.
     */
    private void reconnectChannels(Bundle hint) {
        if (hint != null && hint.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
            teardown();
        } else {
            try {
                Cast.CastApi.setMessageReceivedCallbacks(
                        castApiClient,
                        remoteMediaPlayer.getNamespace(),
                        remoteMediaPlayer);
            } catch (IOException | NullPointerException ex) {

            }

        }

    }

    /**
     * May be called more than once. The event is emitted first; the receiver app is stopped and
     * its callbacks removed only while isCastActive, and the client is then disconnected and
     * cleared. With no client only the device and load flag are reset.
     */
    public void teardown() {
        try {
            Log.i(TAG, "inside teardown");
            reactNativeCallBack("DISCONNECTED");

            if (castApiClient != null) {
                if (isCastActive) {
                    try {
                        Cast.CastApi.stopApplication(castApiClient);
                        if (remoteMediaPlayer != null) {
                            Cast.CastApi.removeMessageReceivedCallbacks(
                                    castApiClient,
                                    remoteMediaPlayer.getNamespace());
                            remoteMediaPlayer = null;
                        }
                    } catch (IOException e) {

                    }
                    isCastActive = false;
                    loadComplete = false;

                }
                // Runs whether or not the app was launched, so a client that connected but failed
                // to launch is also closed.
                castApiClient.disconnect();
                castApiClient = null;
            }
            selectedDevice = null;
            videoIsLoaded = false;
            Log.e(TAG, "removing application success");
        } catch (Throwable e) {
        }

    }

    /**
     * Attaches the selector to the button passed to the constructor and records its single control
     * category in castId. A null button leaves castId null.
     */
    private void getCromeCast() {
        if (mediaRouteButton != null) {
            mediaRouteButton.setRouteSelector(mediaRouteSelector);
            Log.i(TAG, "getCromeCast: mediaRouteButton: " + mediaRouteButton);
            Log.i(TAG, "getCromeCast: mMediaRouteSelector: " + mediaRouteSelector);
            if (mediaRouteSelector != null) {
                Log.i(TAG, "getCromeCast: mMediaRouteSelector: " + mediaRouteSelector.getControlCategories());
                if (mediaRouteSelector.getControlCategories().size() > 0) {
                    castId = mediaRouteSelector.getControlCategories().get(0);
                    Log.i(TAG, "getCromeCast: mMediaRouteSelector: id " + castId);
                }
            }
        }

    }

    /**
     * Prepares a player screen's cast button. It takes effect only when both the button and the
     * selector exist; the JSON and flag are kept for onConnected, which re-sends the item when the
     * connection comes up.
     */
    public void setMediaRouteSelector(Context context, JSONObject jsonObject, MediaRouteButton mediaRouteButton, boolean isPlayer) {
        if (mediaRouteButton != null && mediaRouteSelector != null) {
            this.isPlayer = isPlayer;
            this.contextPlayer = context;
            mediaRouteButton.setRouteSelector(mediaRouteSelector);
            mediaRouteButtonPlayer = mediaRouteButton;
            // This object is also the source of assetId and title in every emitted event.
            this.jsonObject = jsonObject;
            Log.i(TAG, "getCromeCast: mediaRouteButton: " + mediaRouteButton);
            Log.i(TAG, "getCromeCast: mMediaRouteSelector: " + mediaRouteSelector);

        } else {
            Log.i(TAG, "getCromeCast: mediaRouteButton2: " + mediaRouteButton);
            Log.i(TAG, "getCromeCast: mMediaRouteSelector2: " + mediaRouteSelector);
        }
    }

    /**
     * Sends one event named CASTER_PAUSE with assetId, title and viewTime. These come from
     * jsonObject, so they stay empty until setMediaRouteSelector supplies it; until then the catch
     * drops the event.
     */
    private void reactNativeCallBack(String event) {
        try {
            WritableMap map = Arguments.createMap();
            map.putString("event","CASTER_PAUSE");


            WritableMap params = Arguments.createMap();
            params.putString("assetId", jsonObject.getString("id"));
            params.putString("title", jsonObject.getString("title"));
            // Whole seconds, truncated: playerCurPos 125400 gives "125".
            params.putString("viewTime",""+playerCurPos/1000);

            map.putMap("data", params);
            this.eventEmitter.onEventFire(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the local player screen through the listener once the receiver has taken over
     * playback.
     */
    public void finishPlayer() {
        // Cleared first so later successful loads do not close the screen again.
        isPlayer = false;
        Log.i(TAG,"inside finishPlayer ");
        try {
            if (playerEventListener != null) {
                playerEventListener.onBackPress();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
