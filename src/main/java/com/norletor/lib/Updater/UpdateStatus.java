/*
 * Holds one immutable snapshot of the updater's status and moves it to and from the provider row.
 * A Builder collects the values, either through setters or from a Cursor's current row, and
 * build() copies them into final fields. writeContentValues puts them back under the same columns.
 * Both states travel as constant names, so a status that is written and then read back through
 * Builder(Cursor) gives the same values.
 */
package com.norletor.lib.Updater;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One snapshot of the system updater, as the updater provider keeps it in the UpdaterStatus row
 * (the UpdateSettings.COLUMN_* columns).
 */
public final class UpdateStatus {
    private final String mSystemVersion;
    private final String mFirmwareVersions;
    private final UpdateState mState;
    private final UpdateState mPreviousState;
    private final long mCheckUpdateTime;
    private final int mCheckUpdateStatus;
    private final int mProgress;
    private final int mDownloadStatus;

    /**
     * Copies every builder field, so changing the builder after build() leaves this snapshot as it
     * was.
     */
    private UpdateStatus(Builder b) {
        mSystemVersion = b.mSystemVersion;
        mFirmwareVersions = b.mFirmwareVersions;
        mState = b.mState;
        mPreviousState = b.mPreviousState;
        mCheckUpdateTime = b.mCheckUpdateTime;
        mCheckUpdateStatus = b.mCheckUpdateStatus;
        mProgress = b.mProgress;
        mDownloadStatus = b.mDownloadStatus;
    }

    public String getSystemVersion() { return mSystemVersion; }
    public String getFirmwareVersions() { return mFirmwareVersions; }
    public UpdateState getState() { return mState; }
    public UpdateState getPreviousState() { return mPreviousState; }
    public long getCheckUpdateTime() { return mCheckUpdateTime; }
    public int getCheckUpdateStatus() { return mCheckUpdateStatus; }
    public int getProgress() { return mProgress; }
    public int getDownloadStatus() { return mDownloadStatus; }

    /**
     * Fills the caller's ContentValues under the COLUMN_* keys and leaves any other keys alone.
     * Both states must be non-null here, because their name() is what gets stored.
     */
    public void writeContentValues(ContentValues values) {
        values.put(UpdateSettings.COLUMN_SYSTEM_VERSION, mSystemVersion);
        values.put(UpdateSettings.COLUMN_FIRMWARE_VERSIONS, mFirmwareVersions);
        values.put(UpdateSettings.COLUMN_STATE, mState.name());
        values.put(UpdateSettings.COLUMN_PREVIOUS_STATE, mPreviousState.name());
        values.put(UpdateSettings.COLUMN_CHECK_UPDATE_TIME, mCheckUpdateTime);
        values.put(UpdateSettings.COLUMN_CHECK_UPDATE_STATUS, mCheckUpdateStatus);
        values.put(UpdateSettings.COLUMN_PROGRESS, mProgress);
        values.put(UpdateSettings.COLUMN_DOWNLOAD_STATUS, mDownloadStatus);
    }

    /**
     * Starts with both states IDLE, the strings null and the numbers 0; each setter returns the
     * builder so that calls chain.
     */
    public static final class Builder {
        private String mSystemVersion;
        private String mFirmwareVersions;
        private UpdateState mState = UpdateState.IDLE;
        private UpdateState mPreviousState = UpdateState.IDLE;
        private long mCheckUpdateTime;
        private int mCheckUpdateStatus;
        private int mProgress;
        private int mDownloadStatus;

        public Builder() {
        }

        /**
         * Reads the cursor's current row; absent columns keep their defaults.
         */
        public Builder(Cursor c) {
            // The cursor must already be on a row. Each state column passes the IDLE default to
            // fromString, so a missing column, a null name or an unknown name all read as IDLE.
            mSystemVersion = string(c, UpdateSettings.COLUMN_SYSTEM_VERSION);
            mFirmwareVersions = string(c, UpdateSettings.COLUMN_FIRMWARE_VERSIONS);
            mState = UpdateState.fromString(string(c, UpdateSettings.COLUMN_STATE), mState);
            mPreviousState = UpdateState.fromString(string(c, UpdateSettings.COLUMN_PREVIOUS_STATE), mPreviousState);
            // The time column is read inline because it is a long; integer() covers only int
            // columns.
            int i = c.getColumnIndex(UpdateSettings.COLUMN_CHECK_UPDATE_TIME);
            mCheckUpdateTime = i != -1 ? c.getLong(i) : 0;
            mCheckUpdateStatus = integer(c, UpdateSettings.COLUMN_CHECK_UPDATE_STATUS);
            mProgress = integer(c, UpdateSettings.COLUMN_PROGRESS);
            mDownloadStatus = integer(c, UpdateSettings.COLUMN_DOWNLOAD_STATUS);
        }

        /**
         * getColumnIndex gives -1 for a column the cursor lacks; the value then falls back to null
         * here and to 0 in integer().
         */
        private static String string(Cursor c, String column) {
            int i = c.getColumnIndex(column);
            return i != -1 ? c.getString(i) : null;
        }

        private static int integer(Cursor c, String column) {
            int i = c.getColumnIndex(column);
            return i != -1 ? c.getInt(i) : 0;
        }

        public Builder setSystemVersion(String v) { mSystemVersion = v; return this; }
        public Builder setFirmwareVersions(String v) { mFirmwareVersions = v; return this; }
        public Builder setState(UpdateState v) { mState = v; return this; }
        public Builder setPreviousState(UpdateState v) { mPreviousState = v; return this; }
        public Builder setCheckUpdateTime(long v) { mCheckUpdateTime = v; return this; }
        public Builder setCheckUpdateStatus(int v) { mCheckUpdateStatus = v; return this; }
        public Builder setProgress(int v) { mProgress = v; return this; }
        public Builder setDownloadStatus(int v) { mDownloadStatus = v; return this; }

        /**
         * Can be called more than once; each call gives a separate snapshot of the builder's
         * values at that moment.
         */
        public UpdateStatus build() {
            return new UpdateStatus(this);
        }
    }
}
