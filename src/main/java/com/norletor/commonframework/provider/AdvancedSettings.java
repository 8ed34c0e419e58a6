package com.norletor.commonframework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * <p>Utility methods to manage Advanced Settings.
 */
public final class AdvancedSettings {
    /**
     * These strings are the stored keys in the provider. Renaming one leaves values saved under
     * the old key unreadable, and reads fall back to the caller's default.
     */
    public static final String FIELD_BOARD_NAME = "Board name";
    public static final String FIELD_COUNTRY = "Country";
    public static final String FIELD_CLEAN_UP_POLICY = "board_reset_policy_key";
    public static final String FIELD_RESET_BROWSER = "browser_reset_key";
    public static final String FIELD_RESET_OTHER_APPS = "other_app_reset_key";
    public static final String FIELD_SHARE_DATA_USAGE = "kapp_share_usage_data";
    public static final String FIELD_SHORT_UPDATE_TESTING = "Short Update Testing Mode";
    public static final String FIELD_SMALL_UPDATE_DIALOG_DELAY = "Small update dialog delay";
    public static final String FIELD_SELECTED_UPDATE_CHANNEL = "Channel";
    public static final String FIELD_ENABLE_ALPHA_CHANNEL = "Enable alpha channel";
    public static final String FIELD_MIXPANEL_TOKEN = "Mixpanel repo";
    public static final String FIELD_MIXPANEL_USER_ID = "Mixpanel Userid";
    /**
     * This key is read from Settings.Global, not from the Advanced Settings provider.
     */
    private static final String MIXPANEL_OLD_USER_ID = "Old Mixpanel Userid";
    public static final String FIELD_SHOW_ALL_APPS = "Show all installed apps in apps library";
    public static final String FIELD_ALLOW_MANUAL_APPS_INSTALLATION = "Allow manual installation of apps";
    public static final String FIELD_CHROMIUM_FULLSCREEN_VIDEO = "chromium_fullscreen_video";
    public static final String FIELD_WEBSERVICE_SUBDOMAIN = "Set webservice subdomain";
    public static final String FIELD_MAGIC_PEN_ENABLED_KEY = "magic_pen_enabled";
    public static final String FIELD_SPOTLIGHT_ENABLED_KEY = "spotlight_enabled";
    public static final String FIELD_WHITEBOARD_LIBRARY_STATE = "Enable library";
    public static final String FIELD_ENABLE_SHARED_WHITEBOARD = "Enable Shared Whiteboard";
    public static final String LOBBY_SETTING_RETENTION_POLICY = "Retention policy";


    public static final int CLEANUP_POLICY_MANUALLY = -1;
    public static final int CLEANUP_POLICY_DISABLED = -2;
    public static final int MIN_BOARD_NAME_LENGTH = 1;
    public static final int MAX_BOARD_NAME_LENGTH = 32;

    private static final boolean DEBUG = false;
    private static final String TAG = "AdvancedSettings";
    /**
     * Every field is read or written as its own URI under this provider, with the key appended as
     * the last path segment.
     */
    private static final Uri BASE_URI = Uri.parse("content://smart.settings.advanced.AdvancedSettingsProvider");

    /**
     * Local method to return specific Uri from a key String
     */
    public static Uri buildFieldUri(String key) {
        return Uri.withAppendedPath(BASE_URI, key);
    }

    /**
     * Checks given board name before changing
     *
     * @param boardName
     * @return true if the name length is valid
     */
    public static boolean isValidBoardName(String boardName) {
        // The bounds are inclusive and count UTF-16 chars. For example, "" fails, a 32-char name
        // passes, a 33-char name fails and null fails. Whitespace-only names pass.
        return boardName != null && boardName.length() >= MIN_BOARD_NAME_LENGTH && boardName.length() <= MAX_BOARD_NAME_LENGTH;
    }

    /**
     * Reads board name from Advanced Settings
     *
     * @param defValue default value if string is not available in settings
     * @return board name, or defValue if not available
     */
    public static String getBoardName(Context context, String defValue) {
        return readValue(context, FIELD_BOARD_NAME, defValue);
    }

