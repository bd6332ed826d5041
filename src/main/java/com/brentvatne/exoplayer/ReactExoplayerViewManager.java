package com.brentvatne.exoplayer;

import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.exoplayer2.bifsupport.BaseIndexFrames;
import com.google.android.exoplayer2.bifsupport.FetchBifTask;
import com.google.android.exoplayer2.ui.PlaybackControlView;

/**
 * The React view manager of the video player. JavaScript sets the source, the asset as cast
 * custom data, the subtitle file and the trick-play (BIF) file of the item being played.
 */
public class ReactExoplayerViewManager extends ViewManager<ReactExoplayerView> {

    /**
     * JavaScript finds this view by the name getName returns.
     */
    private static final String REACT_CLASS = "RCTVideo";

    /**
     * Trick-play thumbnails of the current item, set by FetchBifTask once the BIF file is read;
     * null while it loads.
     */
    public static BaseIndexFrames baseIndexFrames;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactExoplayerView createViewInstance(ThemedReactContext themedReactContext) {
        return new ReactExoplayerView(themedReactContext);
    }

    /**
     * src holds "uri" and "streamtype"; a "live" stream type marks the item as live.
     */
    @ReactProp(name = "src")
    public void setSrc(ReactExoplayerView videoView, ReadableMap src) {
        // The stream type is compared ignoring case. A null or any other value marks the item as
        // video.
        videoView.setSrc(Uri.parse(src.getString("uri")), "live".equalsIgnoreCase(src.getString("streamtype")));
    }

    /**
     * The asset as cast custom data (id, title, media_url, duration, thumbURL, subtitle, ...), used
     * when casting starts from the player.
     */
    @ReactProp(name = "castData")
    public void setCastData(ReactExoplayerView videoView, String castData) {
        videoView.setCastData(castData);
    }

    @ReactProp(name = "subtitle")
    public void setSubtitle(ReactExoplayerView videoView, String subtitleUrl) {
        // This is static and shared by every player view. It is read when captions are turned on.
        PlaybackControlView.subTitle = subtitleUrl;
    }

    @ReactProp(name = "bifUrl")
    public void setBifUrl(ReactExoplayerView videoView, String bifUrl) {
        // Cleared first so the previous item's thumbnails are not used while the new file loads.
        // FetchBifTask sets it when done.
        baseIndexFrames = null;
        new FetchBifTask(videoView.getContext()).execute(bifUrl);
    }
}
