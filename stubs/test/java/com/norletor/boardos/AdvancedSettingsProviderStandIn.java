package com.norletor.boardos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stands in for the board's advanced settings provider (smart.settings.advanced.AdvancedSettingsProvider):
 * one value per key (the last path segment), read back as the columns [key, "value"], so both the
 * readers by column 1 and by the "value" column find it.
 */
public class AdvancedSettingsProviderStandIn extends RowStoreProviderStandIn {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        ContentValues row = rows.get(uri.getPath());
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        if (row != null) {
            cursor.addRow(new Object[]{key, row.getAsString(key)});
        }
        return cursor;
    }
}
