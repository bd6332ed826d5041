/*
 * Bridges a React Native JavaScript layer to native Android code, exposed to JS under the module
 * name returned by getName. JS calls the @ReactMethod entries to drive the cast and ExoPlayer
 * views reached through CastInteraction.instance, to read and write flags and login data in
 * SharedPreferences, to read device values, and to start an image upload. Native code calls the
 * public on* and callback methods, which wrap their arguments in a WritableMap and emit them as
 * device events through the static reactContext. They skip the emit while that context is null. An
 * image upload runs imageUpload, then the UploadFileToServer background task, saveImage, an OkHttp
 * multipart POST, and finally the onImageUpload event.
 */
package com.zennolia.yuyu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.brentvatne.react.CastInteraction;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.selmemex.ats.LRAtsManager;
import com.selmemex.ats.LRError;
import com.selmemex.ats.callbacks.LRCompletionHandlerCallback;
import com.selmemex.ats.callbacks.LREnvelopeCallback;
import com.selmemex.ats.model.Envelope;
import com.selmemex.ats.model.LRAtsConfiguration;
import com.selmemex.ats.model.LREmailIdentifier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ActivityStarterModule extends ReactContextBaseJavaModule {
    /**
     * Static, so the last module constructed sets it for every instance and for static callers.
     * The emitters null-check it because native code may call them before any module exists.
     */
    public static ReactApplicationContext reactContext;
    private String TAG                = "ActivityStaterModule";
    private String advertId           = "";

    private static final String PROP_SELECTED_AUDIO_TRACK_TYPE  = "type";
    private static final String PROP_SELECTED_AUDIO_TRACK_VALUE = "value";

    private static final String PROP_SELECTED_TEXT_TRACK_TYPE   = "type";
    private static final String PROP_SELECTED_TEXT_TRACK_VALUE  = "value";

    /**
     * Set from outside through setActivityContext and read only by getAndroidDeviceNumber; it
     * stays null until that setter runs.
     */
    private MainActivity mainActivity;



    ActivityStarterModule(ReactApplicationContext context) {
        super(context);
        // Writing the static field through this means a second constructed module replaces the
        // context every emitter uses.
        this.reactContext = context;
    }
    public void setActivityContext(MainActivity ma){
        this.mainActivity=ma;
    }

    @Override
    public String getName() {
        // JS reaches this module through NativeModules under this exact string, so renaming it
        // breaks every JS caller.
        return "ActivityStarter";
    }


    /**
     * Sends a deep link path to JS as the "inAppDeepLinking" event under the key "path"; nothing
     * is sent while reactContext is null.
     */
    public void inAppDeepLinking(String linkURL)
    {
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("path", linkURL);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("inAppDeepLinking", emitParams);
        }
    }


    /**
     * Reports a load duration to JS as "onLoad". The long is turned into its decimal string, so
     * 1500 is sent as "1500".
     */
    public void  onLoad(final long loadingTime){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("loadingTime", loadingTime+"");
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onLoad", emitParams);
        }
    }
    /**
     * Sends the fixed marker ON_APP_BACKGROUND under "eventInfo" as the "onAppBackground" event;
     * the caller decides when the app has gone to the background.
     */
    public void  onAppBackground(){
        LogUtil.info(TAG,"onAppBackground press ");

        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("eventInfo", "ON_APP_BACKGROUND");
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onAppBackground", emitParams);
        }
    }

    /**
     * Mirror of onAppBackground that sends ON_APP_FOREGROUND as "onAppForeground".
     */
    public void  onAppForeground(){
        LogUtil.info(TAG,"onAppForeground press ");

        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("eventInfo", "ON_APP_FOREGROUND");
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onAppForeground", emitParams);
        }

    }

    /**
     * The map argument is not read; JS receives only the fixed "BackPress" marker as
     * "onDeviceBackPress".
     */
    public void  onBackPress(WritableMap map){
        LogUtil.info("ActivityStaterModule","BackPress");

        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("eventInfo", "BackPress");
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onDeviceBackPress", emitParams);
        }

    }

    @ReactMethod
    void onSelmeMexEmailValidator(final String email, final Callback callback) {
        // The consent flag is set before initialize so the manager starts with it already in
        // place.
        LRAtsManager.INSTANCE.setHasConsentForNoLegislation(true);
        Log.d(TAG, "onSelmeMexEmailValidator: " + email);

        LRAtsManager.INSTANCE.initialize(new LRAtsConfiguration("YOUR_SELMEMEX_APP_ID",false,false), new LRCompletionHandlerCallback() {
            @Override
            public void invoke(boolean success, LRError lrError) {
                if (success) {
                    LRAtsManager.INSTANCE.getEnvelope(new LREmailIdentifier(email), new LREnvelopeCallback() {
                        @Override
                        public void invoke(Envelope envelope, LRError lrError) {
                            Log.d("ENVELOP_ID---", "invoke:" +envelope);
                            // An error from the envelope request ends here with null, so envelope
                            // is read only when no error was reported.
                            if (lrError != null) {
                              Log.d("ENVELOP_ERROR---", "invoke:" +lrError);
                              callback.invoke((Object) null);
                              return;
                            }
                            callback.invoke(envelope.getEnvelope().toString());
                        }
                    });
                } else {
                    // On failed initialization JS gets null, as for a refused e-mail.
                    Log.d("LRAtsManager_ERROR___", "invoke: " + lrError);
                    callback.invoke((Object) null);
                }
            }
        });
    }

    @ReactMethod
    void onDeviceBackPress(Promise promise) {
        Log.d("onDeviceBackPress","onDeviceBackPress");

        System.exit(0);
    }

    @ReactMethod
    void onChannelChange() {
        Log.d("onChannelChange","onChannelChange");
        CastInteraction.instance.getReactExoplayerView().setViewStopEvent();
        // A Handler built with no arguments posts to the looper of the thread that runs this
        // method, so the delayed start runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CastInteraction.instance.getReactExoplayerView().setViewStartEvent();
            }
        }, 3000);
    }

    @ReactMethod
    void onPlayerStart() {
        Log.d("onPlayerStart","onPlayerStart");
        CastInteraction.instance.getReactExoplayerView().setViewStartEvent();
    }

    @ReactMethod
    void onPlayerStop() {
        Log.d("onPlayerStop","onPlayerStop");
        CastInteraction.instance.getReactExoplayerView().setViewStopEvent();
    }

    @ReactMethod
    void onPlayerPause() {
        Log.d("onPlayerPause","onPlayerPause");
        int currentPause = CastInteraction.instance.getReactExoplayerView().getPlayerViewTime();
        CastInteraction.instance.getReactExoplayerView().setViewPauseEvent(currentPause);

    }

    @ReactMethod
    void onPlayerResume() {
        Log.d("onPlayerResume","onPlayerResume");
        CastInteraction.instance.getReactExoplayerView().setViewResumeEvent();
    }


    @ReactMethod
    void isChromeCastConnected(Promise promise) {
        LogUtil.info(TAG, "inside isChromeCastConnected: ");
        boolean isChromecastConnected =false;
        try{
            if(MainApplication.getCastInteraction()!=null){
                isChromecastConnected= MainApplication.getCastInteraction().isCastActive;
            }
            Log.i(TAG, "inside isChromeCastConnected: "+ isChromecastConnected);
        }catch (Throwable t){ t.printStackTrace();
            promise.reject("App Install Error", t);
        }
        promise.resolve(isChromecastConnected);
    }


    @ReactMethod
    void navigatePlayer(final String asset) {
        Log.i("NavigatePlayer", "Native Player " + asset);
        if(asset!=null) {
            try {
                ReactApplicationContext context = getReactApplicationContext();
                JSONObject object = new JSONObject(asset);

                // Casting proceeds only when a cast interaction exists and casting is active.
                if (MainApplication.getCastInteraction() != null && MainApplication.getCastInteraction().isCastActive) {
                    LogUtil.info(TAG, "NativePlayer Chromecast:: ");
                    String cuepointLive = "";
                    // The cue point string is captured here but written to customData only later,
                    // because the user plan decides whether it is sent.
                    if(!object.isNull("cuepoints")){
                        LogUtil.info("JTVPlayerActivity","Cuepointss: "+object.getString("cuepoints"));
                        cuepointLive = object.getString("cuepoints");
                    }
                    JSONObject customData = new JSONObject();
                    customData.put("item_id", object.getString("item_id"));
                    customData.put("id", object.getString("movieid"));
                    customData.put("title", object.getString("movietitle"));
                    customData.put("media_url", object.getString("uri"));
                    customData.put("ep_parent_id", object.getString("series_id"));
                    customData.put("ep_parent_name", object.getString("series_title"));
                    // Duration is optional; an absent or non-numeric movieDuration simply leaves
                    // "duration" out.
                    try{

                        customData.put("duration", object.getLong("movieDuration"));
                    }catch (Throwable ignared){}

                    if(!object.isNull("navigationCategory")){
                        customData.put("navcat", object.getString("navigationCategory"));
                    }
                    // Same optional handling as duration: without a numeric pausetime,
                    // "pause_time" is left out and playback starts with no resume time.
                    try{

                        customData.put("pause_time", object.getInt("pausetime"));
                    }catch (Throwable ignared){}
                    if(!object.isNull("streamtype")){
                        customData.put("streamtype", object.getString("streamtype"));
                    }
                    if(!object.isNull("videoType")){
                        customData.put("asset_type", object.getString("videoType"));
                    }
                    String contentType = object.getString("type");
                    // Both "episode" and "episodic" map to "episode". Any other type, such as
                    // "movie", is cast as "video".
                    if (contentType.equals("episode") || contentType.equals("episodic")) {
                        customData.put("content_type", "episode");
                    } else {
                        customData.put("content_type", "video");
                    }
                    Log.d("email---->>>>>>", object.getString("userEmail"));

                    // An empty e-mail marks an anonymous viewer, sent as NO_SUB/FREE. Any other
                    // e-mail is sent with userPlan, so userPlan must then be present.
                    if (!object.isNull("userEmail") && object.getString("userEmail").equals("")) {
                        customData.put("subscriber_id", "NO_SUB");
                        customData.put("subscriber_type", "FREE");
                    } else {

                        customData.put("subscriber_id", object.getString("userEmail"));
                        customData.put("subscriber_type", object.getString("userPlan"));
                    }
                    // DRM fields are added only when isDrmEncrypted is true, and in that case
                    // drmkey and sessionid become required keys.
                    if (!object.isNull("isDrmEncrypted") && object.getBoolean("isDrmEncrypted")) {
                        customData.put("is_drm_encrypted", object.getBoolean("isDrmEncrypted"));
                        customData.put("wv_key", object.getString("drmkey"));
                        customData.put("wv_session_id", object.getString("sessionid"));
                    }
                    if(!object.isNull("analyticsSession")){
                        customData.put("session_id", object.getString("analyticsSession"));
                    }
                    // A user on PLAN_A gets an empty cue point string, so no cue points are sent
                    // for that plan whatever the asset carries.
                    if ("PLAN_A".equals(object.optString("userPlan"))){
                        customData.put("cuepoints", "");
                    }else {
                        customData.put("cuepoints", cuepointLive);
                    }
                    if(!object.isNull("ccUrlVtt")){
                        customData.put("subtitle", object.getString("ccUrlVtt"));
                    }else {
                        customData.put("subtitle", "");
                    }
                    // The same thumbnail URL fills both thumbURL and image_url.
                    customData.put("thumbURL", object.getString("thumbnail"));
                    customData.put("image_url",object.getString("thumbnail"));
                    LogUtil.info(TAG, "customData:: "+customData.toString());

                    MainApplication.getCastInteraction().castVideo(customData, context);

                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @ReactMethod
    void castPlayPause(final String playpauseaction) {
        LogUtil.info(TAG, "inside castPlayPause: "+ playpauseaction);

    }

    @ReactMethod
    void isAppInstall(Promise promise) {
        LogUtil.info(TAG, "inside isAppInstall: ");
        boolean isAppInstallCall =false;
        try{

            SharedPreferences preferences = getReactApplicationContext().getSharedPreferences(
                    "AppInstallInfo", Context.MODE_PRIVATE);
            isAppInstallCall= preferences.getBoolean("isAppInstallCall", false);
            Log.i(TAG, "inside isAppInstall: isAppInstallCall "+ isAppInstallCall);
        }catch (Throwable t){ t.printStackTrace();
            promise.reject("App Install Error", t);
        }
        promise.resolve(isAppInstallCall);
    }
    @ReactMethod
    void setAppInstallCall() {
        try{
            LogUtil.info(TAG, "inside setAppInstallCall: ");

            SharedPreferences preferences = getReactApplicationContext().getSharedPreferences(
                    "AppInstallInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor appInstallCall = preferences.edit();
            appInstallCall.putBoolean("isAppInstallCall", true);
            appInstallCall.commit();

        }catch (Throwable t){}

    }



    @ReactMethod
    void checkUserLogin(Promise promise) {
        LogUtil.info(TAG, "inside checkUserLogin: ");
        String loginSubId ="";
        try{
            loginSubId= getLoginSubId();
        }catch (Throwable t){ t.printStackTrace();
            promise.reject("User Login Error", t);
        }
        Log.i(TAG, "inside checkUserLogin: "+loginSubId);
        promise.resolve(loginSubId);
    }

    @ReactMethod
    void deleteLoginUser() {
        try {
            ContextWrapper context = getReactApplicationContext();
            // Clearing through the editor also empties the in-memory preference cache, which
            // deleting the file alone would not touch.
            context.getSharedPreferences("UserLoginInfo", Context.MODE_PRIVATE).edit().clear().apply();

            String fileName="UserLoginInfo.xml";
            new File(context.getApplicationInfo().dataDir
                    +"/shared_prefs/"+fileName).delete();
        }catch (Throwable t){ t.printStackTrace();
        }
    }

    @ReactMethod
    void getAndroidDeviceNumber(Promise promise) {
        LogUtil.info(TAG, "inside getAndroidDeviceNumber: ");
        try {
            if(mainActivity!=null)
                mainActivity.setWindowBackground();
        }catch (Throwable th){th.printStackTrace();}
        String android_id="";
        try {
            android_id = Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            LogUtil.info(TAG, "**** 1ANDROID_ID " + android_id);
        }catch (Throwable t){ t.printStackTrace();
            promise.reject("App Device Error", t);
        }
        promise.resolve(android_id);
    }


    @ReactMethod
    void playerDestroy(Promise promise) {
        LogUtil.info(TAG, "inside playerDestroy: ");
        String playerPos = "0";

            if(CastInteraction.instance.getReactExoplayerView()!=null){
                LogUtil.info(TAG, "inside playerDestroy: pos "+CastInteraction.instance.getReactExoplayerView().getPlayerPositionMS());

                playerPos = CastInteraction.instance.getReactExoplayerView().getPlayerPositionMS()/1000+"";
                CastInteraction.instance.getReactExoplayerView().initializePlayer();
            }
            promise.resolve(playerPos);
    }

    @ReactMethod
    void advertisingID(Promise promise) {
        promise.resolve(MainApplication.advertisingID);
    }

    @ReactMethod
    void playerFinish() {
    }

    @ReactMethod
    void castSeekTo(final String seekposition) {
        LogUtil.info(TAG, "inside castSeekTo: "+ seekposition);
    }

    @ReactMethod
    void castHideShow(final String event){
        LogUtil.info(TAG, "inside castHideShow: "+ event);
        try{
            JSONObject evenObj = new JSONObject(event);
            if(!evenObj.isNull("event")){

                String chromecastEvent = evenObj.getString("event");
                if(MainActivity.miniControllerParent != null){
                    if("show".equalsIgnoreCase(chromecastEvent)){
                        // Visibility is changed through post so it runs on the thread that owns
                        // the view, not the bridge thread this method is called on.
                        MainActivity.miniControllerParent.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.miniControllerParent.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        MainActivity.miniControllerParent.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.miniControllerParent.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        }catch (Throwable t){}
    }

    /**
     * Wraps a native event map under "eventInfo" and emits it as "onEventCallback".
     */
    public void onEventFire(WritableMap map){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putMap("eventInfo",map);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onEventCallback", emitParams);
        }
    }

    /**
     * onCastConnect and onCastFinish share the "castConnectUpdate" event, so JS tells them apart
     * only by the "event" value, connect or disconnect.
     */
    public void onCastConnect(){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("event","connect");
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("castConnectUpdate", emitParams);
        }
    }

    public void onCastFinish(){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("event","disconnect");
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("castConnectUpdate", emitParams);
        }
    }


    /**
     * Passes the player's current time string to JS as "backButtonPressed". The emitters from here
     * to onScrubberEndPressed share this shape and differ only in the event name.
     */
    public void onCloseButtonPressed(String currentTime){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("backButtonPressed", emitParams);
        }
    }
    public void onEpisodePressed(String currentTime){

        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("episodePressed", emitParams);
        }

    }

    public void onSettingPressed(String currentTime){
        Log.d("onSettingPress","----Onsetting");
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("settingPressed", emitParams);
        }
    }

    public void onPlayButtonPressed(String currentTime){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("playButtonPressed", emitParams);
        }
    }

    public void onPauseButtonPressed(String currentTime){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pauseButtonPressed", emitParams);
        }
    }

    public void onBackword10SecPressed(String currentTime){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("backword10SecPressed", emitParams);
        }
    }
    public void onForward10SecPressed(String currentTime){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("forward10SecPressed", emitParams);
        }
    }
    public void onScrubberEndPressed(String currentTime){

        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("currentTime",currentTime);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("scrubberEndPressed", emitParams);
        }
    }

    /**
     * Same wrapping as onEventFire but emitted as "onChromecastCallback", so JS can handle cast
     * events separately.
     */
    public void onChromecastFIre(WritableMap map){
        WritableMap emitParams = Arguments.createMap();
        emitParams.putMap("eventInfo",map);
        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onChromecastCallback", emitParams);
        }
    }
    /**
     * A null or empty path is dropped without an event. Otherwise JS gets the path with the
     * IMAGE_SELECT marker.
     */
    public void onImageSelect(String imageUrl){
        if(imageUrl!=null && imageUrl.length()>0){

            WritableMap emitParams = Arguments.createMap();
            emitParams.putString("eventInfo", "IMAGE_SELECT");
            emitParams.putString("imagePath", imageUrl);
            if(reactContext!=null)
            {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onImageSelect", emitParams);
            }
        }
    }

    @ReactMethod
    void castDisconnect() {

    }



    /**
     * Reads sub_id only when the UserLoginInfo.xml file exists under the app's shared_prefs
     * directory. A missing file or a missing key both yield an empty string.
     */
    private String getLoginSubId() {
        String subId = "";
        ContextWrapper context = getReactApplicationContext();
        String fileName="UserLoginInfo.xml";
        if (new File(context.getApplicationInfo().dataDir
                +"/shared_prefs/"+fileName).exists()) {
            SharedPreferences preferences = context.getSharedPreferences("UserLoginInfo", Context.MODE_PRIVATE);
            subId = preferences.getString("sub_id", "");
            LogUtil.info("getLoginSubId", "getLoginSubId "+subId);

        }else {
            LogUtil.info("TAG", "Setup default preferences");

        }
        return subId;
    }

    @ReactMethod
    public void openNetworkSettings(Callback cb) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            cb.invoke(false);
            return;
        }

        try {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            cb.invoke(true);
        } catch (Exception e) {
            cb.invoke(e.getMessage());
        }
    }



    //onImageUpload callback
    public void onImageUpload(JSONObject profUpdateResponse) throws JSONException {
        // The code, result, message and prof_img keys are all required. A missing one throws
        // JSONException before anything is emitted, and prof_img reaches JS renamed to imageUrl.
        WritableMap emitParams = Arguments.createMap();
        emitParams.putString("code",profUpdateResponse.getString("code"));
        emitParams.putString("result",profUpdateResponse.getString("result"));
        emitParams.putString("message",profUpdateResponse.getString("message"));
        emitParams.putString("imageUrl",profUpdateResponse.getString("prof_img"));
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onImageUpload", emitParams);
        }

    }

    /**
     * Does the upload off the main thread. The outcome is delivered through onImageUpload inside
     * uploadFile, and the string returned by doInBackground goes unused because onPostExecute is
     * empty.
     */
    private class UploadFileToServer extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure, including bad base64 in saveImage, is caught below, and the task then
            // returns this empty string.
            String Img = "";

            try {
                // params[0] is the upload URL, params[1] the Authorization header value and params[2]
                // the image, in the order imageUpload passes them.
                Img = uploadFile(params[0], params[1], params[2]);
            } catch (Throwable t) {
            }
            return Img;
        }

        /**
         * Writes the base64 image to a cache temp file and POSTs it as the multipart form part
         * "file" with the Authorization header. On a successful response it parses the body and
         * emits onImageUpload. It returns the body, an error text for a non-success status, or
         * null when the call throws.
         */
        private String uploadFile(String url, String authToken, String imageData) {
            String Img = null ;
            File image = saveImage(reactContext, imageData);
            OkHttpClient client = new OkHttpClient();
            MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            MultipartBody requestBody =
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(
                                    "file",
                                    "tempimg.jpg",
                                    RequestBody.create(MEDIA_TYPE_PNG, image)
                            ).build();
            Request request =
                    new Request.Builder()
                            .url(url)
                            .header("Authorization", authToken)
                            .post(requestBody)
                            .build();
            // execute blocks until the response arrives, which is acceptable only because this
            // runs in doInBackground. The try-with-resources closes the response.
            try (Response response = client.newCall(request).execute()) {
                Log.e("outSide" ,"gsdgsdgsdgsd");
                if (response.isSuccessful()) {
                    Log.d("inside success","Success");
                    Img = response.body().string();
                    Log.d("responseBody",Img+"");
                    try {
                        JSONObject jsonObject = new JSONObject(Img);
                        // The body must carry prof_img; without it getString throws, the event is
                        // skipped and only the stack trace is printed.
                        jsonObject.getString("prof_img");
                        onImageUpload(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Error Response",response+"");
                    // A non-success status produces no JS event, so JS learns nothing of the
                    // failure through this path.
                    Img = "Error occurred! " + response.message();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // the temp copy of the image is not kept once it is sent
            image.delete();

            return Img;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    @ReactMethod
    void imageUpload(String urlTogetPreSignedUrl, String imagedata,String authToken,Promise promise){
        LogUtil.info(TAG, "inside checkUserLogin: ");
        Log.d("authToken",authToken+"");
        // The upload runs on a background thread and this promise resolves at once, before any
        // upload result; the outcome reaches JS only through the "onImageUpload" event from
        // onImageUpload.
        // The image is handed to the task through execute(), so each upload sends its own image.
        new UploadFileToServer().execute(urlTogetPreSignedUrl, authToken, imagedata);
        promise.resolve("image url found success") ;
    }

    @ReactMethod
    void playerClose(){
        Log.d("playerClose","playerClose");

        // Hands the close request to the player control view held by CastInteraction.instance.
        CastInteraction.instance.getPlayerControlView().playerClose();
    }

    @ReactMethod
    void playerStatusChange(final String event){
        Log.d("playerStatusChange","playerStatusChange"+event);
        if("resume".equalsIgnoreCase(event))
            CastInteraction.instance.getPlayerControlView().playerStatus(true);
        else if("pause".equalsIgnoreCase(event))
            CastInteraction.instance.getPlayerControlView().playerStatus(false);
    }

    @ReactMethod
    void subTitleStatus(boolean event){
        Log.d("subTitleStatusChange","subTitleStatusChange"+event);
        // Switches the control view's CC button to the JS value, together with the current
        // PlaybackControlView.subTitle.
        CastInteraction.instance.getPlayerControlView().setCcButtonOn(event, PlaybackControlView.subTitle);
    }

    /**
     * Called from native player code; it emits a "playerEventCallBack" event while a React context
     * is set.
     */
    void playerEventCallBack(final String event, final WritableMap payload){
        Log.d("playerEventCallBack","playerEventCallBack"+"---------"+payload);
        WritableMap data = Arguments.createMap();
        data.putString("event_type",event);
        data.putMap("data",payload);

        if(reactContext!=null)
        {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("playerEventCallBack", payload);
        }
    }

    /**
     * Decodes the base64 data and writes it to tempimg.jpg at the external storage root, replacing
     * any earlier file. Null input does nothing, and write errors are swallowed.
     */
    void writeImage(String base64ImageData) {

        getReactApplicationContext();
        if (base64ImageData != null) {
            try {
                byte[] decode = Base64.decode(base64ImageData, Base64.DEFAULT);

                File file = new File(Environment.getExternalStorageDirectory() + File.separator +"tempimg.jpg");
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                fOut.write(decode);
                fOut.close();
            } catch (Exception e) {
            }
        }

    }
    /**
     * Decodes base64 image data into a new temp file in the app cache directory. A null suffix
     * gives createTempFile its default ".tmp" ending. It returns the file, or null when opening or
     * writing fails, and the caller is expected to delete the file after use.
     */
    public static File saveImage(final ReactApplicationContext context, final String imageData) {
        // Base64.decode throws IllegalArgumentException on malformed input, before any file is
        // created, and the exception propagates to the caller.
        byte[] imgBytesData = android.util.Base64.decode(imageData,
                android.util.Base64.DEFAULT);

        File file;
        try {
            file = File.createTempFile("image", null, context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }

        FileOutputStream fileOutputStream;
        BufferedOutputStream bufferedOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            bufferedOutputStream.write(imgBytesData);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("MyFILE", file + "");
        return file;
    }
}
