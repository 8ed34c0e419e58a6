package com.norletor.settingsprovider.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norletor.settingsprovider.FieldInfo;
import com.norletor.settingsprovider.contracts.SettingsContract;
import com.norletor.settingsprovider.contracts.SettingsContract.FieldFlag;
import com.norletor.settingsprovider.lockdown.LockdownBehavior;
import com.norletor.settingsprovider.lockdown.LockdownSharedData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A section of the board's Settings app, served by the app that owns it (see SettingsContract).
 * Subclasses declare their fields in onCreate with addField and answer the value hooks.
 */
public abstract class BaseSMARTSettingProvider extends ContentProvider {
    private static final String TAG = "BaseSMARTSettingProvider";
    private static final String[] SECTION_COLUMNS = {SettingsContract.COLUMN_NAME, SettingsContract.COLUMN_ICON,
            SettingsContract.COLUMN_PRIORITY, SettingsContract.COLUMN_DISABLED};
    private static final String[] FIELD_COLUMNS = {SettingsContract.COLUMN_ID, SettingsContract.COLUMN_TYPE,
            SettingsContract.COLUMN_CATEGORY, SettingsContract.COLUMN_NAME, SettingsContract.COLUMN_SUMMARY,
            SettingsContract.COLUMN_FLAGS, SettingsContract.COLUMN_DISPLAY_TYPE, SettingsContract.COLUMN_VALUE,
            SettingsContract.COLUMN_DEFAULT};

    private final int mDisplayNameRes;
    private int mIconRes;
    private final Map<String, Field> mFields = new LinkedHashMap<String, Field>();

    protected BaseSMARTSettingProvider(int displayNameRes) {
        mDisplayNameRes = displayNameRes;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    protected Field addField(FieldInfo.Type type, String id, int nameRes) {
        Field field = new Field(id, type, nameRes);
        mFields.put(id, field);
        return field;
    }

    protected void setIconResource(int iconRes) {
        mIconRes = iconRes;
    }

    /**
     * The field's current value, or null when it has none.
     */
    public abstract Object getFieldValue(String fieldId);

    /**
     * Called with a Boolean for Boolean fields, a Long for Number fields and a String otherwise.
     */
    public abstract boolean setFieldValue(String fieldId, Object value);

    protected void executeAction(String actionId, ContentValues params) {
    }

    /**
     * A disabled section is shown with every field disabled.
     */
    protected boolean isDisabledSection() {
        return false;
    }

    /**
     * Orders the sections of one category, lowest first.
     */
    protected int getPriorityInCategory() {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty() || (path.size() == 1 && SettingsContract.PATH_SECTION.equals(path.get(0)))) {
            MatrixCursor cursor = new MatrixCursor(SECTION_COLUMNS, 1);
            cursor.addRow(new Object[]{getContext().getString(mDisplayNameRes), mIconRes, getPriorityInCategory(),
                    isDisabledSection() ? 1 : 0});
            return cursor;
        }
        if (!SettingsContract.PATH_SETTINGS.equals(path.get(0)) || path.size() > 2) {
            return null;
        }
        Iterable<Field> fields = mFields.values();
        if (path.size() == 2) {
            Field field = mFields.get(path.get(1));
            if (field == null) {
                return null;
            }
            fields = Collections.singletonList(field);
        }
        MatrixCursor cursor = new MatrixCursor(FIELD_COLUMNS);
        for (Field field : fields) {
            int flags = field.getFlags();
            if (isFieldLocked(field)) {
                flags |= FieldFlag.encode(Collections.singleton(FieldFlag.Disabled));
            }
            Object value = field.getType().hasValue() ? getFieldValue(field.getID()) : null;
            cursor.addRow(new Object[]{field.getID(), field.getType().name(), field.getCategory(), field.getName(),
                    field.getSummary(), flags, field.getDisplayType(), value != null ? value.toString() : null,
                    field.mDefault != null ? field.mDefault.toString() : null});
        }
        return cursor;
    }

    /**
     * Changes the value of the field .../Settings/&lt;fieldId&gt; to values' COLUMN_VALUE. Returns 1
     * when the provider took it, 0 for an unknown, valueless or disabled field or a missing value.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        Field field = path.size() == 2 && SettingsContract.PATH_SETTINGS.equals(path.get(0))
                ? mFields.get(path.get(1)) : null;
        if (field == null || !field.getType().hasValue() || values == null
                || !values.containsKey(SettingsContract.COLUMN_VALUE) || isFieldLocked(field)) {
            Log.w(TAG, "update refused: " + uri);
            return 0;
        }
        if (!setFieldValue(field.getID(), toFieldValue(field.getType(), values.get(SettingsContract.COLUMN_VALUE)))) {
            return 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Field field = arg != null ? mFields.get(arg) : null;
        if (SettingsContract.METHOD_EXECUTE_ACTION.equals(method) && field != null
                && field.getType() == FieldInfo.Type.Action && !isFieldLocked(field)) {
            ContentValues params = new ContentValues();
            for (int i = 0; extras != null && extras.containsKey(FieldInfo.getActionParamName(i)); i++) {
                Object param = extras.get(FieldInfo.getActionParamName(i));
                params.put(FieldInfo.getActionParamName(i), param != null ? param.toString() : null);
            }
            executeAction(arg, params);
            return Bundle.EMPTY;
        }
        return super.call(method, arg, extras);
    }

    private boolean isFieldLocked(Field field) {
        return isDisabledSection() || field.isDisabled()
                || (field.getLockdownBehavior() == LockdownBehavior.Disabled && LockdownSharedData.isLocked(getContext()));
    }

    /**
     * Boolean fields take a Boolean, a number (non-zero is true) or "true"/"1".
     */
    private static Object toFieldValue(FieldInfo.Type type, Object raw) {
        if (raw == null) {
            return null;
        }
        switch (type) {
            case Boolean:
                if (raw instanceof Boolean) {
                    return raw;
                }
                if (raw instanceof Number) {
                    return ((Number) raw).intValue() != 0;
                }
                return "1".equals(raw.toString()) || Boolean.parseBoolean(raw.toString());
            case Number:
                return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(raw.toString().trim());
            default:
                return raw.toString();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A field of this section; its texts are the provider's string resources.
     */
    public class Field extends FieldInfo {
        private final int mNameRes;
        private int mSummaryRes;
        private Object mDefault;

        Field(String id, Type type, int nameRes) {
            super(id, type);
            mNameRes = nameRes;
        }

        public Field withSummary(int summaryRes) {
            mSummaryRes = summaryRes;
            return this;
        }

        public Field withDefault(Object defaultValue) {
            mDefault = defaultValue;
            return this;
        }

        @Override
        public String getCategory() {
            return getContext().getString(mDisplayNameRes);
        }

        @Override
        public String getName() {
            return getContext().getString(mNameRes);
        }

        @Override
        public String getSummary() {
            return mSummaryRes != 0 ? getContext().getString(mSummaryRes) : null;
        }

        @Override
        public String getHeader() {
            return null;
        }

        @Override
        public String getFooter() {
            return null;
        }
    }
}
