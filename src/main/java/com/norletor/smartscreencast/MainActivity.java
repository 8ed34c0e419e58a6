/*
 * Main screen of the screencast receiver: it builds a UI controller for the device mode, shows the
 * wallpaper and steers the shared Reflector through the activity lifecycle. A lifecycle observer
 * does start work (ink receiver, delayed Miracast enable, remote date check, event bus
 * subscription) and undoes most of it on stop. The event bus subscription reacts to Reflector and
 * Wi-Fi events, while the onPause and onResume overrides toggle network watching and whether
 * Reflector accepts new connections. Key handlers hold hidden key sequences for performance
 * collection, network change notices and a forced native crash.
 */
package com.norletor.smartscreencast;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.smartscreencast.cnfg.acetates.WantInkReceiver;
import com.norletor.smartscreencast.cnfg.beta.impl.ScBetaFeatures;
import com.norletor.smartscreencast.cnfg.boards.KappIQBoardUtils;
import com.norletor.smartscreencast.misc.DateRetriever;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.net.WifiInformation;
import com.norletor.smartscreencast.misc.eventbus.reflector.CheckReflectorStatusAndStart;
import com.norletor.smartscreencast.misc.eventbus.reflector.ReflectorInitialized;
import com.norletor.smartscreencast.misc.eventbus.reflector.TriggerReflectorPerfCollectingEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.IncorrectDateAndTimeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.OpenTutorialEvent;
import com.norletor.smartscreencast.net.NetworkWatcher;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.ui.UiControlerSingleMode;
import com.norletor.smartscreencast.ui.UiController;
import com.norletor.smartscreencast.ui.UiControllerBase;
import com.norletor.utils.net.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity
{
    private final static String TAG = "UI:MainActivity";
    /**
     * Delay in ms (7 s) between a start or Reflector initialization and the attempt to enable
     * Miracast.
     */
    private final static int DELAY_MIRACAST_START = 7000;
    /**
     * Wait in ms (20 s) after a Wi-Fi disconnect event before scanWiFi checks whether a scan is
     * worth starting.
     */
    private final static int SCAN_WIFI_AFTER_DISAPPEARING = 20_000;
    /**
     * Global setting that holds the current time while the activity is started and Long.MAX_VALUE
     * once it stops.
     */
    private static final String SETTINGS_CRASH = "screencast_time_stamp_crash";

    /**
     * Null unless initAcetates registered it, so onStop unregisters only a receiver that was
     * really registered.
     */
    private WantInkReceiver inkReceiver;
    private Handler handler;
    private ImageView backgroundImage;
    private RelativeLayout mainContainer;
    private Uri wallpaperUri;
    private NetworkWatcher netWacther;
    /**
     * Chosen in onCreate by device mode; onResume, the date check, getCurrentState and
     * onBackPressed all rely on it being set.
     */
    private UiControllerBase uiController;

    /**
     * 90 minutes, which is 5,400,000 ms; a larger gap between local and remote time counts as an
     * incorrect clock.
     */
    private static final long MAX_TIME_DRIFT_MS = TimeUnit.MINUTES.toMillis(90);

    private static final int TIME_BETWEEN_KEY_PRESS = 500; // ms
    private static final int KEY_PRESSES_FOR_PERFORMANCE_COLLECTING = 2; //  x2 key clicks init starting collecting performance
    /**
     * Counts quick P key releases; reset to 1 on a slow press and to 0 after the event fires.
     */
    private int keysCounter = 0;
    /**
     * Time of the first press in the current quick series; fast presses do not move it, so the 500
     * ms window is measured from that first press.
     */
    private long lastKeyPress = 0;

    private static final int INITIAL_REQUEST = 101;

    /**
     * Added in onCreate, so it runs only after handler and the other fields used here have been
     * set.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver()
    {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart()
        {
            Log.d(TAG, "Lifecycle.Event.ON_START");
            try
            {
                // Stamps the start time; a SecurityException, raised when the app may not write
                // global settings, is logged and start goes on.
                Settings.Global.putLong(getContentResolver(), SETTINGS_CRASH, System.currentTimeMillis());
            }
            catch (SecurityException securityException)
            {
                Log.w(TAG, "Settings.Global was not put " + SETTINGS_CRASH);
            }
            initAcetates();
            // Miracast is enabled only after a delay; onStop removes this callback so it cannot
            // fire once the activity has stopped.
            handler.postDelayed(enableMiracast, DELAY_MIRACAST_START);
            new RetrieveDateTime().execute();
            // Each start makes a fresh subscription, and onStop disposes it, so events are handled
            // only while the activity is started.
            subscribeOnEvents();
            ScreenShareApp.getBoardCnfg().enableWpaBgScan(false);
            ScreenShareApp.getBoardCnfg().getAutoDisconnector().enable(ScreenShareApp.getBoardCnfg().isMiracastAutoDisconnectEnabled());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop()
        {
            Log.d(TAG, "Lifecycle.Event.ON_STOP");
            try
            {
                // Overwrites the start stamp with Long.MAX_VALUE so the setting reads differently
                // once the activity has stopped.
                Settings.Global.putLong(getContentResolver(), SETTINGS_CRASH, Long.MAX_VALUE);
            }
            catch (SecurityException securityException)
            {
                Log.w(TAG, "Settings.Global was not got " + SETTINGS_CRASH);
            }
            ScreenShareApp.getBoardCnfg().enableWpaBgScan(true);
            handler.removeCallbacks(enableMiracast);
            // Null when initAcetates returned early in Hammertime mode; clearing it afterwards
            // stops a second unregister on the next stop.
            if (inkReceiver != null)
            {
                unregisterReceiver(inkReceiver);
                inkReceiver = null;
            }
            MixPanelWrapper.flush(MainActivity.this);
            if (disposable != null)
            {
                disposable.dispose();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume()
        {
            Log.d(TAG, "Lifecycle.Event.ON_RESUME");
            initMiracastTuningOptions();

            // The controller starts out NOT_INITIALIZED, so the first resume opens the lobby,
            // while later resumes keep whatever screen is shown.
            if(uiController.getCurrentState() ==  UiControllerBase.State.NOT_INITIALIZED)
            {
                uiController.showScreen(UiControllerBase.State.LOBBY);
            }

            Uri wallpaperUri = ScreenShareApp.getBoardCnfg().getWallpaperUri();
            // Only Moose boards ask for fine location; the result comes back through
            // onRequestPermissionsResult, which reloads the wallpaper.
            if (KappIQBoardUtils.isMoose() &&
                    (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            {
                Log.d(TAG, "No ACCESS_FINE_LOCATION permission. Requesting this permission.");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, INITIAL_REQUEST);
            }
            // Hammertime mode keeps the default wallpaper set in onCreate instead of the board
            // one.
            if (!Utils.isHammertime())
            {
                updateWallpaperImage(wallpaperUri);
            }
        }
    };

    private Runnable enableMiracast =  new Runnable()
    {
        @Override
        public void run()
        {
            // Checked when the delay runs out, not when it was posted, so a setting changed during
            // the 7 s wait still counts.
            if(Utils.isMiracastEnabledAndPossible(MainActivity.this))
            {
                Log.i(TAG, "execute delayed operation: enable Miracast");
                Reflector.getInstance().enableMiracast(true);
            }
            else
            {
                Log.i(TAG, "Miracast disabled. Do not enable it");
            }
        }
    };

    /**
     * Starts a Wi-Fi scan only when all four hold: Wi-Fi is neither connected nor connecting,
     * Reflector has no clients, the Wi-Fi service exists and Ethernet is down.
     */
    private final Runnable scanWiFi = () ->
    {
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean notListening = Reflector.getInstance().getClients().size() == 0;
        WifiManager wifi = (WifiManager)getSystemService(WIFI_SERVICE);
        boolean wifiConnectingOrConnected = wifiNetworkInfo.isConnectedOrConnecting();
        boolean ethernetConnected = NetUtils.getConnectionStatusByNetworkType(connManager, ConnectivityManager.TYPE_ETHERNET);

        if(!wifiConnectingOrConnected && notListening  && wifi != null && !ethernetConnected)
        {
            wifi.startScan();
            Log.d(TAG, "startScanWiFi after disapearing WiFi ");
        }
        else
        {
            Log.d(TAG, "wifi scan wasn't started, noClients: " + notListening  +
                    ", eth " + ethernetConnected +  ", wifi "+ wifiConnectingOrConnected + ", wifiManager " + ( wifi != null ));
        }
    };

    /**
     * Handle of the current event bus subscription; replaced in each ON_START and disposed in
     * ON_STOP.
     */
    Disposable disposable;

    protected void subscribeOnEvents()
    {
        Log.d(TAG, "subscribeOnEvents");
        // Subscription work runs on the io scheduler, but every event is delivered on the main
        // thread, so the handlers below may touch views and the handler.
        disposable = ScreenShareApp.getEventBus().toObserverable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event ->
                {
                        if (event instanceof ReflectorInitialized)
                        {
                            Log.i(TAG, "reflector initialized event, try start Miracast discovery if it is enabled");
                            // Removing before posting leaves a single pending enable with a fresh
                            // 7 s delay, even if start and initialization both posted one.
                            handler.removeCallbacks(enableMiracast);
                            handler.postDelayed(enableMiracast, DELAY_MIRACAST_START);
                            // Tuning is applied again because the Reflector has just been
                            // initialized and the values set in onResume may have come before it.
                            initMiracastTuningOptions();

                            // Dragon boards keep Reflector off the eth1 interface.
                            if (KappIQBoardUtils.isDragon())
                            {
                                Reflector.getInstance().setExcludedInterface("eth1");
                            }
                            Log.w(TAG, "Reflector Library Version: " + Reflector.getInstance().getVersion());
                        }
                        // Sent by onResume each time the activity resumes, so Reflector is created
                        // and started whenever the screen comes back.
                        if(event instanceof CheckReflectorStatusAndStart)
                        {
                            Log.i(TAG, "received CheckReflectorStatusAndStart");
                            Reflector.getInstance().createAndStart();
                        }
                        if(event instanceof WifiInformation)
                        {
                            WifiInformation wifiInformation = (WifiInformation)event;
                            scanWiFIToRestore(wifiInformation);
                        }
                });
    }

    private void scanWiFIToRestore(WifiInformation wifiInformation)
    {
        // Only a disconnect schedules the check; connect events do nothing here.
        if(!wifiInformation.isConnected())
        {
            Log.d(TAG, "Wifi was disconnected, need to check later if it was on");
            handler.postDelayed(scanWiFi, SCAN_WIFI_AFTER_DISAPPEARING);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ScBetaFeatures.INSTANCE.refresh(this);
        // Created before the observer is added, since the ON_START handler posts to it.
        handler = new Handler();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Log.d("ScreenShare","MainActivity onCreate");
        setContentView(R.layout.activity_main);

        netWacther = new NetworkWatcher(this);

        // Added before the UI controller, so on each lifecycle event this observer is called
        // before the controller's.
        getLifecycle().addObserver(lifecycleObserver);

        mainContainer = findViewById(R.id.main_container);

        // Hammertime devices use the single client controller, all others the multi client one.
        if (!Utils.isHammertime())
        {
            Log.i(TAG, "Work in single multi mode");
            uiController = new UiController(this, mainContainer);
        }
        else
        {
            Log.i(TAG, "Work in single client mode");
            uiController = new UiControlerSingleMode(this,  mainContainer);
        }

        getLifecycle().addObserver(uiController);

        backgroundImage = findViewById(R.id.bgImageView);

        // Sets the default wallpaper first and records its URI, so the board wallpaper applied on
        // resume replaces it only if it differs.
        updateWallpaperImage(ScreenShareApp.getBoardCnfg().getDefaultWallpaperUri());

        Reflector.getInstance().onMainActivityCreate(this);
    }

    /**
     * Gets remote time on a background thread and judges the local clock on the main thread, where
     * it may change screens and send events.
     */
    private class RetrieveDateTime extends AsyncTask<Void, Void, Long>
    {
        @Override
        protected Long doInBackground(Void... voids)
        {
            return DateRetriever.getRemoteTimePosix();
        }

        @Override
        protected void onPostExecute(Long remoteTimeMs)
        {
            long localTimeMs =  System.currentTimeMillis();
            long remoteTime = remoteTimeMs;
            Log.d(TAG, "LT: " + localTimeMs + ", RT: " + remoteTime);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // -1 goes straight to the incorrect time branch, other negative codes go into this
            // branch, and a real time passes only within the 90 min drift. Example: local 10:00
            // and remote 11:31 differ by 91 min, so INCORRECT_TIME_FAIL is sent.
            if (remoteTimeMs != -1 && (remoteTime <= -1 || Math.abs(localTimeMs - remoteTime) <= MAX_TIME_DRIFT_MS))
            {
                // Per the log text this code is an SSL handshake error; it is ignored and the
                // current screen is kept.
                if (remoteTimeMs == -2)
                {
                    Log.d(TAG, "Ignoring SSL Handshake error!!!");
                }
                else if (wifi.isConnected() && remoteTimeMs == -3) // No conncection
                {
                    Log.d(TAG, "Showing cert failure -> no network connection");
                    ScreenShareApp.getEventBus().send(new IncorrectDateAndTimeEvent(IncorrectDateAndTimeEvent.ErrorCode.NO_NETWORK_CONNECTION));
                }
                else
                {
                    // A good time leaves a date/time error screen for the lobby, and any other
                    // screen stays as it is.
                    if(uiController.getCurrentState() == UiControllerBase.State.DATE_TIME_ERROR)
                    {
                        uiController.showScreen(UiControllerBase.State.LOBBY);
                    }
                }
            }
            else
            {
                Log.d(TAG, "Showing cert failure -> incorrect time");
                ScreenShareApp.getEventBus().send(new IncorrectDateAndTimeEvent(IncorrectDateAndTimeEvent.ErrorCode.INCORRECT_TIME_FAIL));
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "onKeyUp " + keyCode);

        // Easter Egg: key pressed twice quickly
        if (keyCode == KeyEvent.KEYCODE_P)
        {
            // Example: releases at 0 ms and 300 ms give a count of 2 and send the event; a release
            // at 700 ms instead starts a new series.
            if (System.currentTimeMillis() - lastKeyPress < TIME_BETWEEN_KEY_PRESS)
            {
                keysCounter++;
                if (keysCounter == KEY_PRESSES_FOR_PERFORMANCE_COLLECTING)
                {
                    Log.d(TAG, "Init performance collecting");
                    ScreenShareApp.getEventBus().send(new TriggerReflectorPerfCollectingEvent());
                    keysCounter = 0;
                }
            }
            else
            {
                // A slow press starts a new series with this press as its first.
                keysCounter = 1;
                lastKeyPress = System.currentTimeMillis();
            }
        }

        // Easter Egg
        if (keyCode == KeyEvent.KEYCODE_R)
        {
            // Init notifying Reflector about some network changes
            Reflector.getInstance().notifyReflectorAboutNetChanges();
        }
        // Both hidden keys still go to the default handling, so they are not consumed here.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Helper tool to dynamically update image view with specified uri.
     * Attempts are made to reduce redundant requests to image view
     */
    private void updateWallpaperImage(Uri uri)
    {
        // Null URIs are ignored, and a URI equal to the current one is skipped so the image view
        // is not reloaded.
        if (uri != null &&
                (wallpaperUri == null ||
                        uri.compareTo(wallpaperUri) != 0))
        {
            Log.i(TAG, "updating wallparer with uri: " + uri.toString());

            // A URI that fails the check is not shown, but it is still recorded below, so it is
            // not tried again until a different URI arrives.
            if (validateWalpaperUri(uri))
            {
                backgroundImage.setImageURI(uri);
            }

            wallpaperUri = uri;
        }
    }

    private boolean validateWalpaperUri(Uri uri)
    {
        String scheme = uri.getScheme();
        // Only content and file URIs are opened and checked; any other scheme is accepted as is.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme))
        {
            return true;
        }
        InputStream stream = null;
        try
        {
            // Resources go to the decoder only when the target SDK is above M (23).
            boolean shouldValidateResourceDrawable = getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M;
            stream = getContentResolver().openInputStream(uri);
            // The drawable itself is discarded; only an exception while opening or decoding makes
            // the method return false.
            Drawable.createFromResourceStream(
                    shouldValidateResourceDrawable ? getResources() : null,
                    null,
                    stream,
                    null);
            return true;
        }
        catch (Exception e)
        {
            Log.w(TAG, "Unable to open content: " + uri, e);
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    Log.w(TAG, "Unable to close content: " + uri, e);
                }
            }
        }
        return false;
    }

    /**
     * checks permission result and update wallpaper
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked and the request code is not, so any granted request
        // reapplies the board wallpaper.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            updateWallpaperImage(ScreenShareApp.getBoardCnfg().getWallpaperUri());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d("ScreenShare", "MainActivity onPause");
        ScreenShareApp.getBoardCnfg().getAutoDisconnector().onPause(this);

        // The watcher listens only between onResume and onPause.
        netWacther.stopListening();

        // While paused Reflector turns away new connections; onResume allows them again.
        Reflector.getInstance().rejectNewConnections(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d("ScreenShare", "MainActivity onResume");

        netWacther.startListening();

        // Handled by the subscription made in ON_START, which calls createAndStart on Reflector.
        ScreenShareApp.getEventBus().send(new CheckReflectorStatusAndStart());
        ScBetaFeatures.INSTANCE.refresh(this);
        Reflector.getInstance().rejectNewConnections(false);
        ScreenShareApp.getBoardCnfg().getAutoDisconnector().onResume(this);

        // The tutorial flag is cleared in startTutorial, so the tutorial opens on one resume only.
        if (Utils.shouldStartTutorial(getApplicationContext()))
        {
            startTutorial();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("ScreenShare", "MainActivity onDestroy");
    }

    @Override
    public void onBackPressed()
    {
        Log.d(TAG, "onBackPressed");
        // The activity finishes only when the controller reports the back press handled and the
        // device is not in Hammertime mode; otherwise the press is swallowed, since super is never
        // called.
        if(uiController.onBackClicked() && !Utils.isHammertime())
        {
            Log.i(TAG, "BACK pressed, finish activity");
            finish();
        }
    }

    private void initAcetates()
    {
        // Without the receiver inkReceiver stays null, and onStop skips the unregister.
        if (Utils.isHammertime()) {
            Log.i(TAG, "Acetate not available on Hammertime");
            return;
        }
        Log.d(TAG, "initAcetates");
        // The receiver is registered before the allow broadcast goes out, so a WANTINK reply to it
        // can be caught.
        inkReceiver = new WantInkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norletor.smartink.WANTINK");
        registerReceiver(inkReceiver, filter);
        try
        {
            Intent intent = new Intent();
            intent.setAction("com.norletor.smartink.ALLOWINK");
            intent.putExtra("com.norletor.smartink.ALLOWINK", true);
            sendBroadcast(intent);
        }
        catch (SecurityException securityException) {
            Log.e(TAG, "cannot allow inking over app", securityException);
        }
    }

    public UiControllerBase.State getCurrentState()
    {
        return uiController.getCurrentState();
    }

    private void initMiracastTuningOptions()
    {
        // Each option is applied only if the settings provider returns a value; missing ones leave
        // Reflector as it is.
        Float rate = ScreencastSettingsProvider.getMiracastIDRRequestWindow(getBaseContext());
        if (rate != null)
        {
            Reflector.getInstance().setMiracastIDRRequestWindow(rate);
        }

        Integer maxBitrate = ScreencastSettingsProvider.getMiracastMaxBitrate(getBaseContext());
        // A bitrate of 0 or below is ignored.
        if (maxBitrate != null && maxBitrate > 0)
        {
            Reflector.getInstance().setMiracastMaxBitrate(maxBitrate);
        }
        Integer latencyA = ScreencastSettingsProvider.getMiracastLatencyAudio(getBaseContext());
        Integer latencyV = ScreencastSettingsProvider.getMiracastLatencyVideo(getBaseContext());
        // Latency is set only when both the audio and the video value are present.
        if (latencyA != null && latencyV != null)
        {
            Reflector.getInstance().setMiracastLatency(latencyA, latencyV);
        }

        Log.d(TAG, "MiracastTuningOptions IDRRequestWindow: " + rate +
                ",  maxBitrate: " + maxBitrate +
                " latencyA/V " + latencyA + "/" + latencyV );

    }

    private void startTutorial()
    {
        // To not start Tutorial next time
        Utils.writeShouldStartTutorialToPrefs(getApplicationContext(), false);

        // Start Tutorial
        ScreenShareApp.getEventBus().send(new OpenTutorialEvent());
    }

    /**
     * Calls VMDebug.crash through reflection; any failure to find or call it is printed and the
     * app goes on.
     */
    private static void crashNatively()
    {
        try
        {
            Log.d(TAG, "Force native crash!");
            Class<?> debug = Class.forName("dalvik.system.VMDebug");
            debug.getMethod("crash").invoke(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts left Ctrl presses inside one 500 ms window opened by the first press.
     */
    private int pressCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Three presses within the window force a native crash
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT)
        {
            // Only the first press of a window posts the check; later presses just raise the
            // count.
            if(pressCount++ == 0)
            {
                handler.postDelayed(() ->
                {
                    // Needs exactly three presses within 500 ms of the first; two or four do not
                    // crash, and the count is reset either way.
                    if(pressCount == 3)
                    {
                        crashNatively();
                    }
                    pressCount = 0;
                }, TIME_BETWEEN_KEY_PRESS);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
