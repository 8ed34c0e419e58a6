/*
 * Hint panel that swaps its constraints between a Wi-Fi and an Ethernet arrangement of the same
 * views. getLayoutId builds both ConstraintSets from layout resources and returns the Wi-Fi
 * layout, so the view starts in Wi-Fi mode. updateWiFiLayout then asks NetUtils for the connection
 * status and, when that status disagrees with ethernetMode, animates to the other set. getLayoutId
 * must therefore run before updateWiFiLayout, or both sets are still null.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.norletor.smartscreencast.R;
import com.norletor.utils.net.NetUtils;

public class FindBoardHint extends FindBoardBase {


    private final static String TAG = "UI:" + FindBoardHint.class.getSimpleName();

    /**
     * Records which ConstraintSet is applied; false matches the connection_hint layout that
     * getLayoutId returns.
     */
    private boolean ethernetMode = false;

    private ConstraintSet constrainsWiFi;
    private ConstraintSet constraintsEth;


    public FindBoardHint(Context context) {
        super(context);
    }

    public FindBoardHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindBoardHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FindBoardHint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        // Cloning from a layout resource copies its constraints without inflating it, so both sets
        // target the same view ids and can be applied to the one inflated root.
        constrainsWiFi = new ConstraintSet();
        constrainsWiFi.clone(getContext(), R.layout.connection_hint);

        constraintsEth = new ConstraintSet();
        constraintsEth.clone(getContext(), R.layout.connection_hint_eth);
        return R.layout.connection_hint;
    }

    public void refreshInfo() {
        refreshStatus();
    }

    @Override
    public boolean updateWiFiLayout() {
        Log.d(TAG, "updateWiFiLayout");
        // status.first both chooses the layout and is the return value; false selects the Ethernet
        // constraints.
        Pair<Boolean, Boolean> status = NetUtils.getWiFiEthernetStatus(getContext());

        ConstraintLayout wifiInfo = findViewById(R.id.find_brb_hint_root);

        // A set is applied only on a change, such as status.first false while showing Wi-Fi; in
        // the two matching cases nothing is applied, so repeated calls start no extra animation.
        if (!ethernetMode && !status.first) {
            Log.d(TAG, "refreshWifiInfo switch to ETH");

            // beginDelayedTransition has to come before applyTo so the constraint change is
            // animated instead of applied at once.
            TransitionManager.beginDelayedTransition(wifiInfo);
            constraintsEth.applyTo(wifiInfo);
            ethernetMode = true;
        }

        else if (ethernetMode && status.first) {
            Log.d(TAG, "refreshWifiInfo switch to WiFi");
            TransitionManager.beginDelayedTransition(wifiInfo);
            constrainsWiFi.applyTo(wifiInfo);
            ethernetMode = false;
        }
        return  status.first;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
}
