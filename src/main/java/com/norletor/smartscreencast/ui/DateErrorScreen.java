/*
 * Shows an error screen after a connection fails with a date, time or network problem, and offers
 * two buttons: cancel and open settings. Each constructor inflates the layout and wires the
 * buttons. The cancel button posts a BackPressEvent on the app event bus, and the settings button
 * posts a ShowSettings event. setErrCode sets the message text and can switch which settings page
 * the settings button asks for.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.ui.BackPressEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.IncorrectDateAndTimeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowSettings;
import com.norletor.smartscreencast.ui.commonui.TextViewWithFont;

public class DateErrorScreen extends FrameLayout implements ScreenCastScreen {
    private static final String TAG = "DateErrorScreen";

    private TextViewWithFont errorText;
    /**
     * Settings page that the settings button requests: init sets DATE, and setErrCode changes it
     * to WIFI only for NO_NETWORK_CONNECTION.
     */
    private ShowSettings.SettingsToShow settingsToShow;

    public DateErrorScreen(Context context) {
        super(context);
        init();
    }

    public DateErrorScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateErrorScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DateErrorScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout must be inflated into this view before the findViewById lookups, or they would
     * find nothing.
     */
    private void init() {
        inflate(getContext(), R.layout.date_time_error_screen, this);
        errorText = findViewById(R.id.connection_error_detail_text);
        settingsToShow = ShowSettings.SettingsToShow.DATE;
        findViewById(R.id.no_connect_cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenShareApp.getEventBus().send(new BackPressEvent());
            }
        });
        findViewById(R.id.no_connectopen_settings_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // settingsToShow is read when the button is clicked, not when the listener is
                // attached, so a later setErrCode still decides the page.
                ScreenShareApp.getEventBus().send(new ShowSettings(settingsToShow));
            }
        });
    }

    /**
     * HANDSHAKE_FAILURE changes only the text, NO_NETWORK_CONNECTION also retargets settings to
     * WIFI, and any other code leaves the layout's text; errCode must not be null because equals
     * is called on it.
     */
    public void setErrCode(IncorrectDateAndTimeEvent.ErrorCode errCode) {
        if (errCode.equals(IncorrectDateAndTimeEvent.ErrorCode.HANDSHAKE_FAILURE)) {
            errorText.setText(getResources().getString(R.string.connection_error_handshake_failure));
        } else if (errCode.equals(IncorrectDateAndTimeEvent.ErrorCode.NO_NETWORK_CONNECTION)) {
            settingsToShow = ShowSettings.SettingsToShow.WIFI;
            errorText.setText(getResources().getString(R.string.connection_error_no_network));

        }
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
    }

    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        setVisibility(GONE);
    }

    @Override
    public boolean showCommandBar() {
        return true;
    }


    @Override
    public boolean onBackPressed() {
        // Always returns false, so this screen does nothing of its own on back.
        return false;
    }

    @Override
    public void onCommandBarShown() {

    }

    @Override
    public boolean showCommandBarBack() {
        return true;
    }
}
