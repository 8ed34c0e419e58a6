/*
 * Plays video in a Crosswalk web view whose page is driven through a JavaScript bridge named
 * _XPlayer and through scripts run against the element with id 'video'. Callers set the target URL
 * and start position, then call loadUrl. When Utils.isHammertime() holds and the shared local
 * server started, loadUrl first fetches the playlist from the target URL, drops its 1920x1080
 * variant and hands the result to that server, and the bridge's getUrl points the page at the
 * server. Page callbacks report load state, position, duration and end to a PositionListener. Load
 * state decides whether setVideoPosition seeks or only records a start position.
 */
package com.norletor.smartscreencast.wplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.ui.UserInitiatedDisconnect;

import java.io.IOException;

import org.xwalk.core.XWalkView;

public class XPlayer extends XWalkView {

    private final static String TAG = "UI:XPlayer";

    public XPlayer(Context context) {
        super(context);
        init();
    }

    public XPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Static and created only while null, so every XPlayer shares one server on the fixed port.
     */
    private static LinkChangeServer linkChangeServer;
    private ReflectorLinkUpdater reflectorLinkUpdater;

    public interface PositionListener {
        void durationUpdated(double duration);

        void postionUpdated(double position);

        void onVideoEnded();
    }

    private String targetUrl;
    private double startPos;
    private boolean addedJavascriptInterface;

    private void init() {
        addedJavascriptInterface = false;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowUniversalAccessFromFileURLs(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);


        // If the server constructor throws, linkChangeServer stays null and loadUrl skips the
        // playlist step. The next init tries to start it again.
        if (Utils.isHammertime()) {
            try {
                if (linkChangeServer == null) {
                    linkChangeServer = new LinkChangeServer();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error starting server", e);
            }
            reflectorLinkUpdater = new ReflectorLinkUpdater();
        }
    }

    public void setTargetUrl(String targetUrl, double startPos) {
        Log.d(TAG, String.format("setTargetUrl: %s at %.3f", targetUrl, startPos));
        this.targetUrl = targetUrl;
        this.startPos = startPos;
    }

    @Override
    public void loadUrl(String url) {
        Log.d(TAG, "loadUrl: " + url + " target url: " + targetUrl);
        if (Utils.isHammertime() && linkChangeServer != null) {
            // Blocks the calling thread for up to the updater's five-second wait.
            String m3u8Link = reflectorLinkUpdater.readReflectorsLinks(targetUrl);
            // null when the fetch failed or did not finish in time. setClientId must already be
            // called for the disconnect event.
            if (m3u8Link == null) {
                Log.e(TAG, "m3u8Link is null");
                ScreenShareApp.getEventBus().send(new UserInitiatedDisconnect(clientId));
                return;
            }
            // Removes the 1920x1080 variant unless the playlist has at most one resolution. The
            // result is what the local server returns to the page.
            String correctedM3u8Link = reflectorLinkUpdater.removeFullHdLink(m3u8Link);
            linkChangeServer.setM3u8Link(correctedM3u8Link);
        }
        // Registers the bridge before the page loads so its scripts can call _XPlayer.
        addJavascriptInterface();
        super.loadUrl(url);
    }

    public void pauseMe() {
        Log.d(TAG, "pauseMe");
        String js = "console.log(\"XPlayer calling pause()\"); " +
                "var video = document.getElementById('video'); " +
                "video.pause();";
        evaluateJavascript(js, null);
    }

    public void resumeMe() {
        Log.d(TAG, "resumeMe");
        String js = "console.log(\"XPlayer calling resumeMe()\"); " +
                "var video = document.getElementById('video'); " +
                "video.play();";
        evaluateJavascript(js, null);
    }


    public void cleanMe() {
        Log.d(TAG, "cleanMe");
        String js = "console.log(\"XPlayer calling cleanMe()\"); " +
                "var video = document.getElementById('video'); " +
                "video.pause(); " +
                "video.removeAttribute('src'); " + // empty source of video
                "video.load(); "; // reset media element
        evaluateJavascript(js, null);
    }

    public void setVideoPosition(double positionSec) {
        Log.d(TAG, "setVideoPosition: " + positionSec);
        // Until the page calls notifyMediaLoaded, the position is only stored. The page can read
        // it through getStartPos.
        if (!mediaLoaded) {
            Log.d(TAG, "setVideoPosition: media not loaded, set start position as " + String.format("%.3f", positionSec));
            this.startPos = positionSec;
        } else {
            StringBuilder js = new StringBuilder();
            // Seeks in whole seconds: 12.6 becomes "13" and 12.4 becomes "12".
            String positionSecRounded = String.valueOf(Math.round(positionSec));
            js.append("console.log(\"XPlayer calling setVideoPosition(").append(positionSecRounded).append(")\"); ");
            js.append("var video = document.getElementById('video'); ");
            js.append("video.currentTime = " + positionSecRounded).append(";");
            Log.d(TAG, "setVideoPosition js: " + positionSec);
            evaluateJavascript(js.toString(), null);
        }
    }

    private PositionListener positionListener;

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * The flag keeps repeated loadUrl calls from registering a second bridge object.
     */
    public void addJavascriptInterface() {
        if (!addedJavascriptInterface) {
            addJavascriptInterface(new JavascriptInterface(), "_XPlayer");
            addedJavascriptInterface = true;
        }
    }

    /**
     * Methods annotated here are callable from page scripts as _XPlayer. notifyVideoEnd delivers
     * onVideoEnded through a main-looper Handler. The other notifications call the listener on
     * whatever thread the bridge call arrives on.
     */
    public class JavascriptInterface {
        /**
         * Last position the page reported through notifyPositionChanged.
         */
        double currentPos;

        @org.xwalk.core.JavascriptInterface
        public void notifyMediaLoaded() {
            Log.d(TAG, "onMediaLoaded");
            // Nothing in this class sets it back to false, so later setVideoPosition calls seek
            // directly.
            mediaLoaded = true;
        }

        @org.xwalk.core.JavascriptInterface
        public void notifyVideoEnd() {
            Log.d(TAG, "notifyVideoEnd");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (positionListener != null) {
                        positionListener.onVideoEnded();
                    }
                }
            });
        }

        @org.xwalk.core.JavascriptInterface
        public void notifyPositionChanged(double currentPos) {
            Log.v(TAG, "notifyPositionChanged");
            this.currentPos = currentPos;
            if (positionListener != null) {
                positionListener.postionUpdated(currentPos);
            }
        }

        @org.xwalk.core.JavascriptInterface
        public void notifyDurationChanged(double duration) {
            Log.v(TAG, "notifyDurationChanged");
            if (positionListener != null) {
                positionListener.durationUpdated(duration);
            }
        }

        @org.xwalk.core.JavascriptInterface
        public void notifyVideoEnded() {
            Log.v(TAG, "notifyVideoEnded");
            if (positionListener != null) {
                positionListener.onVideoEnded();
            }
        }

        @org.xwalk.core.JavascriptInterface
        public String getUrl() {
            Log.i(TAG, "getUrl");
            if (Utils.isHammertime()) {
                // The page fetches the edited playlist from the local server instead of targetUrl.
                return "http://127.0.0.1:" + LinkChangeServer.PORT;
            } else {
                return targetUrl;
            }
        }

        @org.xwalk.core.JavascriptInterface
        public double getStartPos() {
            Log.i(TAG, "getStartPos : return " + startPos);
            return startPos;
        }
    }

    private int clientId;
    /**
     * Written by the bridge and read by setVideoPosition.
     */
    private boolean mediaLoaded = false;

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

}
