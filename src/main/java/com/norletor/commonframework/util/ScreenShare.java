/*
 * Launches the screen-sharing app and then broadcasts which package was switched to.
 * openScreenShare asks getSelectedAppPackage for a package, which uses a global setting first and
 * otherwise picks one of two known packages if installed. It then starts that package's launch
 * activity and sends the app-switch broadcast to the current user. An empty result from the
 * selection ends the call after logging.
 */
package com.norletor.commonframework.util;

import android.content.Context;
import android.content.Intent;
import android.content.SMARTContext;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SMARTBuild;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.commonframework.ModelType;
import com.norletor.commonframework.SMARTUserHandle;

import java.util.List;

public class ScreenShare {
    private static final String TAG = "ScreenShare";

    private static final String PACKAGE_SMART_MIRROR = "com.norletor.smartmirror";
    private static final String PACKAGE_SMART_SCREENSHARE = "com.norletor.smartscreencast";
    private static final String SELECTED_PACKAGE = "SelectedPackage";
    private static final String INTENT_APP_SWITCH = "com.android.systemui.channels.SWITCHAPP";

    private static String getStringFromSettings(Context context, String key, String defaultValue) {
        String result = Settings.Global.getString(context.getContentResolver(), key);

        // Null and empty strings both count as unset and are replaced by the default.
        result = TextUtils.isEmpty(result) ? defaultValue : result;

        Log.d(TAG, "getSettings: " + key + " ->" + result);

        return result;
    }

    /**
     * A package counts as installed only if it has a launch intent and at least one activity
     * resolves for it with MATCH_DEFAULT_ONLY.
     */
    private static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        Intent screenCastIntent = pm.getLaunchIntentForPackage(pkg);
        if (screenCastIntent == null) return false;

        List<ResolveInfo> infos = pm.queryIntentActivities(screenCastIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return infos.size() > 0;
    }

    private static String getSelectedAppPackage(Context context) {
        String selectedPackage = getStringFromSettings(context, SELECTED_PACKAGE, "");
        if (!TextUtils.isEmpty(selectedPackage)) {
            return selectedPackage;
        }

        // The mirror package is preferred only on that model; otherwise the screencast package is
        // tried.
        if (isPackageInstalled(context, PACKAGE_SMART_MIRROR) && SMARTBuild.MODEL == ModelType.iQM995) {
            return PACKAGE_SMART_MIRROR;
        } else if (isPackageInstalled(context, PACKAGE_SMART_SCREENSHARE)) {
            return PACKAGE_SMART_SCREENSHARE;
        }

        // Reaching here means selectedPackage is empty, which openScreenShare treats as no app to
        // launch.
        return selectedPackage;
    }

    private static void notifyAppSwitchEvent(Context context, String packageName) {
        Intent intent = new Intent(INTENT_APP_SWITCH);
        // The extra key is the same string as the action.
        intent.putExtra(INTENT_APP_SWITCH, packageName);
        context.sendBroadcastAsUser(intent, SMARTUserHandle.CURRENT);
    }

    public static void openScreenShare(Context context, boolean uidCheck) {
        Log.d(TAG, "starting screen share as user.");

        String pkg = getSelectedAppPackage(context);
        if (TextUtils.isEmpty(pkg)) {
            Log.e(TAG, "No selected app package to launch screen cast.");
            return;
        }
        PackageManager pm = context.getPackageManager();
        final Intent screensharelaunchIntent = pm.getLaunchIntentForPackage(pkg);
        if (screensharelaunchIntent != null) {
            Log.d(TAG, " Launch screen casting app on KEYCODE_SCREENSHARE, package  " + pkg);
            // setFlags replaces any flags already on the launch intent, leaving only NEW_TASK,
            // which is required when context is not an Activity.
            screensharelaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When uidCheck is true the activity starts for the current user instead of the
            // context's own user.
            if (uidCheck) {
                SMARTContext.startActivityAsUser(context, screensharelaunchIntent, SMARTUserHandle.CURRENT);
            } else {
                context.startActivity(screensharelaunchIntent);
            }
            // Broadcast only after a launch was attempted, never when no launch intent exists.
            notifyAppSwitchEvent(context, pkg);
        } else {
            Log.e(TAG, "No launch intent for screen cast.");
        }
    }

}
