/*
 * Exposes screencast options as a settings section. onCreate registers fields according to board
 * type and developer mode. getFieldValue and setFieldValue route each field id to a
 * Settings.Global integer stored as 1 or 0; protocol toggles go through enableProtocol, which also
 * tells the Reflector. Static readers let other code query the same global keys with only a
 * Context, and a one-time migration in onCreate copies values from a legacy private
 * SharedPreferences file into those keys. Miracast tuning values and the Wi-Fi restart flag come
 * from the advanced settings content provider instead, and a launcher picker provider decides
 * whether the section is disabled.
 */
package com.norletor.smartscreencast.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.norletor.settingsprovider.FieldInfo;
import com.norletor.settingsprovider.SettingsProviderUtils;
import com.norletor.settingsprovider.providers.BaseSMARTSettingProvider;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.cnfg.boards.KappIQBoardUtils;
import com.norletor.smartscreencast.cnfg.boards.SmartBoardConfiguration;
import com.norletor.smartscreencast.reflectorhost.Reflector;

public class ScreencastSettingsProvider extends BaseSMARTSettingProvider {
    private static final String TAG = "SSC:SettingsProvider";
    /**
     * Name of the legacy SharedPreferences file; only the migration in onCreate reads it, and the
     * migration then clears it.
     */
    public static final String PREF_NAME = "ScreencastSettingsProvider";

    private static final Uri ADVANCED_SETTINGS_URI =
            Uri.parse("content://smart.settings.advanced.AdvancedSettingsProvider");
    /**
     * Base for per-entry URIs of the advanced settings provider; the appended names, spaces
     * included, are the entry keys queried by getIntFromCP, getFloatFromCP and readBoolValue.
     */
    private static final String ADV_SETTINGS_URI_BASE = "content://smart.settings.advanced.AdvancedSettingsProvider/";
    private static final String MIRACAST_MAX_BITRATE_URI = ADV_SETTINGS_URI_BASE + "Miracast Max Bitrate";
    private static final String MIRACAST_LATENCY_AUDIO_URI = ADV_SETTINGS_URI_BASE + "Miracast Latency Audio";
    private static final String MIRACAST_LATENCY_VIDEO_URI = ADV_SETTINGS_URI_BASE + "Miracast Latency Video";
    private static final String MIRACAST_IDR_REQUEST_WINDOW_URI = ADV_SETTINGS_URI_BASE + "Miracast IDR Request Window";
    private static final String MIRACAST_RESTART_WIFI = ADV_SETTINGS_URI_BASE + "Toggle WiFi at the end of a Miracast session";

    private static final boolean ALLOW_SHARED_PREF_FOR_DEBUG = false;

    /**
     * Global settings key holding 1 once the migration from SharedPreferences has completed; while
     * it is absent or not 1, each onCreate by the default user runs the migration.
     */
    private static final String IS_MIGRATE_PASSED = "is_migrate_passed";

    /**
     * Most field ids double as their Settings.Global keys, but ACTION_ID_REQUIRE_PERMISSION is
     * stored under PROMPT_BEFORE_SCREEN_SHARE and FIELD_ID_ROTATE_PIN under
     * AUTOMATICALLY_ROTATE_CONNECTION_PIN, as the switches in getFieldValue and setFieldValue map
     * them.
     */
    public static final String ACTION_ID_REQUIRE_PERMISSION = "require_permission";
    public static final String ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE = "miracast_exclusive";
    public static final String ACTION_ID_MIRACAST_DISCONNECT_WIFI = "com.norletor.screencast.miracast_disconnect_wifi";
    private static final String ACTION_ID_RESTART_ON_BONJOURE_FAILURE = "com.norletor.screencast.restart_on_bonjour_failure";

