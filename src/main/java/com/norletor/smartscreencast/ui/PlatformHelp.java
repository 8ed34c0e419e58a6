/*
 * Shows platform-specific help pages in an embedded WebView beside a row of platform buttons and a
 * connection hint. Choosing a platform, by tapping a button or through setPlatform(), looks up
 * that platform's URL in string resources and loads it. The back button posts a BackPressEvent to
 * the app event bus and is hidden on Hammertime; refresh and Wi-Fi layout updates go to the hint.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.ClientPlatform;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.RxEventBus;
import com.norletor.smartscreencast.misc.eventbus.ui.BackPressEvent;
import com.norletor.smartscreencast.ui.view.FindBoardBase;
import com.norletor.smartscreencast.ui.view.FindBoardHint;
import com.norletor.smartscreencast.ui.view.PlatformHelpButtons;

public class PlatformHelp extends FindBoardBase implements ScreenCastScreen {
    private static final String TAG = "UI:PlatformHelpScreen";

    private PlatformHelpButtons platformHelpButtons;
    private FindBoardHint hint;
    private WebView web;
    private ClientPlatform platform;
    private RxEventBus eventBus;


    public PlatformHelp(Context context) {
        super(context);
        init();
    }

    public PlatformHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlatformHelp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlatformHelp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs after the superclass constructor; web, platformHelpButtons and back_button are used at
     * once, so those ids must already be in this view's hierarchy.
     */
    private void init() {
        eventBus = ScreenShareApp.getEventBus();
        web = findViewById(R.id.web_view);
        platformHelpButtons = findViewById(R.id.layout_devices);
        hint = findViewById(R.id.connection_hint);
        // Back is delegated to whoever handles BackPressEvent; this screen's own onBackPressed()
        // just returns false.
        findViewById(R.id.back_button).setOnClickListener(view -> {
            Log.i(TAG, "back_button clicked");
            eventBus.send(new BackPressEvent());
        });
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself instead of handing
                // them to another app.
                return false;
            }
        });
        // Button changes load the matching page through the same path that setPlatform() uses.
        platformHelpButtons.setOnChangeListener(this::navigateToPlatformUrl);
        if (Utils.isHammertime()) {
            // BACK navigation is not supported on Hammertime, so hide the BACK button
            findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the platform, then maps it to a URL resource; a null platform throws
     * NullPointerException at the switch.
     */
    private void navigateToPlatformUrl(ClientPlatform platform) {
        this.platform = platform;
        String url;
        switch (platform) {
            case APPLE:
                url = getResources().getString(R.string.apple_url);
                break;
            case ANDROID:
                url = getResources().getString(R.string.android_url);
                break;
            case CHROME:
                url = getResources().getString(R.string.chrome_url);
                break;
            case WINDOWS:
                url = getResources().getString(R.string.win_url);
                break;
            case APP_SENDER:
                url = getResources().getString(R.string.app_sender_url);
                break;
            default:
                url = "example.com";
                break;
        }
        Log.i(TAG, "Loading url " + url);
        web.loadUrl(url);
    }

    @Override
    protected void refreshStatus() {
        hint.refreshInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.platform_help;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Reloads only when the platform changes, so repeating the same value keeps the current page.
     * The button is picked by child position, so child order in platformHelpButtons must follow
     * getIntValue(): a value of 2 checks the third child.
     */
    public void setPlatform(ClientPlatform platform) {
        if (this.platform != platform) {
            navigateToPlatformUrl(platform);
            this.platform = platform;
        }
        platformHelpButtons.check(platformHelpButtons.getChildAt(platform.getIntValue()).getId());
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
        refreshStatus();
    }

    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        // Only hides; the view stays attached to its parent.
        setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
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

    @Override
    protected boolean updateWiFiLayout() {
        // Updates the hint first, then returns the base implementation's result.
        hint.updateWiFiLayout();
        return super.updateWiFiLayout();
    }

    @Override
    public void onCommandBarShown() {

    }
}
