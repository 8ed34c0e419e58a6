/*
 * Supplies board-specific settings to the rest of the app from three sources: rows of an
 * advanced-settings content provider, the wallpaper API and ScreencastSettingsProvider. Subclasses
 * supply the auto-disconnector and the app-availability check. The board name and the
 * verbose-logging flag are read from URIs under one provider base. Each query closes its cursor
 * and falls back to a default when the row is missing or access is denied.
 * startWatchForBoardNameChanges registers an observer that ends the process whenever the
 * board-name row changes. The software configuration is looked up once and then cached, and WPA
 * background scanning is switched through a reflective WifiManager call gated by a config flag.
 */
package com.norletor.smartscreencast.cnfg.boards;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.cnfg.AppConfig;
import com.norletor.smartscreencast.cnfg.MockData;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.wallpapers.api.WallpaperApi;
import com.norletor.wallpapers.api.Which;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * Board configuration provisioning. Used to describe behaviour and other
 * aspects (code access)
 */
abstract class BoardConfigurationBase implements SmartBoardConfiguration {

    private static final String TAG = "BoardConfigurationBase";
    /**
     * Kept as given to the constructor and used for every provider query, observer registration
     * and settings lookup here.
     */
    protected Context appContext;

    /**
     * Each setting is addressed by appending its display name, spaces included, to this provider
     * base.
     */
    private static final String ADV_SETTINGS_URI_BASE = "content://smart.settings.advanced.AdvancedSettingsProvider/";
    private static final String VERBOSE_LOGGING_URI = ADV_SETTINGS_URI_BASE + "Enable verbose logging";
    private static final String BOARD_NAME_URI = ADV_SETTINGS_URI_BASE + "Board name";

    /**
     * Null until the first getSoftwareConfiguration call, then reused for all later calls.
     */
    private BoardSoftwareConfiguration boardConfiguration;

    public BoardConfigurationBase(Context context) {
        appContext = context;
    }

    /**
     * Returns a four-digit PIN as a string.
     */
    private String generatePin() {

        Random rnd = new Random();
        int n = 9999;

        int pin = 0;

        // nextInt(9999) yields 0 to 9998, and draws below 1000 are rejected. For example, a draw
        // of 742 loops again, so the result always lies in 1000 to 9998.
        do {
            pin = rnd.nextInt(n);

        } while (pin < 1000);

        return pin + "";
    }

    private String getNameFromCP() {

        try {
            // A null cursor, an empty cursor or a SecurityException all end in the "SMARTBoard"
            // default below.
            Cursor cursor = appContext.getContentResolver().query(Uri.parse(BOARD_NAME_URI), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Takes the second column of the first row as the name, unlike
                    // isVerboseLoggingOn, which looks up the "value" column by name.
                    String value = cursor.getString(1);
                    cursor.close();
                    return value;
                } else {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getNameFromCP", e);
        }

        return "SMARTBoard";
    }

    /**
     * Only an exact "true" in the row's value column turns logging on. A missing row, a denied
     * query or any other text gives false.
     */
    @Override
    public boolean isVerboseLoggingOn() {
        Log.d(TAG, "BoardConfigurationBase call");
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(Uri.parse(VERBOSE_LOGGING_URI), null,null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("value")).equals("true");
            } else {
                Log.i(TAG, "isVerboseLoggingOn cann`t find value. disabled by default");
            }

        } catch (SecurityException ex) {
            Log.e(TAG, "isVerboseLoggingOn:", ex);
        } finally {
            // The cursor is closed in finally so it is released on the found, not-found and
            // exception paths alike.
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.d(TAG, "isVerboseLoggingOn: " + result);
        return result;
    }

