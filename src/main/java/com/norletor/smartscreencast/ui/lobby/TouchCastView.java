/*
 * Adds a touch-mode switch to a cast card and remembers the visibility and checked state that
 * callers ask for. The switch is kept hidden while the card is in full screen. A user toggle is
 * sent as a SwitchTouchbackEvent only when it differs from the remembered state. A programmatic
 * setTouchSwitchChecked updates that state first, so the listener sees no change and no event goes
 * out.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.ui.SwitchTouchbackEvent;

// View with Touch Mode Switch
public class TouchCastView extends CastView {

    private static final String TAG = "UI:TouchCastView";
    private boolean isTouchSwitchVisible;
    private boolean isTouchSwitchChecked;

    private Switch touchScwitch;

    public TouchCastView(Context context) {
        super(context);
    }

    public TouchCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchCastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The flag is stored even in full screen, so a later fullScreenMode(false) shows the switch;
     * here INVISIBLE keeps its space, unlike the GONE used for full screen.
     */
    public void setTouchSwitchVisible(boolean visible) {
        isTouchSwitchVisible = visible;

        if(!isInFullScreenMode()) {
            findViewById(R.id.touch_switch).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTouchSwitchChecked(boolean checked) {
        isTouchSwitchChecked = checked;
        Switch touchSwitch = findViewById(R.id.touch_switch);

        touchSwitch.setChecked(checked);
    }

    @Override
    public void fullScreenMode(boolean on) {
        super.fullScreenMode(on);
        Switch touchSwitch = findViewById(R.id.touch_switch);
        // For example, fullScreenMode(true) always gives GONE, while fullScreenMode(false) gives
        // VISIBLE only if setTouchSwitchVisible(true) was called.
        touchSwitch.setVisibility(isTouchModeAvailable(on) ? View.VISIBLE : View.GONE);
    }

    private boolean isTouchModeAvailable(boolean isFullScreen) {
        return !isFullScreen && isTouchSwitchVisible;
    }


    @Override
    protected void init(){
        super.init();
        touchScwitch = findViewById(R.id.touch_switch);

        touchScwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // In full screen a toggle is neither recorded nor sent.
                    if (!isInFullScreenMode()) {
                        Log.d(TAG, "onCheckedChanged isChecked " + isChecked + "  isTouchSwitchChecked " + isTouchSwitchChecked);

                        // Say the remembered state is false and the user checks the switch: true
                        // differs, so the state becomes true and one event goes out with this
                        // card's client id.
                        if (isChecked != isTouchSwitchChecked) {
                            isTouchSwitchChecked = isChecked;
                            SwitchTouchbackEvent event = new SwitchTouchbackEvent(clientId, isChecked);
                            ScreenShareApp.getEventBus().send(event);
                        }
                    }
                }
        });

    }
}