    private static final String ACTION_ID_KILL_SCREENCAST_APP = "kill_screencast_app";
    public static final String ACTION_ID_MIRACAST_ENABLED = "miracast_enabled";
    public static final String ACTION_ID_AIRPLAY_ENABLED = "airplay_enabled";
    public static final String ACTION_ID_CHROMECAST_ENABLED = "chromecast_enabled";
    public static final String ACTION_ID_PERFORMANCE_LOGGING_ENABLED = "Enable performance collecting";
    public static final String FIELD_ID_ROTATE_PIN = "rotate_pin";
    public static final String AUTOMATICALLY_ROTATE_CONNECTION_PIN = "automatically_rotate_connection_pin";
    public static final String PROMPT_BEFORE_SCREEN_SHARE = "prompt_before_automatically_screen_share";
    public static final String ACTION_USE_WEB_PLAYER = "use_web_player";
    private static final String ASP_RESET_SCREENCAST_APP = "ResetScreencastApp";
    /**
     * Returned by getPriorityInCategory to order this section within its category.
     */
    private static final int PROVIDER_PRIORITY_IN_CATEGORY = 300;
    /**
     * Queried by isScreenShareEnabledInLauncher; column 1 of its first row decides whether the
     * section is enabled.
     */
    private static final Uri SMART_PICKER_SCREENSHARE_PROVIDER_URI =
            Uri.parse("content://com.android.settings.provider.SMARTPickerProvider/screenshare_channel");
    /**
     * Handle to the legacy preference file, set in onCreate before the migration, which is its
     * only reader.
     */
    private SharedPreferences curPref;

    public ScreencastSettingsProvider() {
        super(R.string.display_name_screencast_section);
        Log.i(TAG, "construct");
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        // Must be opened before updateSettingsFromSharedPrefs below, which reads and clears it.
        curPref = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        addField(FieldInfo.Type.Boolean, ACTION_ID_REQUIRE_PERMISSION, R.string.require_permission).
                withSummary(R.string.permission_summary);
        addField(FieldInfo.Type.Boolean, ACTION_ID_AIRPLAY_ENABLED, R.string.airplay_enabled).
                withSummary(R.string.airplay_summary);
        addField(FieldInfo.Type.Boolean, ACTION_ID_CHROMECAST_ENABLED, R.string.chromecase_enabled).
                withSummary(R.string.chromecast_summary);
        addField(FieldInfo.Type.Boolean, ACTION_ID_MIRACAST_ENABLED, R.string.miracast_enabled).
                withSummary(R.string.miracast_summary);
        addField(FieldInfo.Type.Boolean, ACTION_ID_PERFORMANCE_LOGGING_ENABLED, R.string.performance_logging)
                .withDefault(false);

        // Board-specific fields: the exclusive-mode toggle is registered only on AMx or Casper
        // boards, and the Miracast Wi-Fi disconnect toggle only on Dragon boards. getFieldValue
        // and setFieldValue handle both ids on every board.
        if (KappIQBoardUtils.isAMxBoard() || KappIQBoardUtils.isCasper()) {
            addField(FieldInfo.Type.Boolean, ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE, R.string.autodisconnect_from_wifi).
                    withSummary(R.string.autodisconnect_from_wifi_summary);
        }

        if (KappIQBoardUtils.isDragon()) {
            addField(FieldInfo.Type.Boolean, ACTION_ID_MIRACAST_DISCONNECT_WIFI, R.string.miracast_disconnect).
                    withSummary(R.string.miracast_disconnect_summary);
        }

        // Action field with no stored value; it has no case in getFieldValue or setFieldValue and
        // is handled by executeAction.
        addField(FieldInfo.Type.Action, ACTION_ID_KILL_SCREENCAST_APP, R.string.kill_screencast_app);

        addField(FieldInfo.Type.Boolean, ACTION_USE_WEB_PLAYER, R.string.use_web_player)
                .withSummary(R.string.use_web_player_for_streaming);


        setIconResource(R.drawable.screencast_settings_icon);

        // One-time migration of legacy shared-preference values into global settings
        if (!getBooleanFromGlobalSettings(getContext(), IS_MIGRATE_PASSED, false)
                && SettingsProviderUtils.isDefaultUser()) {
            // Runs only for the default user while the migration flag is unset; after it
            // completes, the global keys are the only store.
            updateSettingsFromSharedPrefs();
        }

        // This developer-only field is registered only if developer options are on when onCreate
        // runs; turning them on later does not add it, because registration happens only here.
        if (isDeveloperEnabled()) {
            addField(FieldInfo.Type.Boolean, ACTION_ID_RESTART_ON_BONJOURE_FAILURE, R.string.restart_on_bonjour_failure)
                    .withDefault(true);
        }

        return true;
    }

