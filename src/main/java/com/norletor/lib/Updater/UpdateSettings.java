/*
 * Reads and writes the system updater's settings and status for other components. Most values live
 * at single-key paths under the updater content provider; the selected channel goes through
 * AdvancedSettings instead, and auto firmware recovery goes through a system property. Each getter
 * opens a Cursor and reads the first row, or every row for firmware lists. It closes the cursor in
 * a finally block and falls back to a default when the cursor is null, has no rows or lacks a
 * column. The channel getters chain: getSelectedChannel defers to getSystemChannel, which in turn
 * falls back to STABLE.
 */
package com.norletor.lib.Updater;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SysProperties;
import android.util.Log;

import com.norletor.commonframework.provider.AdvancedSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UpdateSettings {
    private static final String TAG = "UpdateSettings";

    /**
     * The protected constructor keeps outside callers from creating instances while still allowing
     * subclasses; everything is reached through static members.
     */
    protected UpdateSettings() { }

    public static final String UPDATER_PROVIDER_AUTHORITY = "com.norletor.kappsystemupdater.updater_provider";
    /**
     * Each URI below except SELECTED_CHANNEL_URI appends its key to this base as one path segment,
     * for example AutoUpdateDelay for AUTO_UPDATE_DELAY_URI.
     */
    public static final Uri UPDATER_PROVIDER_URI = Uri.parse("content://" + UPDATER_PROVIDER_AUTHORITY);

    public static final String SELECTED_CHANNEL_KEY = "Channel";
    /**
     * Built by AdvancedSettings rather than appended to the updater provider base.
     */
    public static final Uri SELECTED_CHANNEL_URI = AdvancedSettings.buildFieldUri(SELECTED_CHANNEL_KEY);

    public static final String AUTO_UPDATE_ENABLED_KEY = "AutoUpdateEnabled";
    public static final Uri AUTO_UPDATE_ENABLED_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, AUTO_UPDATE_ENABLED_KEY);

    public static final String AUTO_UPDATE_DELAY_KEY = "AutoUpdateDelay";
    public static final Uri AUTO_UPDATE_DELAY_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, AUTO_UPDATE_DELAY_KEY);

    public static final String SYSTEM_CHANNEL_KEY = "SystemUpdateChannel";
    public static final Uri SYSTEM_CHANNEL_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, SYSTEM_CHANNEL_KEY);

    public static final String PART_NUMBER_HW_REV_KEY = "PartNumberHwKey";
    public static final Uri PART_NUMBER_HW_REV_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, PART_NUMBER_HW_REV_KEY);

    public static final String UPDATER_STATE_KEY = "UpdaterState";
    public static final Uri UPDATER_STATE_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, UPDATER_STATE_KEY);

    public static final String UPDATER_STATUS_KEY = "UpdaterStatus";
    public static final Uri UPDATER_STATUS_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, UPDATER_STATUS_KEY);

    public static final String DAY_ONE_STATUS_KEY = "DayOneUpdateStatus";
    public static final Uri DAY_ONE_STATUS_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, DAY_ONE_STATUS_KEY);

    public static final String FIRMWARE_LIST_KEY = "FirmwareList";
    public static final Uri FIRMWARE_LIST_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, FIRMWARE_LIST_KEY);

    public static final String FIRMWARE_VERSIONS_KEY = "FirmwareVersions";
    public static final Uri FIRMWARE_VERSIONS_URI = Uri.withAppendedPath(UPDATER_PROVIDER_URI, FIRMWARE_VERSIONS_KEY);

    /**
     * Column names that the helpers below look up by name in provider rows; a row lacking the
     * column is skipped, not treated as an error.
     */
    public static final String COLUMN_FIRMWARE_ID = "firmware_id";
    public static final String COLUMN_FIRMWARE_VERSION = "firmware_version";
    public static final String COLUMN_REQUIRED = "required";

    /**
     * UNKNOWN's integer is passed as the default, so an unset value and a stored UNKNOWN both take
     * the fallback to getSystemChannel, which replaces UNKNOWN with STABLE.
     */
    public static Channel getSelectedChannel(Context context) {
        Channel selectedChannel = Channel.fromInteger(AdvancedSettings.getSelectedUpdateChannel(context, Channel.UNKNOWN.getIntegerValue()));
        if (selectedChannel == Channel.UNKNOWN) {
            Log.d(TAG, "Selected channel is UNKNOWN. Use system channel");
            selectedChannel = getSystemChannel(context);
        }
        Log.d(TAG, "selectedChannel " + selectedChannel);
        return selectedChannel;
    }

    /**
     * UNKNOWN is refused up front because getSelectedChannel would read it back as unset;
     * otherwise the result comes straight from AdvancedSettings.
     */
    public static boolean setSelectedChannel(Context context, Channel channel) {
        if (channel == Channel.UNKNOWN) {
            Log.w(TAG, "Can't set selected channel to UNKNOWN");
            return false;
        }
        return AdvancedSettings.setSelectedUpdateChannel(context, channel.getIntegerValue());
    }

    /**
     * Reads column 0 of the first row as the channel integer. A null cursor, an empty result or a
     * value that maps to UNKNOWN all end as STABLE.
     */
    public static Channel getSystemChannel(Context context) {
        Channel systemChannel = Channel.UNKNOWN;
        Cursor c = context.getContentResolver().query(SYSTEM_CHANNEL_URI, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    systemChannel = Channel.fromInteger(c.getInt(0));
                }
            } finally {
                c.close();
            }
        }
        if (systemChannel == Channel.UNKNOWN) {
            systemChannel = Channel.STABLE;
            Log.d(TAG, "System channel is UNKNOWN. Using STABLE");
        }
        Log.d(TAG, "systemChannel " + systemChannel);
        return systemChannel;
    }

    public static boolean setSystemChannel(Context context, Channel channel) {
        if (channel == Channel.UNKNOWN) {
            Log.w(TAG, "Can't set system channnel to UNKNOWN");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(SYSTEM_CHANNEL_KEY, channel.getIntegerValue());
        // The row count from update is not used; the method returns true whenever the channel was
        // not UNKNOWN.
        context.getContentResolver().update(SYSTEM_CHANNEL_URI, values, null, null);
        Log.d(TAG, "setSystemChannel " + channel);
        return true;
    }

    /**
     * Returns 0 when there is no cursor or no row, so a caller cannot tell a missing value from a
     * stored 0.
     */
    public static int getPartNumberAndHwRev(Context context) {
        int partNumberHwRev = 0;
        Cursor c = context.getContentResolver().query(PART_NUMBER_HW_REV_URI, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    partNumberHwRev = c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return partNumberHwRev;
    }

    /**
     * Unlike the channel getters, this catches IllegalArgumentException and returns defaultVal in
     * that case, as well as for a null or empty cursor. The early return inside try still closes
     * the cursor through finally.
     */
    public static int getAutoUpdateDelay(Context context, int defaultVal) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(AUTO_UPDATE_DELAY_URI, null, null, null, null);
            if (c != null && c.moveToFirst()) return c.getInt(0);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed read auto update delay: ", e);
        } finally {
            if (c != null) c.close();
        }
        return defaultVal;
    }

    public static boolean setAutoUpdateDelay(Context context, int delay) {
        try {
            ContentValues values = new ContentValues(1);
            values.put(AUTO_UPDATE_DELAY_KEY, delay);
            context.getContentResolver().update(AUTO_UPDATE_DELAY_URI, values, null, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed set enable auto update: ", e);
            return false;
        }
        return true;
    }

    /**
     * Defaults to true, so auto update stays on unless a first row is returned.
     * Boolean.parseBoolean yields true only for "true" in any letter case, so null or any other
     * text reads as disabled.
     */
    public static boolean isEnableAutoUpdate(Context context) {
        boolean enabled = true;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(AUTO_UPDATE_ENABLED_URI, null, null, null, null);
            if (c != null && c.moveToFirst()) enabled = Boolean.parseBoolean(c.getString(0));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed read enable auto update: ", e);
        } finally {
            if (c != null) c.close();
        }
        return enabled;
    }

    public static boolean setEnableAutoUpdate(Context context, boolean enable) {
        try {
            ContentValues values = new ContentValues(1);
            // Written as a Boolean in ContentValues but read back by isEnableAutoUpdate as a
            // string through parseBoolean.
            values.put(AUTO_UPDATE_ENABLED_KEY, enable);
            context.getContentResolver().update(AUTO_UPDATE_ENABLED_URI, values, null, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed set enable auto update: ", e);
            return false;
        }
        return true;
    }

    /**
     * defaultValue is returned when there is no row, and it is also handed to
     * UpdateState.fromString along with the stored string.
     */
    public static UpdateState getUpdaterState(Context context, UpdateState defaultValue) {
        UpdateState state = defaultValue;
        Cursor c = context.getContentResolver().query(UPDATER_STATE_URI, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    state = UpdateState.fromString(c.getString(0), defaultValue);
                }
            } finally {
                c.close();
            }
        }
        return state;
    }

    /**
     * A first row is passed to UpdateStatus.Builder to populate the status. Otherwise the result
     * comes from a no-argument builder.
     */
    public static UpdateStatus getUpdaterStatus(Context context) {
        Cursor c = context.getContentResolver().query(UPDATER_STATUS_URI, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return new UpdateStatus.Builder(c).build();
                }
            } finally {
                c.close();
            }
        }
        return new UpdateStatus.Builder().build();
    }

    public static boolean setUpdaterStatus(Context context, UpdateStatus status) {
        ContentValues values = new ContentValues();
        status.writeContentValues(values);
        // update reports how many rows changed, and zero becomes false, so a write the provider
        // did not apply shows up to the caller.
        return context.getContentResolver().update(UPDATER_STATUS_URI, values, null, null) != 0;
    }

    public static boolean isDayOneUpdateRequired(Context context) {
        boolean updateRequired = false;
        Cursor c = context.getContentResolver().query(DAY_ONE_STATUS_URI, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(COLUMN_REQUIRED);
                    if (columnIndex != -1) {
                        // Compares against "true" exactly, so "TRUE" counts as not required,
                        // unlike the case-insensitive parse in isEnableAutoUpdate.
                        updateRequired = "true".equals(c.getString(columnIndex));
                    }
                }
            } finally {
                c.close();
            }
        }
        return updateRequired;
    }

    /**
     * Collects firmware_id from every row in cursor order, keeping duplicates (rows 1, 2, 2 give
     * [1, 2, 2]). A null cursor gives an empty list, not null.
     */
    public static Collection<Integer> getFirmwareList(Context context) {
        Collection<Integer> firmwareList = new ArrayList<>();
        Cursor c = context.getContentResolver().query(FIRMWARE_LIST_URI, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        int columnIndex = c.getColumnIndex(COLUMN_FIRMWARE_ID);
                        if (columnIndex != -1) {
                            firmwareList.add(c.getInt(columnIndex));
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return firmwareList;
    }

    public static String getFirmwareVersion(Context context, int firmwareId) {
        String version = null;
        // Passes the id as the only selection argument with a null selection, leaving the
        // filtering to the provider. Only the first returned row is read, and null comes back when
        // there is none.
        Cursor c = context.getContentResolver().query(FIRMWARE_VERSIONS_URI, null, null, new String[]{ String.valueOf(firmwareId) }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(COLUMN_FIRMWARE_VERSION);
                    if (columnIndex != -1) {
                        version = c.getString(columnIndex);
                    }
                }
            } finally {
                c.close();
            }
        }
        return version;
    }

    /**
     * Turns the ids into string selection arguments, for example [4, 6] becomes {"4", "6"}; a null
     * or empty collection sends null arguments instead. Each row with both columns adds an
     * id-to-version entry, so if an id appears twice, the later row wins.
     */
    public static Map<Integer, String> getFirmwareVersions(Context context, Collection<Integer> firmwareIds) {
        Map<Integer, String> firmwareVersions = new HashMap<>();
        // Prepare selection arguments
        String[] selectionArgs = null;
        if (firmwareIds != null && !firmwareIds.isEmpty()) {
            selectionArgs = new String[firmwareIds.size()];
            int i = 0;
            for (Integer firmwareId : firmwareIds) {
                selectionArgs[i] = String.valueOf(firmwareId);
                i++;
            }
        }
        Cursor c = context.getContentResolver().query(FIRMWARE_VERSIONS_URI, null, null, selectionArgs, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        int firmwareIdIndex = c.getColumnIndex(COLUMN_FIRMWARE_ID);
                        int firmwareVersionIndex = c.getColumnIndex(COLUMN_FIRMWARE_VERSION);
                        if (firmwareIdIndex != -1 && firmwareVersionIndex != -1) {
                            firmwareVersions.put(c.getInt(firmwareIdIndex), c.getString(firmwareVersionIndex));
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return firmwareVersions;
    }

    /**
     * Further column names exported for provider rows; none is referenced by this class's methods.
     */
    public static final String COLUMN_SYSTEM_VERSION = "system_version";
    public static final String COLUMN_FIRMWARE_VERSIONS = "firmware_versions";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_PREVIOUS_STATE = "prev_state";
    public static final String COLUMN_CHECK_UPDATE_TIME= "check_update_time";
    public static final String COLUMN_CHECK_UPDATE_STATUS= "check_update_status";
    public static final String COLUMN_PROGRESS= "progress";
    public static final String COLUMN_DOWNLOAD_STATUS= "download_status";

    public static boolean isEnableAutoFirmwareRecovery(Context context) {
        // Reads the persist.auto.fw.recovery system property and treats it as enabled when unset;
        // the context argument is not used.
        return SysProperties.getBoolean("persist.auto.fw.recovery", true);
    }

    public static boolean setEnableAutoFirmwareRecovery(Context context, boolean enable) {
        // Writes the same property and returns whatever SysProperties.setBoolean reports.
        return SysProperties.setBoolean("persist.auto.fw.recovery", enable);
    }
}
