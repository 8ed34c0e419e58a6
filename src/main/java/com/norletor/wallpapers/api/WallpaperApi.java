package com.norletor.wallpapers.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

/**
 * Client of the board's wallpaper provider. Each wallpaper is one row whose first column holds
 * the wallpaper's Uri.
 */
public final class WallpaperApi {
    private static final String TAG = "WallpaperApi";
    public static final String AUTHORITY = "com.norletor.wallpapers";

    private final Context mContext;

    private WallpaperApi(Context context) {
        mContext = context;
    }

    public static WallpaperApi getApi(Context context) {
        return new WallpaperApi(context);
    }

    /**
     * Returns null when the board has no such wallpaper or no wallpaper provider.
     */
    public Uri getWallpaper(Which which) {
        // Locale.US keeps the lowercasing independent of the device locale, so BLURRED always
        // becomes the path segment blurred.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + which.name().toLowerCase(Locale.US));
        // try-with-resources closes the cursor on every exit; a null cursor is allowed and simply
        // skipped.
        try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return Uri.parse(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // A provider failure is logged and then ends as a null result, the same as an empty
            // cursor or a null first cell.
            Log.e(TAG, "Wallpaper provider failed: " + uri, e);
        }
        return null;
    }
}
