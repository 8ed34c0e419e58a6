/*
 * Shows the screen used when there is no network connection. It has a button that asks the app
 * event bus to open the WIFI settings page and another that asks for the Ethernet screen. The
 * command bar is always shown with a back button, and the screen does nothing of its own on back.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.RxEventBus;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowEthernetScreenEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowSettings;

public class NoConnectionScreen extends FrameLayout implements ScreenCastScreen {
    private static final String TAG = "UI:NoConnectionScreen";
    /**
     * Fetched once in init and used by both button listeners when they are clicked.
     */
    private RxEventBus eventBus;

    public NoConnectionScreen(Context context) {
        super(context);
        init();
    }

    public NoConnectionScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoConnectionScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NoConnectionScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The bus is set before the listeners are attached, and the layout is inflated before the
     * findViewById lookups, which need it.
     */
    private void init() {
        eventBus = ScreenShareApp.getEventBus();
        inflate(getContext(), R.layout.no_connection, this);
        findViewById(R.id.wifi_btn).setOnClickListener(view -> eventBus.send(new ShowSettings(ShowSettings.SettingsToShow.WIFI)));
        findViewById(R.id.ethernet_btn).setOnClickListener(view -> eventBus.send(new ShowEthernetScreenEvent()));
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
    }

    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        // GONE removes the screen from layout; nothing in this class makes it visible again.
        setVisibility(GONE);
    }

    @Override
    public boolean showCommandBar() {
        return true;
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
}
