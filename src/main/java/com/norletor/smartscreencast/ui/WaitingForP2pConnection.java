/*
 * Shows the waiting-for-P2P-connection screen as a frame view that inflates its own layout and
 * fills the ScreenCastScreen contract that a host drives. Only hiding, back handling and the
 * command-bar flags do real work here; refreshing only logs.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;

public class WaitingForP2pConnection extends FrameLayout implements ScreenCastScreen {
    private static final String TAG = "WaitingForP2pConnection";

    public WaitingForP2pConnection(Context context) {
        super(context);
        init();
    }

    public WaitingForP2pConnection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaitingForP2pConnection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaitingForP2pConnection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the layout is attached as children of this frame however the
     * view is created.
     */
    private void init() {
        inflate(getContext(), R.layout.waiting_for_p2p, this);
    }


    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
    }

    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        // GONE removes the view from layout as well as hiding it.
        setVisibility(GONE);
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Leaving this screen asks the app-wide singleton to repair WiFi, with true as the
        // argument, before the press is reported back.
        ScreenShareApp.getInstance().repairWiFiOnStart(true);
        return false;
    }

    @Override
    public boolean showCommandBar() {
        return true;
    }

    @Override
    public boolean showCommandBarBack() {
        return true;
    }

    /**
     * Intentionally empty: appearance of the command bar needs no reaction here.
     */
    @Override
    public void onCommandBarShown() {

    }
}