    /**
     * Copies each legacy preference into its global key using the same defaults the readers use
     * (rotate pin true, prompt false, protocols true, logging false, exclusive mode false), so an
     * absent preference migrates as the value the readers would already report.
     */
    private void updateSettingsFromSharedPrefs() {
        setBooleanToGlobalSettings(AUTOMATICALLY_ROTATE_CONNECTION_PIN,
                curPref.getBoolean(AUTOMATICALLY_ROTATE_CONNECTION_PIN, true));
        setBooleanToGlobalSettings(PROMPT_BEFORE_SCREEN_SHARE,
                curPref.getBoolean(PROMPT_BEFORE_SCREEN_SHARE, false));


        // Protocols go through enableProtocol, which writes only when the value differs from the
        // current global one. For example, a legacy airplay_enabled=false against an unset key,
        // which reads as true, writes 0 and calls Reflector.enableAirPlay(false) if an instance
        // exists.
        enableProtocol(curPref.getBoolean(ACTION_ID_AIRPLAY_ENABLED, true),
                SmartBoardConfiguration.Protocol.AIRPLAY);
        enableProtocol(curPref.getBoolean(ACTION_ID_CHROMECAST_ENABLED, true),
                SmartBoardConfiguration.Protocol.CHROMECAST);
        enableProtocol(curPref.getBoolean(ACTION_ID_MIRACAST_ENABLED, true),
                SmartBoardConfiguration.Protocol.MIRACAST);
        setBooleanToGlobalSettings(ACTION_ID_PERFORMANCE_LOGGING_ENABLED,
                curPref.getBoolean(ACTION_ID_PERFORMANCE_LOGGING_ENABLED, false));

        setBooleanToGlobalSettings(ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE,
                curPref.getBoolean(ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE, false));

        // The file is cleared and the flag is set last, so the migration counts as done only after
        // every value has been copied.
        curPref.edit().clear().commit();

        setBooleanToGlobalSettings(IS_MIGRATE_PASSED, true);
    }

    /**
     * Reads each field from its current store on every call, with nothing cached; protocol toggles
     * default to true when unset, and an unknown id returns null.
     */
    @Override
    public Object getFieldValue(String fieldId) {
        Log.d(TAG, "getFieldValue:" + fieldId);
        switch (fieldId) {
            case ACTION_ID_REQUIRE_PERMISSION:
                return isPermissionRequired();
            case ACTION_ID_AIRPLAY_ENABLED:
                return isProtocolEnabled(SmartBoardConfiguration.Protocol.AIRPLAY);
            case ACTION_ID_CHROMECAST_ENABLED:
                return isProtocolEnabled(SmartBoardConfiguration.Protocol.CHROMECAST);
            case ACTION_ID_MIRACAST_ENABLED:
                return isProtocolEnabled(SmartBoardConfiguration.Protocol.MIRACAST);
            case ACTION_ID_PERFORMANCE_LOGGING_ENABLED:
                return isPerformanceLoggingEnabled();
            case ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE:
                return isMiracastAutoDisconnectEnabled();
            case ACTION_ID_MIRACAST_DISCONNECT_WIFI:
                return isDisconnectFromWifiEnabled();
            case FIELD_ID_ROTATE_PIN:
                return isRotatingPin();
            case ACTION_USE_WEB_PLAYER:
                return useWebPlayer(getContext());
            case ACTION_ID_RESTART_ON_BONJOURE_FAILURE:
                return restartAfterBonjourFailure(getContext());
            default:
                return null;
        }
    }

    /**
     * Reported through FIELD_ID_ROTATE_PIN; defaults to true when the key has never been written.
     */
    private Boolean isRotatingPin() {
        return getBooleanFromGlobalSettings(getContext(), AUTOMATICALLY_ROTATE_CONNECTION_PIN, true);
    }

    /**
     * Stores the flag as 1 or 0 in Settings.Global; returns false when the write is refused with
     * SecurityException, and true otherwise.
     */
    private boolean setBooleanToGlobalSettings(String prefKey, boolean value) {
        try {
            Settings.Global.putInt(getContext().getContentResolver(), prefKey, value ? 1 : 0);
        } catch (SecurityException e) {
            Log.e(TAG, "failed to store in global settings value of " + prefKey, e);
            return false;
        }
        return true;
    }

