package com.norletor.smartscreencast.ui.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.ui.ExpandToFullscreen;
import com.norletor.smartscreencast.misc.eventbus.ui.PermissionGrantedEvent;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.wplayer.XPlayer;

/**
 * A caster's card in the lobby: holds the client's view in R.id.cast, the caster's name, the
 * permission notice with its allow action, the streaming pause and unsupported-feature overlays,
 * and drives the web player that the client view carries.
 */
public class CastView extends FrameLayout {

    private static final String TAG = "UI:CastView";
    /** Page that plays the target url through the player's _XPlayer interface. */
    private static final String WEB_PLAYER_PAGE = "file:///android_asset/xplayer.html";

    protected int clientId = -1;
    private int attachedId = View.NO_ID;
    private boolean fullScreen;
    private boolean permissionGranted;

    public CastView(Context context) {
        super(context);
        init();
    }

    public CastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.cast_view_card, this);
        // A tap on a lobby card asks to show it fullscreen; the placeholder holding it knows it by
        // the attached id.
        setOnClickListener(v -> {
            if (!fullScreen) {
                ScreenShareApp.getEventBus().send(new ExpandToFullscreen(attachedId));
            }
        });
        findViewById(R.id.cast_view_permission_allow).setOnClickListener(
                v -> ScreenShareApp.getEventBus().send(new PermissionGrantedEvent(clientId)));
    }

    public void setAttchedId(int id) {
        attachedId = id;
        setId(id);
    }

    public int getAttchedId() {
        return attachedId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
        String name = Reflector.getInstance().getClientName(clientId);
        ((TextView) findViewById(R.id.cast_view_name)).setText(name == null ? "" : name);
        updatePermissionNotification();
    }

    public int getClientId() {
        return clientId;
    }

    public void fullScreenMode(boolean on) {
        fullScreen = on;
        findViewById(R.id.cast_view_name).setVisibility(on ? GONE : VISIBLE);
        if (on) {
            showStreamingPause(false);
        }
        updatePermissionNotification();
    }

    public boolean isInFullScreenMode() {
        return fullScreen;
    }

    public boolean isPermissionGranted() {
        return permissionGranted || !LobbyViewUtils.isPermissionRequired(getContext());
    }

    public void setPermissionGranted() {
        permissionGranted = true;
        updatePermissionNotification();
    }

    public void updatePermissionNotification() {
        findViewById(R.id.cast_view_permission).setVisibility(isPermissionGranted() ? GONE : VISIBLE);
    }

    public void showStreamingPause(boolean show) {
        findViewById(R.id.cast_view_streaming_pause).setVisibility(show ? VISIBLE : GONE);
    }

    public void showUnsuportedFeatureWarning(boolean show) {
        findViewById(R.id.cast_view_unsupported_feature).setVisibility(show ? VISIBLE : GONE);
    }

    private XPlayer getWebPlayer() {
        return findViewById(R.id.webView);
    }

    /** Joins the web player to this card's client: position, duration and the end reach it. */
    public void intWebViewPlayer() {
        XPlayer player = getWebPlayer();
        if (player == null) {
            Log.w(TAG, "intWebViewPlayer: no web player for client " + clientId);
            return;
        }
        player.setClientId(clientId);
        player.setPositionListener(new XPlayer.PositionListener() {
            @Override
            public void durationUpdated(double duration) {
                ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
                if (client != null) client.setPlaybackDuration(duration);
            }

            @Override
            public void postionUpdated(double position) {
                ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
                if (client != null) client.setPlaybackPosition(position);
            }

            @Override
            public void onVideoEnded() {
                ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
                if (client != null) client.videoPlayerDidComplete(null);
            }
        });
    }

    public void playUrlInWebPlayer(String url, double pos) {
        Log.d(TAG, "playUrlInWebPlayer: client " + clientId + " " + url + " at " + pos);
        XPlayer player = getWebPlayer();
        if (player == null) return;
        intWebViewPlayer();
        player.setTargetUrl(url, pos);
        player.setVisibility(VISIBLE);
        player.loadUrl(WEB_PLAYER_PAGE);
    }

    public void pauseWebPlayer() {
        XPlayer player = getWebPlayer();
        if (player != null) player.pauseMe();
    }

    public void resumeWebPlayer() {
        XPlayer player = getWebPlayer();
        if (player != null) player.resumeMe();
    }

    public void seekWebPlayer(double pos) {
        XPlayer player = getWebPlayer();
        if (player != null) player.setVideoPosition(pos);
    }

    public void cleanWebPlayer() {
        XPlayer player = getWebPlayer();
        if (player != null) {
            player.cleanMe();
            player.setVisibility(INVISIBLE);
        }
    }

    public void onRemoved() {
        cleanWebPlayer();
    }

    public String identifyMe() {
        return "CastView{" + LobbyViewUtils.idToName(attachedId) + ", client " + clientId + "}";
    }
}
