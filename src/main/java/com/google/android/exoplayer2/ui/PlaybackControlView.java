package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.brentvatne.react.CastInteraction;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.subtitlesupport.SubtitleProcessingTask;
import com.google.android.exoplayer2.subtitlesupport.SubtitleType;

import java.util.Locale;

/**
 * The player's controls over the video: the cast button and the caption line, and the actions
 * JavaScript drives through the ActivityStarter module (pause and resume, close, captions).
 */
public class PlaybackControlView extends FrameLayout {

    /**
     * URL of the current item's subtitle file (VTT, SRT or TTML, told by its extension).
     */
    public static String subTitle;

    private final MediaRouteButton mediaRouteButton;
    private final TextView captionView;
    private SimpleExoPlayer player;
    private SubtitleProcessingTask subtitleTask;
    /**
     * Work posted here runs on the main thread, where the player and views live.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlaybackControlView(Context context) {
        super(context);
        mediaRouteButton = new MediaRouteButton(context);
        captionView = new TextView(context);
        captionView.setTextColor(Color.WHITE);
        captionView.setGravity(Gravity.CENTER);
        captionView.setVisibility(GONE);
        addView(captionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        addView(mediaRouteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * The player to control; captions that are on follow it.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        // A running caption task moves to the new player, so captions keep following playback
        // after the player is rebuilt.
        if (subtitleTask != null) {
            subtitleTask.setPlayer(player);
        }
    }

    public MediaRouteButton getMediaRouteButton() {
        return mediaRouteButton;
    }

    /**
     * true resumes playback, false pauses it.
     */
    public void playerStatus(boolean play) {
        // The posted call runs this method again on the main thread, where the check then passes.
        if (handedToMainThread(() -> playerStatus(play))) {
            return;
        }
        // setPlayer must have run first.
        player.setPlayWhenReady(play);
    }

    /**
     * Stops captions and playback and tells the app's player listener, with the position in
     * seconds, that the player was closed.
     */
    public void playerClose() {
        if (handedToMainThread(this::playerClose)) {
            return;
        }
        // Captions stop before the player pauses.
        setCcButtonOn(false, subTitle);
        player.setPlayWhenReady(false);
        // Whole seconds, truncated, e.g. 90500 ms gives 90.
        CastInteraction.instance.getNativePlayerEventListener().onCloseButtonPressed(player.getCurrentPosition() / 1000);
    }

    /**
     * On shows the captions of subTitle for the player position; off stops them and clears the
     * caption line.
     */
    public void setCcButtonOn(boolean on, String subTitle) {
        if (handedToMainThread(() -> setCcButtonOn(on, subTitle))) {
            return;
        }
        // The old task is cancelled and its file deleted before a new one starts, so at most one
        // caption task runs.
        if (subtitleTask != null) {
            subtitleTask.cancel(false);
            subtitleTask.deleteSubTitleFile();
            subtitleTask = null;
        }
        // The line is cleared either way, so no caption from the old file stays on screen.
        captionView.setText("");
        captionView.setVisibility(on ? VISIBLE : GONE);
        // With on but no URL, the line is shown empty and no task starts.
        if (on && subTitle != null && !subTitle.isEmpty()) {
            subtitleTask = new SubtitleProcessingTask(getContext(), subTitle, subtitleType(subTitle), player, captionView);
            subtitleTask.execute();
        }
    }

    /**
     * Called from another thread (React Native's native-modules thread), the work is posted to the
     * main thread, where the player and the views live, and true is returned.
     */
    private boolean handedToMainThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        // The caller gets true at once and does not wait for the work to run.
        mainHandler.post(work);
        return true;
    }

    private static SubtitleType subtitleType(String url) {
        // Lowercases and drops any query or fragment, e.g. "Sub.VTT?v=2" is read as "sub.vtt".
        String path = url.toLowerCase(Locale.ROOT).replaceAll("[?#].*", "");
        if (path.endsWith(".vtt")) {
            return SubtitleType.VTT;
        }
        if (path.endsWith(".ttml") || path.endsWith(".xml") || path.endsWith(".dfxp")) {
            return SubtitleType.TTML;
        }
        // Any other extension, or none, is read as SRT.
        return SubtitleType.SRT;
    }
}