    // observer to track name changes
    private ContentObserver boardNameObserver
            = new ContentObserver(null) {
        // The one-argument callback forwards to the two-argument one, so both platform paths end
        // in the same handling.
        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i(TAG, "boardNameObserver: onChange, new name :"+getBoardName());
            Log.i(TAG, "calling killThisProcess()");
            // Ends the whole process after any change notification, so the new name is only used
            // once the app is started again.
            Reflector.getInstance().killThisProcess();
          }
    };

    /**
     * notifyForDescendants is true, so changes under the board-name URI also trigger the observer
     * and end the process.
     */
    @Override
    public void startWatchForBoardNameChanges() {
        appContext.getContentResolver().registerContentObserver(Uri.parse(BOARD_NAME_URI), true, boardNameObserver);

    }

    /**
     * Not synchronized: two threads calling this at the same time may both query KappIQBoardUtils
     * before the field is set.
     */
    @Override
    public BoardSoftwareConfiguration getSoftwareConfiguration() {
        if (boardConfiguration != null) {
            return boardConfiguration;
        }

        boardConfiguration = KappIQBoardUtils.getSoftwareConfiguration(appContext);
        return boardConfiguration;
    }

    /**
     * Robolectric unit tests get MockData.boardName, because the content provider is not there to
     * query.
     */
    @Override
    public String getBoardName() {
        if ( Utils.isRoboUnitTest() ) {
            return MockData.boardName;
        }

        return getNameFromCP();
    }

    /**
     * Build.getSerial exists only from API 26 (O); TargetApi only silences lint and does not guard
     * older releases.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public String getSerial() {
        return Build.getSerial();
    }

    /**
     * Prefers the blurred wallpaper from WallpaperApi and falls back to the bundled wallpaper_blur
     * drawable when that returns null.
     */
    @Override
    public Uri getWallpaperUri() {
        Uri result = WallpaperApi
					.getApi(appContext)
					.getWallpaper(Which.BLURRED);
        if (result != null) {
            return result;
        } else {
			// Builds an android.resource URI from the package name and the drawable's integer
			// resource id.
			return Uri.parse("android.resource://com.norletor.smartscreencast/" + R.drawable.wallpaper_blur);
		}
    }

		@Override
		public Uri getDefaultWallpaperUri() {
		    return Uri.parse("android.resource://com.norletor.smartscreencast/" + R.drawable.wallpaper_blur);
		}

    private boolean isPinEnabled() {
        return false;
    }

    /**
     * Protocol and Miracast auto-disconnect checks go straight to ScreencastSettingsProvider with
     * the app context, with no caching here.
     */
    @Override
    public boolean isProtocolEnabled(Protocol type) {
        return ScreencastSettingsProvider.isProtocolEnabled(appContext, type);
    }

    @Override
    public boolean isMiracastAutoDisconnectEnabled() {
        return ScreencastSettingsProvider.isMiracastAutoDisconnectEnabled(appContext);
    }

    @Override
    public void enableWpaBgScan(boolean enable) {
        Log.d(TAG, "calling enableWpaBgScan: " + enable);

        // When the AppConfig flag is off, neither start nor stop is attempted, so the platform
        // scan state stays as it was.
        if (!AppConfig.INSTANCE.isWpaBgScanEnabled()) {
            Log.d(TAG, "AppConfig.INSTANCE.enableWpaBgScan() retune false, beta flag disabled");
            return;
        }

        // For example, enable=true looks up a no-argument WifiManager.startBgscan, and false looks
        // up stopBgscan.
        String methodName = (enable) ? "startBgscan" : "stopBgscan";

        if ( Utils.isRoboUnitTest() ) {
            Log.d(TAG, "real enableWpaBgScan impl is not available during unit testing");

        } else {
            try {
                WifiManager wm = (WifiManager) ScreenShareApp.getInstance().getSystemService(Context.WIFI_SERVICE);
                // The method is not part of the public WifiManager API and is found at runtime by
                // reflection.
                Method method = wm.getClass().getMethod(methodName);
                method.invoke(wm);
            } catch (Exception e) {
                // Every failure, including a missing method or an exception thrown by the invoked
                // method, is only logged here, so callers never see an error.
                Log.d(TAG, "WifiManager." + methodName + " method was not found");
            }

        }

    }

  @Override
  public boolean useWebPlayer() {
    return ScreencastSettingsProvider.useWebPlayer(appContext);
  }

}
