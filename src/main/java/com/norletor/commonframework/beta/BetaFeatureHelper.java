/*
 * Asks a content provider for one row per feature and turns that row's "enabled" text into a
 * boolean, logging access errors and answering false.
 */
package com.norletor.commonframework.beta;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Reads the board's beta feature switches from the system updater's provider:
 * content://com.norletor.kappsystemupdater.beta/features/&lt;feature&gt;, column "enabled".
 */
public final class BetaFeatureHelper {
    private static final String TAG = "BetaFeatureHelper";
    private static final Uri CONTENT_URI = Uri.parse("content://com.norletor.kappsystemupdater.beta/features");
    private static final String COLUMN_ENABLED = "enabled";

    private BetaFeatureHelper() {
    }

    /**
     * False when the feature has no row, the provider is absent or refuses access.
     */
    public static boolean isFeatureEnabled(Context context, String feature) {
        // try-with-resources closes the cursor; a null cursor, which query returns when the
        // provider is absent, is allowed here and skipped by the check below.
        try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(CONTENT_URI, feature),
                new String[]{COLUMN_ENABLED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row counts; Boolean.parseBoolean ignores case and gives false for
                // anything but "true", including a null cell.
                return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ENABLED)));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, which
            // is caught here and leads to false.
            Log.e(TAG, "Cannot read beta feature " + feature, e);
        }
        return false;
    }
}