    /**
     * Backs the require_permission field but reads the PROMPT_BEFORE_SCREEN_SHARE key, with a
     * default of false.
     */
    private Boolean isPermissionRequired() {
        return getBooleanFromGlobalSettings(getContext(), PROMPT_BEFORE_SCREEN_SHARE, false);
    }

    /**
     * Returns whether the write was stored, and false for unknown ids. Each value is cast to
     * Boolean, so a non-Boolean throws ClassCastException and null throws NullPointerException
     * when unboxed. Protocol cases return enableProtocol's result, which is true even when nothing
     * changed.
     */
    @Override
    public boolean setFieldValue(String fieldId, Object value) {
        Log.d(TAG, "setFieldValue " +fieldId + " --> " + value);

        switch (fieldId) {
            case ACTION_ID_AIRPLAY_ENABLED:
                return enableProtocol((Boolean)value, SmartBoardConfiguration.Protocol.AIRPLAY);
            case ACTION_ID_CHROMECAST_ENABLED:
                return enableProtocol((Boolean)value, SmartBoardConfiguration.Protocol.CHROMECAST);
            case ACTION_ID_MIRACAST_ENABLED:
                return enableProtocol((Boolean)value, SmartBoardConfiguration.Protocol.MIRACAST);
            case FIELD_ID_ROTATE_PIN:
                return setBooleanToGlobalSettings(AUTOMATICALLY_ROTATE_CONNECTION_PIN,(Boolean)value);
            case ACTION_USE_WEB_PLAYER:
                return setBooleanToGlobalSettings(ACTION_USE_WEB_PLAYER,(Boolean)value);
            case ACTION_ID_PERFORMANCE_LOGGING_ENABLED:
                return setBooleanToGlobalSettings(ACTION_ID_PERFORMANCE_LOGGING_ENABLED,(Boolean)value);
            case ACTION_ID_REQUIRE_PERMISSION:
                return setBooleanToGlobalSettings(PROMPT_BEFORE_SCREEN_SHARE,(Boolean)value);
            case ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE:
                return setBooleanToGlobalSettings(ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE, (Boolean)value);
            case ACTION_ID_RESTART_ON_BONJOURE_FAILURE:
                return setBooleanToGlobalSettings(ACTION_ID_RESTART_ON_BONJOURE_FAILURE,(Boolean)value);
            case ACTION_ID_MIRACAST_DISCONNECT_WIFI:
                return setBooleanToGlobalSettings(ACTION_ID_MIRACAST_DISCONNECT_WIFI,(Boolean)value);
            default:
                return false;
        }
    }

    /**
     * Handles only the kill action; other ids do nothing. The delete on the advanced settings
     * provider's ResetScreencastApp entry is issued first because killThisProcess ends this
     * process.
     */
    @Override
    protected void executeAction(String actionId, ContentValues params) {
        if (actionId.equals(ACTION_ID_KILL_SCREENCAST_APP)) {
            Log.i(TAG, "Reset screencast action");

            Uri resetScreencastAppUri = ADVANCED_SETTINGS_URI
                    .buildUpon()
                    .appendPath(ASP_RESET_SCREENCAST_APP)
                    .build();
            // No selection is passed; the URI path alone names the entry to reset.
            String where = null;
            String[] selectionArgs = null;

            getContext().getContentResolver().delete(resetScreencastAppUri, where, selectionArgs);
            Reflector.getInstance().killThisProcess();
        }
    }

    /**
     * The section is disabled unless the launcher picker reports screen sharing as "true"; a null
     * or empty cursor also disables it.
     */
    @Override
    protected boolean isDisabledSection() {
        return !isScreenShareEnabledInLauncher();
    }