    /**
     * Updates board name in board name field and checks if it has correct length
     *
     * @return false if value fails the length test or the update fails
     */
    public static boolean setBoardName(Context context, String value) {
        // An invalid name never reaches the provider, so an earlier stored name stays in place.
        if (isValidBoardName(value)) {
            return updateValue(context, FIELD_BOARD_NAME, value);
        }
        return false;
    }

    /**
     * Reads Country setting from Advanced Settings
     *
     * @param defValue default value if string is not available in settings
     * @return country setting
     */
    public static String getCountry(Context context, String defValue) {
        return readValue(context, FIELD_COUNTRY, defValue);
    }

    /**
     * Updates Country setting
     *
     * @return true if successful
     */
    public static boolean setCountry(Context context, String value) {
        return updateValue(context, FIELD_COUNTRY, value);
    }

    /**
     * Reads whether sharing of usage data is enabled
     *
     * @param defValue default value if string is not available in settings
     * @return true if usage data is shared
     */
    public static boolean isShareDataUsageEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_SHARE_DATA_USAGE, defValue);
    }

    /**
     * Updates whether sharing of usage data is enabled
     *
     * @return true if successful
     */
    public static boolean setShareDataUsageEnabled(Context context, boolean value) {
        return updateValue(context, FIELD_SHARE_DATA_USAGE, value);
    }

    /**
     * Reads cleanup policy from Advanced Settings
     *
     * @param defValue default value if string is not available in settings
     * @return cleanup policy, -1 means "manually" and -2 means disable auto cleanup
     */
    public static int getCleanupPolicy(Context context, int defValue) {
        // Besides CLEANUP_POLICY_MANUALLY (-1) and CLEANUP_POLICY_DISABLED (-2), this returns
        // whatever integer is stored, and a non-numeric stored value gives defValue.
        return readIntValue(context, FIELD_CLEAN_UP_POLICY, defValue);
    }

    /**
     * Updates the cleanup policy setting
     *
     * @param value int value
     * @return true if successful
     */
    public static boolean setCleanupPolicy(Context context, int value) {
        // This is written through the integer path, while getCleanupPolicy reads it back as text
        // and parses it.
        return updateIntValue(context, FIELD_CLEAN_UP_POLICY, value);
    }

    /**
     * Reads browser reset policy setting
     *
     * @param defValue default value if string is not available in settings
     * @return true if policy is enabled
     */
    public static boolean isResetBrowser(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_RESET_BROWSER, defValue);
    }

    /**
     * Updates browser reset policy setting
     *
     * @return true if successful
     */
    public static boolean setResetBrowser(Context context, boolean value) {
        return updateValue(context, FIELD_RESET_BROWSER, value);
    }

    /**
     * Reads reset policy setting for other apps
     *
     * @param defValue default value if string is not available in settings
     * @return true if enabled
     */
    public static boolean isResetOtherApps(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_RESET_OTHER_APPS, defValue);
    }

    /**
     * Updates reset policy setting for other apps
     *
     * @return true if successful
     */
    public static boolean setResetOtherApps(Context context, boolean value) {
        return updateValue(context, FIELD_RESET_OTHER_APPS, value);
    }

    /**
     * Reads Webservice subdomain
     *
     * @param defValue default value if string is not available in settings
     * @return subdomain string
     */
    public static String getWebserviceSubdomain(Context context, String defValue) {
        return readValue(context, FIELD_WEBSERVICE_SUBDOMAIN, defValue);
    }

    /**
     * Reads short update testing mode flag
     *
     * @param defValue default value if string is not available in settings
     * @return true if enabled
     */
    public static boolean isShortUpdateTestingEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_SHORT_UPDATE_TESTING, defValue);
    }

    /**
     * Reads the delay before the dialog of small updates is shown
     *
     * @param defValue default value if string is not available in settings
     * @return delay
     */
    public static int getSmallUpdateDialogDelay(Context context, int defValue) {
        return readIntValue(context, FIELD_SMALL_UPDATE_DIALOG_DELAY, defValue);
    }

    /**
     * Reads select update channel value
     *
     * @param defValue default value if string is not available in settings
     * @return channel idx
     */
    public static int getSelectedUpdateChannel(Context context, int defValue) {
        return readIntValue(context, FIELD_SELECTED_UPDATE_CHANNEL, defValue);
    }

    /**
     * Updates which channel is used for updates
     *
     * @param idx
     * @return true if successful
     */
    public static boolean setSelectedUpdateChannel(Context context, int idx) {
        return updateIntValue(context, FIELD_SELECTED_UPDATE_CHANNEL, idx);
    }

    /**
     * Reads alpha channel flag
     *
     * @param defValue default value if string is not available in settings
     * @return true if enabled
     */
    public static boolean isUpdateAlphaChannelEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_ENABLE_ALPHA_CHANNEL, defValue);
    }

    /**
     * Reads mixpanel token
     *
     * @param defValue default value if string is not available in settings
     * @return mixpanel token is returned
     */
    public static String getMixpanelTooken(Context context, String defValue) {
        return readValue(context, FIELD_MIXPANEL_TOKEN, defValue);
    }

    /**
     * Reads mixpanel new user id
     */
    public static String getMixpanelUserId(Context context, String defValue) {
        return readValue(context, FIELD_MIXPANEL_USER_ID, defValue);
    }

    /**
     * Reads mixpanel old user id
     */
    public static String getOldMixpanelUserId(Context context) {
        // No default applies here. When the key is unset, the result is whatever Settings.Global
        // returns for a missing entry.
        return Settings.Global.getString(context.getContentResolver(), MIXPANEL_OLD_USER_ID);
    }

    /**
     * Reads flag to show all apps in app library
     *
     * @param defValue default value if string is not available in settings
     * @return true if all apps should be shown in application library
     */
    public static boolean isAllAppsInLibraryShown(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_SHOW_ALL_APPS, defValue);
    }

    /**
     * Updates the field to show all apps in app library
     *
     * @return true if successful
     */
    public static boolean setShowAllAppsInLibrary(Context context, boolean value) {
        return updateValue(context, FIELD_SHOW_ALL_APPS, value);
    }


    /**
     * Reads flag to allow manual apps installation by user
     *
     * @param defValue default value if string is not available in settings
     * @return true if manual apps installation should be allowed by the user from ui
     */
    public static boolean isManualAppsInstallationAllowed(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_ALLOW_MANUAL_APPS_INSTALLATION, defValue);
    }

    /**
     * Updates the field allowing manual apps installation by the user
     *
     * @return true if successful
     */
    public static boolean allowManualAppsInstallation(Context context, boolean value) {
        return updateValue(context, FIELD_ALLOW_MANUAL_APPS_INSTALLATION, value);
    }

    /**
     * Reads flag to enable whiteboard library
     *
     * @param defValue default value if string is not available in settings
     * @return true if whiteboard library is enabled
     */
    public static boolean isWhiteboardLibraryEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_WHITEBOARD_LIBRARY_STATE, defValue);
    }

    /**
     * Gets whiteboard retention policy duration in days
     *
     * @return retention policy duration "in days".
     */
    public static String getRetentionPolicyDays(Context context) {
        // The raw stored string is returned unparsed, and "" means the setting is absent.
        return readValue(context, LOBBY_SETTING_RETENTION_POLICY, "");
    }

    /**
     * Updates whiteboard library enable field
     *
     * @return true if successful
     */
    public static boolean setWhiteboardLibraryEnabled(Context context, boolean value) {
        return updateValue(context, FIELD_WHITEBOARD_LIBRARY_STATE, value);
    }

    /**
     * Reads magic pen enabled value
     *
     * @param defValue default magic pen status
     * @return true if magic pen is enabled
     */
    public static boolean getMagicPenEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_MAGIC_PEN_ENABLED_KEY, defValue);
    }

    /**
     * Update magic pen enabled field
     *
     * @param value   enables magic pen if set true
     * @return is successful
     */
    public static boolean setMagicPenEnabled(Context context, boolean value) {
        return updateValue(context, FIELD_MAGIC_PEN_ENABLED_KEY, value);
    }

    /**
     * Reads spotlight enabled value
     *
     * @param defValue default spotlight status
     * @return true if spotlight is enabled
     */
    public static boolean getSpotlightEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_SPOTLIGHT_ENABLED_KEY, defValue);
    }

    /**
     * Update spotlight enabled field
     *
     * @param value   enables spotlight if set true
     * @return successful
     */
    public static boolean setSpotlightEnabled(Context context, boolean value) {
        return updateValue(context, FIELD_SPOTLIGHT_ENABLED_KEY, value);
    }

    /**
     * Returns whether Shared Whiteboard was enabled or disabled
     *
     * @param defValue default value if shared whiteboard option is undefined
     * @return true if shared whiteboard is enabled
     */
    public static boolean isSharedWhiteboardEnabled(Context context, boolean defValue) {
        return readBoolValue(context, FIELD_ENABLE_SHARED_WHITEBOARD, defValue);
    }

    /**
     * Updates shared whiteboards functionality to enable/disable it
     *
     * @return true if successful
     **/
    public static boolean setSharedWhiteboardEnabled(Context context, boolean value) {
        return updateValue(context, FIELD_ENABLE_SHARED_WHITEBOARD, value);
    }

    /**
     * Local query method. Reads a string value, or returns the given default.
     */
    private static String readValue(Context context, String key, String value) {
        // The default is returned when the cursor is null or empty, when it has no "value" column,
        // or when the query throws IllegalArgumentException. Only the first row is read. Other
        // exception types propagate to the caller.
        Cursor c = null;
        String newValue = value;
        try {
            c = context.getContentResolver().query(
                    buildFieldUri(key),
                    null,
                    null,
                    null,
                    null);
            if (c != null && c.moveToFirst()) {
                final int idx = c.getColumnIndex("value");
                if (idx >= 0) {
                    newValue = c.getString(idx);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed read value key: " + key, e);
        } finally {
            // The cursor is closed on every path, including when the query or read throws.
            if (c != null) {
                c.close();
            }
        }
        return newValue;
    }

    /**
     * Local query method. Reads a boolean value, or returns the given default.
     */
    private static boolean readBoolValue(Context context, String key, boolean value) {
        Cursor c = null;
        boolean newValue = value;
        try {
            c = context.getContentResolver().query(
                    buildFieldUri(key),
                    null,
                    null,
                    null,
                    null);
            if (c != null && c.moveToFirst()) {
                final int idx = c.getColumnIndex("value");
                if (idx >= 0) {
                    // Only the exact string "true" reads as true. A stored "TRUE", "1" or "yes"
                    // reads as false, not as the default, because the default applies only when
                    // the row or column is missing.
                    newValue = "true".equals(c.getString(idx));
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed read value key: " + key, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return newValue;
    }

    /**
     * Local query method. Reads an integer value, or returns the given default.
     */
    private static int readIntValue(Context context, String key, int value) {
        Cursor c = null;
        // newValue keeps the default until parseInt succeeds, so a stored "12a" or an empty string
        // returns the default.
        int newValue = value;
        try {
            c = context.getContentResolver().query(
                    buildFieldUri(key),
                    null,
                    null,
                    null,
                    null);
            if (c != null && c.moveToFirst()) {
                final int idx = c.getColumnIndex("value");
                if (idx >= 0) {
                    // NumberFormatException is an IllegalArgumentException and is handled below
                    newValue = Integer.parseInt(c.getString(idx));
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed read value key: " + key, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return newValue;
    }

    /**
     * Local method to update string value
     */
    private static boolean updateValue(Context context, String key, Object stringValue) {
        try {
            ContentValues values = new ContentValues();
            // String.valueOf writes booleans as "true" or "false", which matches the check in
            // readBoolValue. A null argument is stored as the text "null".
            values.put(key, String.valueOf(stringValue));
            // The number of updated rows is ignored. A true result means only that no
            // IllegalArgumentException was thrown, not that a row changed. Other exception types
            // propagate.
            context.getContentResolver().update(buildFieldUri(key), values, null, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed update value key: " + key, e);
            return false;
        }
        return true;
    }

    /**
     * Local method to update integer value
     */
    private static boolean updateIntValue(Context context, String key, int intValue) {
        try {
            ContentValues values = new ContentValues();
            // The value is put as an Integer, not a string. The read side still gets it through
            // getString and parses it, so both forms must stay parseable.
            values.put(key, intValue);
            context.getContentResolver().update(buildFieldUri(key), values, null, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed update value key: " + key, e);
            return false;
        }
        return true;
    }
}
