/*
 * Overlays playback controls and touch forwarding on a mirroring session. Clients are kept in a
 * map by index, and showMe(int) picks the current one that the controls act on. A tap on the main
 * view starts the show animation. When that animation ends, a hide is scheduled on a Handler. When
 * the hide animation starts, any pending hide is cancelled, and when it ends the panel goes
 * invisible. Both ends report CommandBarVisibilityUpdatedEvent. When touch-back is enabled for the
 * current client, touches are converted and sent as SSP or Miracast touch-back. The seek bar,
 * play/pause and close buttons act on the client or Reflector and record analytics events.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.ui.CommandBarVisibilityUpdatedEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowClosePromptEvent;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflector.internal.ClientView;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.touchback.MiracastTouchBackConverter;
import com.norletor.smartscreencast.touchback.MiracastTouchbackControl;
import com.norletor.smartscreencast.touchback.SSPTouchBackConverter;
import com.norletor.smartscreencast.touchback.SSPTouchbackEventType;
import com.norletor.smartscreencast.ui.lobby.LobbyViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MirroringSessionControls extends RelativeLayout implements ScreenCastScreen {
    private static final String TAG = "UI:MirrorSessionCtrls";
    /**
     * Milliseconds the panel stays up after the show animation ends, before scheduledHideAnimation
     * runs.
     */
    private static final int CONTROLS_VISIBILITY_TIME = 3000;
    /**
     * Delay in milliseconds before addClient hides the whole view when a permission is required.
     */
    private static final int HALF_OF_SECOND = 500;
    /**
     * Values passed to setVideoPlaybackIsPlaying when play/pause toggles: 1 to play, 0 to pause.
     */
    public static final double VIDEO_PLAY = 1;
    public static final double VIDEO_PAUSE_OR_BEGINNING = 0;
    /**
     * Property strings passed to the tracking methods for the interaction method and the seek
     * direction.
     */
    public final String interactMethodTouch = "Touch";
    public final String controlsTimeAdjustedRewind = "Rewind";
    public final String controlsTimeAdjustedForward = "Forward";
    private Animation showAnimation;
    private Animation hideAnimation;
    private RelativeLayout controlPanel;
    private LinearLayout mediaControls; // play/pause and seek bar
    private TextView durationTV;
    private TextView currentPositionTV;
    private SeekBar progressBar;
    private AppCompatRadioButton playPauseButton;
    /**
     * Client the controls and touches act on. It is null until showMe(int) finds an index in
     * clientsMap, and it can be null if the index is unknown.
     */
    private ClientEx curentClient;
    /**
     * Created in init on the constructing thread; posts the delayed hide and drops it when hiding
     * starts.
     */
    private Handler scheduler;
    private OnCustomClickListener customClickListener;
    private View view;

    /**
     * Does nothing if the panel is already not visible, so a panel hidden another way is not
     * animated out again.
     */
    private Runnable scheduledHideAnimation = new Runnable() {
        @Override
        public void run() {
            if (controlPanel != null && hideAnimation != null) {
                if (controlPanel.getVisibility() != View.VISIBLE) {
                    return;
                }
                controlPanel.startAnimation(hideAnimation);
            }
        }
    };
    /**
     * Clients keyed by getClientIndex; adding a client with an existing index replaces the old
     * entry.
     */
    private Map<Integer, ClientEx> clientsMap;
    /**
     * Maximum touch width from resources, passed to both touch-back converters.
     */
    private float maxTouchbackWidth;

    /**
     * One instance, reused for every touch; sendTouchBack calls setup with a new converter and the
     * current client before each in-view event.
     */
    private MiracastTouchbackControl miracastTouchbackControl;

    public MirroringSessionControls(Context context) {
        super(context);
        init(context);
    }

    public MirroringSessionControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called by both constructors. Children are cached before the listeners that use them are
     * attached.
     */
    private void init(Context context) {
        view = inflate(context, R.layout.miroring_controls_view, this);
        clientsMap = new HashMap<>();
        customClickListener = new OnCustomClickListener();
        controlPanel = view.findViewById(R.id.controls_panel);
        mediaControls = view.findViewById(R.id.media_controls);
        playPauseButton = view.findViewById(R.id.play_pause);
        scheduler = new Handler();
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_animation);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_animation);
        // INVISIBLE hides the close button but keeps its space in the layout, unlike GONE.
        if (Utils.isHammertime()) {
            View closeButton = view.findViewById(R.id.close_button);
            closeButton.setVisibility(INVISIBLE);
        }

        durationTV = view.findViewById(R.id.duration);
        currentPositionTV = view.findViewById(R.id.current_time);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags cause a seek. The setProgress call in setPosition reports
                // fromUser false, so it does not send a seek back to Reflector.
                if (fromUser) {
                    // The old position is read before the seek so the direction can be judged. For
                    // example, an old position of 120.0 and progress 90 is tracked as Rewind; an
                    // equal or larger progress counts as Forward.
                    double old_position = curentClient.getVideoPlaybackPosition();

                    // Progress is whole seconds, because setDuration sets the bar's max to the
                    // truncated duration.
                    Reflector.getInstance().mediaStreamSetPosition(progress, curentClient.getClientIndex());
                    controlPanel.startAnimation(hideAnimation);

                    if (old_position > progress) {
                        trackStreamingControlsTimeAdjusted(interactMethodTouch, controlsTimeAdjustedRewind);
                    } else {
                        trackStreamingControlsTimeAdjusted(interactMethodTouch, controlsTimeAdjustedForward);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // hiding has started, so drop any pending scheduled hide
                scheduler.removeCallbacks(scheduledHideAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE; showControls checks for anything other than VISIBLE
                // before it plays the show animation again.
                controlPanel.setVisibility(INVISIBLE);
                // Hiding reports (false, false), while the show path reports (true, true).
                ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(false, false));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts, so the panel is drawn while it animates
                // in.
                controlPanel.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The timer starts only after the show animation ends, so the panel stays up for
                // about 3000 ms plus the animation's length.
                scheduler.postDelayed(scheduledHideAnimation, CONTROLS_VISIBILITY_TIME);
                ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(true, true));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        maxTouchbackWidth = getContext().getResources().getDimension(R.dimen.max_touch_width);

        miracastTouchbackControl = new MiracastTouchbackControl();
    }

    /**
     * true attaches the shared click listener to the main view, close and play/pause buttons, and
     * adds a touch listener on the main view; false removes them all. When sendTouchBack returns
     * true the touch is consumed, so Android does not deliver a click to the main view and the tap
     * does not open the controls.
     */
    public void enableFullScreen(boolean bEnable) {
        View v = view.findViewById(R.id.main_view);
        if (v != null) {
            v.setOnClickListener(bEnable ? customClickListener : null);
            // Runs on every MotionEvent, so both down and up reach the touch-back converters.
            v.setOnTouchListener(bEnable ? (view, event) -> sendTouchBack(event) : null);
        }
        v = view.findViewById(R.id.close_button);
        if (v != null) {
            v.setOnClickListener(bEnable ? customClickListener : null);
        }

        playPauseButton.setOnClickListener(bEnable ? customClickListener : null);
    }


    /**
     * Truncates the duration for the bar's max. For example, 185.7 gives max 185 and the label
     * "3:05". Does nothing without a current client.
     */
    void setDuration() {
        Log.v(TAG, "setDuration()");
        if (curentClient == null) {
            return;
        }
        double duration = curentClient.getVideoPlaybackDuration();
        progressBar.setMax((int) duration);
        durationTV.setText(formateTimeToString(duration));
    }

    void setPosition() {
        Log.v(TAG, "setPosition()");
        if (curentClient == null) {
            Log.w(TAG, "setPosition:client not attached");
            return;
        }
        // Same truncation as setDuration, so the progress matches the bar's whole-second scale.
        double position = curentClient.getVideoPlaybackPosition();
        progressBar.setProgress((int) position);
        currentPositionTV.setText(formateTimeToString(position));
    }

    void setPlaybackState() {
        if (curentClient == null) {
            Log.w(TAG, "setPlaybackState:setPosition:client not attached");
            return;
        }
        // The button's checked state mirrors whether the client reports playing.
        boolean playbackState = curentClient.getVideoPlaybackIsPlaying();
        playPauseButton.setChecked(playbackState);
    }

    /**
     * One instance serves every button and is dispatched by view id.
     */
    private class OnCustomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.main_view: {
                    showControls();
                    break;
                }
                case R.id.close_button: {
                    if (curentClient != null) {
                        // Asks for a close prompt for this client's index instead of closing at
                        // once; nothing happens without a current client.
                        ScreenShareApp.getEventBus().send(new ShowClosePromptEvent(curentClient.getClientIndex()));
                        trackStreamingControlsXPressed(interactMethodTouch);
                    }
                    break;
                }
                case R.id.play_pause: {
                    if (curentClient != null) {
                        // Toggles playback: a playing client gets 0 and a paused client gets 1,
                        // then the new state is read back for the button.
                        curentClient.setVideoPlaybackIsPlaying(curentClient.getVideoPlaybackIsPlaying()
                                ? VIDEO_PAUSE_OR_BEGINNING
                                : VIDEO_PLAY);
                        playPauseButton.setPressed(curentClient.getVideoPlaybackIsPlaying());
                        trackStreamingControlsPlayPause(interactMethodTouch);
                    }
                    // Hides the panel after any play/pause tap, even with no current client.
                    controlPanel.startAnimation(hideAnimation);
                    break;
                }
            }
        }
    }

    /**
     * Adds or replaces the client. If a permission is required and there is no current client, or
     * this index matches the current one, the whole view hides after 500 ms.
     */
    void addClient(ClientEx client) {
        Log.d(TAG, "addClient()");
        if (client == null) {
            Log.w(TAG, "addClient: clienet == null");
            return;
        }
        Log.d(TAG, "addClient()  " + client.getClientIndex() + "  cur " + (curentClient == null ? "null" : curentClient.getClientIndex()) + " add " + client.getClientIndex() + " ");
        clientsMap.put(client.getClientIndex(), client);

        if (LobbyViewUtils.isPermissionRequired(getContext()) && (curentClient == null || client.getClientIndex() == curentClient.getClientIndex())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMe();
                }
            }, HALF_OF_SECOND);
        }
    }

    /**
     * @param clientIndex client to remove or a negative value to remove all clients
     * @return true in case no client left, false otherwise
     */
    boolean removeClient(int clientIndex) {
        // Hides the view on every removal, even when other clients remain; curentClient is left
        // unchanged.
        Log.d(TAG, "removeClient(): " + clientIndex);
        if (clientIndex < 0) {
            clientsMap.clear();
        } else {
            clientsMap.remove(clientIndex);
        }
        this.hideMe();
        return clientsMap.isEmpty();
    }

    void showControls() {
        Log.d(TAG, "showControls()");
        if (curentClient == null) {
            Log.w(TAG, "showControls: client == null");
            return;
        }

        // Media controls appear only for a STREAMING client; in other modes they are INVISIBLE but
        // keep their space.
        mediaControls.setVisibility(curentClient.getMode() == ClientEx.Mode.STREAMING ? VISIBLE : INVISIBLE);
        // Starts the animation only when the panel is not visible, so taps while it is visible
        // neither restart it nor extend the timer.
        if (controlPanel.getVisibility() != VISIBLE) {
            playPauseButton.requestFocus();
            controlPanel.startAnimation(showAnimation);
        }
    }

    /**
     * @param timeInSeconds time in seconds
     * @return formated time string in format minutes:seconds
     */
    private String formateTimeToString(double timeInSeconds) {
        // Drops fractional seconds, then splits out whole minutes. For example, 185.7 becomes 185
        // s, which is 3 min and 5 s, shown as "3:05". Minutes do not roll into hours: 3725 gives
        // "62:05".
        long seconds = (long) timeInSeconds;
        long minute = TimeUnit.SECONDS.toMinutes(seconds);
        seconds -= TimeUnit.MINUTES.toSeconds(minute);
        return String.format("%d:%02d", minute, seconds);
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");

    }

    @Override
    public boolean showCommandBar() {
        // The command bar shows while the panel is visible, or at any time when touch-back of
        // either kind is enabled for the current client.
        boolean ret = (controlPanel != null) && (controlPanel.getVisibility() == VISIBLE);

        if (curentClient != null && (curentClient.isSspTouchEnable() || curentClient.isMiracastTouchEnable())) {
            ret = true;
        }
        Log.d(TAG, "showCommandBar: " + ret);
        return ret;
    }

    /**
     * Hides at once with no animation. The panel becomes INVISIBLE, so the next showControls
     * animates it in again.
     */
    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        setVisibility(GONE);
        controlPanel.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCommandBarShown() {

    }

    @Override
    public boolean showCommandBarBack() {
        return true;
    }

    public void showMe() {
        this.setVisibility(VISIBLE);
    }

    public void showMe(int clientIndex) {
        Log.d(TAG, "showMe() " + clientIndex);
        this.setVisibility(VISIBLE);
        // An unknown index leaves curentClient null, and then the setters, showControls and
        // sendTouchBack do nothing.
        curentClient = clientsMap.get(clientIndex);
    }

    /**
     * Both modes can run for the same event. When both are enabled, clickInView ends up holding
     * the Miracast converter's result. The converters are rebuilt on every event from the current
     * texture and image sizes, so size changes are picked up.
     */
    private boolean sendTouchBack(MotionEvent event) {

        if (curentClient == null)
            return false;

        boolean clickInView = false;
        boolean isUiTouchEnabled = curentClient.isSspTouchEnable();
        boolean isUiMiracastTouchEnabled = curentClient.isMiracastTouchEnable();

        if (isUiTouchEnabled) { // send SSP touch-back event
            ClientView clientView = curentClient.getClientView();
            int screenWidthPixel = (int) getContext().getResources().getDimension(R.dimen.screen_width); // get screen width
            int surfaceHeightPixel = clientView.getTextureHeight();
            int videoWidthPixel = clientView.getImageWidth();
            int videoHeightPixel = clientView.getImageHeight();
            SSPTouchBackConverter sspTouchBackConverter = new SSPTouchBackConverter(maxTouchbackWidth, screenWidthPixel, surfaceHeightPixel, videoWidthPixel, videoHeightPixel);
            clickInView = sspTouchBackConverter.isClickInView(event.getX(), event.getY());
            if (clickInView) { // check for click in view before sendTouchback event
                // A result of -1 sends no SSP event.
                int eventType = SSPTouchbackEventType.getMouseEventType(event);
                if (eventType != -1) {
                    // Coordinates are converted from view pixels by the same converter that did
                    // the hit test.
                    Reflector.getInstance().sendSSPTouchbackEvent(curentClient.getClientIndex(), eventType, 0, false, false, false, false,
                            sspTouchBackConverter.getX(event.getX()), sspTouchBackConverter.getY(event.getY()));
                }
            }
        }

        if (isUiMiracastTouchEnabled) { // send Miracast touch-back event
            ClientView clientView = curentClient.getClientView();
            int screenWidthPixel = (int) getContext().getResources().getDimension(R.dimen.screen_width); // get screen width
            int surfaceHeightPixel = clientView.getTextureHeight();
            int videoWidthPixel = clientView.getImageWidth();
            int videoHeightPixel = clientView.getImageHeight();
            MiracastTouchBackConverter touchBackConverter = new MiracastTouchBackConverter(maxTouchbackWidth, screenWidthPixel, surfaceHeightPixel, videoWidthPixel, videoHeightPixel);
            clickInView = touchBackConverter.isClickInView(event.getX(), event.getY());
            if (clickInView) { // check for click in view before sendTouchback event
                // Set up again before each event so the control uses this event's converter and
                // the current client.
                miracastTouchbackControl.setup(touchBackConverter, curentClient);
                // send event to Miracast touch-back
                miracastTouchbackControl.onTouchback(event);
            }
        }

        Log.d(TAG, "sendTouchBack clickInView " + clickInView + "  isUiTouchEnabled: " + isUiTouchEnabled + ", isUiMiracastTouchEnabled: " + isUiMiracastTouchEnabled);
        // Returns true only for an in-view touch while a touch-back mode is enabled, so
        // out-of-view touches still reach the click listener.
        return (clickInView && (isUiTouchEnabled || isUiMiracastTouchEnabled));
    }

    public void correctCursorPosition(int x, int y) {
        if (miracastTouchbackControl != null) {
            // Forwards the cursor correction to the Miracast touch-back control.
            miracastTouchbackControl.correctCursorPosition(x, y);
        }
    }

    public void trackStreamingControlsPlayPause(String touch) {
        // Each tracking method logs the same event name with an action label, and the seek method
        // also adds a direction.
        MixPanelWrapper.track(ScreenShareApp.getInstance(), R.string.mixpanel_streaming_controls_interacted, new Pair<>(R.string.mixpanel_streaming_controls_action, "Play/Pause"),
                new Pair<>(R.string.mixpanel_streaming_controls_interact_method, touch));

    }

    public void trackStreamingControlsTimeAdjusted(String touch, String direction) {
        MixPanelWrapper.track(ScreenShareApp.getInstance(), R.string.mixpanel_streaming_controls_interacted, new Pair<>(R.string.mixpanel_streaming_controls_action, "Time Adjusted"),
                new Pair<>(R.string.mixpanel_streaming_controls_interact_method, touch),
                new Pair<>(R.string.mixpanel_streaming_controls_adjust_direction, direction));
    }

    public void trackStreamingControlsXPressed(String touch) {
        MixPanelWrapper.track(ScreenShareApp.getInstance(), R.string.mixpanel_streaming_controls_interacted, new Pair<>(R.string.mixpanel_streaming_controls_action, "X Pressed"),
                new Pair<>(R.string.mixpanel_streaming_controls_interact_method, touch));
    }

    /**
     * The flag is stored on the client and also on its view. Both setters write the same view
     * flag, so the view's touch-back state follows whichever setter was called last; an unknown
     * index is ignored.
     */
    public void setUiTouchEnabled(int clientIndex, boolean enable) {
        ClientEx client = clientsMap.get(clientIndex);
        if (client != null) {
            client.setSspTouchEnable(enable);
            client.getClientView().setTouchBack(enable);
        }
    }

    public void setUiMiracastTouchEnabled(int clientIndex, boolean enable) {
        ClientEx client = clientsMap.get(clientIndex);
        if (client != null) {
            client.setMiracastTouchEnable(enable);
            client.getClientView().setTouchBack(enable);
        }
    }
}