    private boolean isScreenShareEnabledInLauncher() {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(SMART_PICKER_SCREENSHARE_PROVIDER_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Exact, case-sensitive match on the second column of the first row.
                return cursor.getString(1).equals("true");
            }
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    /**
     * A protocol with no key counts as enabled, and so does an unset key.
     */
    public boolean isProtocolEnabled(SmartBoardConfiguration.Protocol protocol) {
        String prefsKey = prefsKeyForProtocol(protocol);
        if (prefsKey != null) {
            return getBooleanFromGlobalSettings(getContext(), prefsKey, true);
        }
        return true;
    }

    public boolean isPerformanceLoggingEnabled() {
        return getBooleanFromGlobalSettings(getContext(), ACTION_ID_PERFORMANCE_LOGGING_ENABLED, false);
    }

    public boolean isMiracastAutoDisconnectEnabled() {
        return getBooleanFromGlobalSettings(getContext(), ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE, false);
    }

    /**
     * Delegates to the static form, so the same board check applies here.
     */
    public boolean isDisconnectFromWifiEnabled() {
        return isDisconnectFromWifiEnabled(getContext());
    }

    /**
     * True only on CVTE boards whose key is stored as 1; on any other board the && short-circuits
     * and the key is not read.
     */
    public static boolean isDisconnectFromWifiEnabled(Context context) {
        final boolean isDisconnectFromWifiEnabled = KappIQBoardUtils.isCVTEBoard()
                && getBooleanFromGlobalSettings(context, ACTION_ID_MIRACAST_DISCONNECT_WIFI, false);
        Log.d(TAG, "isDisconnectFromWifiEnabled:" + isDisconnectFromWifiEnabled);
        return isDisconnectFromWifiEnabled;
    }

    /**
     * Writes the setting and notifies the Reflector only when the stored value differs from the
     * requested one, so repeated calls with the same value do nothing. Returns true for either
     * value, and false only for a protocol with no settings key.
     */
    private boolean enableProtocol(boolean enable, SmartBoardConfiguration.Protocol protocol) {
        String prefsKey = prefsKeyForProtocol(protocol);
        if (prefsKey != null) {
            if (isProtocolEnabled(protocol) != enable) {
                setBooleanToGlobalSettings(prefsKey, enable);

                // With no Reflector instance, only the stored value changes and no running service
                // is told.
                if (Reflector.getInstance() != null) {
                    switch (protocol) {
                        case AIRPLAY:
                            Reflector.getInstance().enableAirPlay(enable);
                            break;
                        case CHROMECAST:
                            Reflector.getInstance().enableChromecast(enable);
                            break;
                        case MIRACAST:
                            Reflector.getInstance().enableMiracast(enable);
                            break;
                    }
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Static twin of the instance isProtocolEnabled for callers holding only a Context, with the
     * same defaults.
     */
    public static boolean isProtocolEnabled(Context context, SmartBoardConfiguration.Protocol protocol) {
        String prefsKey = prefsKeyForProtocol(protocol);
        if (prefsKey != null) {
            return getBooleanFromGlobalSettings(context, prefsKey, true);
        }
        return true;
    }

    public static boolean isMiracastAutoDisconnectEnabled(Context context) {
        final boolean isMiracastAutoDisconnectEnabled = getBooleanFromGlobalSettings(context, ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE, false);
        Log.d(TAG, "isMiracastAutoDisconnectEnabled:" + isMiracastAutoDisconnectEnabled);
        return isMiracastAutoDisconnectEnabled;
    }

    public static boolean isPerformanceLoggingEnabled(Context context, boolean isHammertime) {
        return getBooleanFromGlobalSettings(context, ACTION_ID_PERFORMANCE_LOGGING_ENABLED, false);
    }

    public static boolean isPermissionRequired(Context context) {
        return getBooleanFromGlobalSettings(context, PROMPT_BEFORE_SCREEN_SHARE, false);
    }

    /**
     * Maps each protocol to its global key, which is also its field id. Any other protocol logs an
     * error and yields null, which the readers treat as enabled and enableProtocol reports as
     * false.
     */
    private static String prefsKeyForProtocol(SmartBoardConfiguration.Protocol protocol) {
        switch (protocol) {
            case AIRPLAY:
                return ACTION_ID_AIRPLAY_ENABLED;
            case CHROMECAST:
                return ACTION_ID_CHROMECAST_ENABLED;
            case MIRACAST:
                return ACTION_ID_MIRACAST_ENABLED;
        }

        Log.e(TAG, "prefsKeyForProtocol: unexpected protocol");
        return null;
    }

    /**
     * Miracast tuning values come from the advanced settings provider, not Settings.Global; null
     * means the entry could not be read.
     */
    public static Integer getMiracastMaxBitrate(Context context) {
        return getIntFromCP(context, MIRACAST_MAX_BITRATE_URI);
    }

    public static Integer getMiracastLatencyAudio(Context context) {
        return getIntFromCP(context, MIRACAST_LATENCY_AUDIO_URI);
    }

    public static Integer getMiracastLatencyVideo(Context context) {
        return getIntFromCP(context, MIRACAST_LATENCY_VIDEO_URI);
    }

    public static Float getMiracastIDRRequestWindow(Context context) {
        return getFloatFromCP(context, MIRACAST_IDR_REQUEST_WINDOW_URI);
    }

    /**
     * Reads column index 1 of the first row as an int. Returns null for a null cursor, an empty
     * cursor or a SecurityException, so callers can tell "not available" from 0. The cursor is
     * closed on both the row and no-row paths.
     */
    private static Integer getIntFromCP(Context context, String spUri) {
        try {
            final Uri uri = Uri.parse(spUri);
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int value = cursor.getInt(1);
                    cursor.close();
                    return value;
                } else {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "CP couldn't not be read: " + spUri, e);
        }

        return null;
    }

    /**
     * Unlike the index-based readers, looks up the column named "value" and treats only the exact
     * string "true" as true. A missing row, a missing column or an IllegalArgumentException keeps
     * defVal, and the finally block closes any cursor.
     */
    private static boolean readBoolValue(Context context, String uri, boolean defVal) {
        Cursor cursor = null;
        boolean result = defVal;
        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(uri), null, null, null, null);

            if (cursor!= null && cursor.moveToFirst()) {
                final int valueStringCol = cursor.getColumnIndex("value");
                if (valueStringCol >= 0) {
                    result = "true".equals(cursor.getString(valueStringCol));
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed read value key: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Same shape as getIntFromCP, but reads column 1 as a float.
     */
    private static Float getFloatFromCP(Context context, String spUri) {
        try {
            final Uri uri = Uri.parse(spUri);
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final float value = cursor.getFloat(1);
                    cursor.close();
                    return value;
                } else {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "CP couldn't not be read: ", e);
        }

        return null;
    }

    /**
     * Only a stored 1 reads as true; an unset key yields def, and any other stored number, for
     * example 2, reads as false.
     */
    private static boolean getBooleanFromGlobalSettings(Context context, String prefsKey, boolean def) {
        return Settings.Global.getInt(context.getContentResolver(), prefsKey, def ? 1 : 0) == 1;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean useWebPlayer(Context context) {
        boolean isWebPlayerEnable = getBooleanFromGlobalSettings(context, ACTION_USE_WEB_PLAYER, true);
        Log.d(TAG, "UseWebPlayer " + isWebPlayerEnable);
        return isWebPlayerEnable;
    }

    /**
     * Only CVTE boards query the advanced settings entry; every other board returns false without
     * a lookup.
     */
    public static boolean isRestartWiFiAfterMiracastAllowed(Context context) {
        if (KappIQBoardUtils.isCVTEBoard()) {
            final boolean isRestartWiFiAfterMiracastAllowed = readBoolValue(context, MIRACAST_RESTART_WIFI, false);
            Log.d(TAG, "isRestartWiFiAfterMiracastAllowed: " + isRestartWiFiAfterMiracastAllowed);
            return isRestartWiFiAfterMiracastAllowed;
        }
        return false;
    }

    /**
     * Any nonzero value counts as enabled here, unlike getBooleanFromGlobalSettings, which needs
     * exactly 1.
     */
    public boolean isDeveloperEnabled() {
        final boolean isDevEnable = Settings.Global.getInt(getContext().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0) != 0;
        Log.d(TAG, "Dev mode is avalaible: " + isDevEnable);
        return isDevEnable;
    }

    /**
     * Defaults to true when unset, matching the withDefault(true) given to its developer field in
     * onCreate.
     */
    public static boolean restartAfterBonjourFailure(Context context) {
       return getBooleanFromGlobalSettings(context, ACTION_ID_RESTART_ON_BONJOURE_FAILURE, true);
    }

    @Override
    protected int getPriorityInCategory() {
        return PROVIDER_PRIORITY_IN_CATEGORY;
    }
}
