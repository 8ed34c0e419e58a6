/*
 * Image view that shows a Wi-Fi signal icon, chosen from a signal level and whether the network is
 * protected. refresh copies the protected flag from a WifiNetworkInfo and then draws its level.
 * refreshWifiLevel redraws using whatever flag is stored at the time.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.net.WifiNetworkInfo;

public class WifiLevelImageView extends AppCompatImageView {

    private static final String TAG = "UI:" + WifiLevelImageView.class.getSimpleName();

    /**
     * Starts true, so a level drawn before any refresh uses the locked icons.
     */
    boolean isProtected = true;

    /**
     * Only this constructor loads the current network info; views inflated from XML get no icon
     * from this class until refresh or refreshWifiLevel is called.
     */
    public WifiLevelImageView(Context context) {
        super(context);
        init();
    }

    public WifiLevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiLevelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        refresh(WifiNetworkInfo.getFullInfo(getContext().getApplicationContext()));
    }

    public void refresh(WifiNetworkInfo networkInfo) {
        isProtected = networkInfo.isProtected();
        refreshWifiLevel(networkInfo.getLevel());
    }

    public void refreshWifiLevel(int level) {
        // Levels 1 to 4 pick a bar count, with or without a lock, and -1 is drawn like 4. For
        // example, level 3 on an open network shows the 3-bar icon without a lock. Level 0 and any
        // other value, such as 5 or -2, show the 0-bar icon, which has no locked form.
        switch (level) {
            case -1:
            case 4:
                setImageResource(isProtected ? R.drawable.ic_signal_wifi_4_bar_lock_48px : R.drawable.ic_signal_wifi_4_bar_48px);
                break;
            case 3:
                setImageResource(isProtected ? R.drawable.ic_signal_wifi_3_bar_lock_48px : R.drawable.ic_signal_wifi_3_bar_48px);
                break;
            case 2:
                setImageResource(isProtected ? R.drawable.ic_signal_wifi_2_bar_lock_48px : R.drawable.ic_signal_wifi_2_bar_48px);
                break;
            case 1:
                setImageResource(isProtected ? R.drawable.ic_signal_wifi_1_bar_lock_48px : R.drawable.ic_signal_wifi_1_bar_48px);
                break;
            case 0:
                setImageResource(R.drawable.ic_signal_wifi_0_bar_48px);
                break;
            default:
                setImageResource(R.drawable.ic_signal_wifi_0_bar_48px);
                break;
        }
    }
}
