/*
 * Works out Command Bar defaults once, at construction, from the app's and the current activity's
 * manifest metadata plus a global system setting. For each metadata key, an activity entry takes
 * priority over an application entry, and the values become a behavior and a theme name. isVisible
 * and isMinimizable derive from the behavior alone. The minimize setting drives
 * isMinimizeSupported and also turns a MINIMIZE behavior into SHIFT when minimize is off.
 */
package com.norletor.commoncommandbar.persistence;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.commoncommandbar.ipc.IPCValues;
import com.norletor.commoncommandbar.themes.ThemeValues;

import java.util.Locale;

/**
 * This class stores Common Command Bar default value, retrieved from metadata
 */
public class DefaultValues {

    private static final String TAG = "DefaultValues";

    private static final String CCB_METADATA_BEHAVIOR = "com.norletor.commoncommandbar.behavior";
    private static final String CCB_METADATA_THEME = "com.norletor.commoncommandbar.theme";

    private static final String CCB_MINIMIZE_ENABLED = "Command Bar minimize for external apps";
    private static final int CCB_MINIMIZE_ENABLED_DEFAULT = 0;
    private boolean minimizeSupported;

    private IPCValues.BehaviorManifestValues behavior;
    private String theme;

    public DefaultValues(Context context) {

        Bundle appMetaData = getAppMetaData(context);
        Bundle activityMetaData = getActivityMetaData(context);

        // Must run before readBehavior, which reads minimizeSupported to decide whether MINIMIZE
        // is replaced by SHIFT.
        minimizeSupported = readMinimizeSupportedSetting(context);
        behavior = readBehavior(appMetaData, activityMetaData);
        theme = readTheme(appMetaData, activityMetaData);
        // behavior is never null here, since readBehavior starts from MINIMIZE and only ever
        // replaces it with an enum constant.
        Log.d(TAG,"Defaults: behavior = " + behavior.name() + " theme = " + theme);
    }

    public IPCValues.BehaviorManifestValues getBehavior() {
        return behavior;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * False for HIDE and MINIMIZE, and true for any other behavior, such as SHIFT.
     */
    public boolean isVisible(){
        return !(IPCValues.BehaviorManifestValues.HIDE.equals(behavior) || IPCValues.BehaviorManifestValues.MINIMIZE.equals(behavior));
    }

    public boolean isMinimizable(){
        return IPCValues.BehaviorManifestValues.MINIMIZE.equals(behavior);
    }

    public boolean isMinimizeSupported(){
        return minimizeSupported;
    }

    private Bundle getAppMetaData(Context context){

        // Stays null if the package lookup fails. metaData itself may also be null, and
        // getMetaDataValue handles both cases.
        Bundle appMetaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            appMetaData = appInfo.metaData;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        return appMetaData;

    }


    private Bundle getActivityMetaData(Context context){

        Bundle activityMetaData = null;

        // Only an Activity context has activity metadata. Any other context returns null, which
        // leaves application metadata as the only source.
        if (context instanceof  Activity) {
            Activity activity = (Activity) context;
            ComponentName name = activity.getComponentName();

            try {
                ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
                activityMetaData = activityInfo.metaData;

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.toString());
            }
        }

        return activityMetaData;

    }


    /**
     * The activity value wins over the application value: with app hide and activity shift, the
     * result is shift. Returns null when neither bundle has the key.
     */
    private String getMetaDataValue(Bundle appMetaData, Bundle activityMetaData, String metaKey){

        if ((activityMetaData != null) && (activityMetaData.containsKey(metaKey))){
            return activityMetaData.getString(metaKey);
        } else if ((appMetaData != null) && (appMetaData.containsKey(metaKey))){
            return appMetaData.getString(metaKey);
        }

        return null;
    }

    private IPCValues.BehaviorManifestValues readBehavior(Bundle appMetaData, Bundle activityMetaData) {

        // Used when no usable metadata is present or the value names no enum constant.
        IPCValues.BehaviorManifestValues result = IPCValues.BehaviorManifestValues.MINIMIZE;

        try {
            String metaValue = getMetaDataValue(appMetaData, activityMetaData, CCB_METADATA_BEHAVIOR);
            if (!TextUtils.isEmpty(metaValue)) {
                // Uppercased with a fixed English locale so that minimize or Minimize matches the
                // enum names whatever the device locale. An unknown name makes valueOf throw
                // IllegalArgumentException, which keeps the current result.
                result = IPCValues.BehaviorManifestValues.valueOf(metaValue.toUpperCase(Locale.ENGLISH));
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        // With the setting off, MINIMIZE from metadata or from the default becomes SHIFT.
        // isVisible then returns true and isMinimizable returns false.
        if (!minimizeSupported && IPCValues.BehaviorManifestValues.MINIMIZE.equals(result)){
            result = IPCValues.BehaviorManifestValues.SHIFT;
        }

        return result;
    }


    private String readTheme(Bundle appMetaData, Bundle activityMetaData) {
        try {

            String metaValue = getMetaDataValue(appMetaData, activityMetaData, CCB_METADATA_THEME);
            if (!TextUtils.isEmpty(metaValue)) {
                // The key is uppercased before lookup. Unknown, empty or missing values fall back
                // to THEME_DARK.
                String metaValueUpper = metaValue.toUpperCase(Locale.ENGLISH);
                if (ThemeValues.standartThemesFromManifest.containsKey(metaValueUpper)){
                    return ThemeValues.standartThemesFromManifest.get(metaValueUpper);
                }

            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        return ThemeValues.THEME_DARK;
    }

    private boolean readMinimizeSupportedSetting(Context context){

        // Any non-zero value counts as supported, so 1 or 2 gives true, while 0 or an absent
        // setting gives false.
        return Settings.Global.getInt(
                context.getApplicationContext().getContentResolver(), CCB_MINIMIZE_ENABLED,
                CCB_MINIMIZE_ENABLED_DEFAULT) != 0;
    }


}
