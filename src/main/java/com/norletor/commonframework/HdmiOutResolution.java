/*
 * Immutable value of width, height and refresh rate, equal when all three fields match, and passed
 * across processes as three ints.
 */
package com.norletor.commonframework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A display mode for the board's HDMI output.
 */
public final class HdmiOutResolution implements Parcelable {
    private final int mWidth;
    private final int mHeight;
    private final int mRefreshRate;

    public HdmiOutResolution(int width, int height, int refreshRate) {
        mWidth = width;
        mHeight = height;
        mRefreshRate = refreshRate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HdmiOutResolution)) {
            return false;
        }
        HdmiOutResolution r = (HdmiOutResolution) o;
        return r.mWidth == mWidth && r.mHeight == mHeight && r.mRefreshRate == mRefreshRate;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31; for example, 1920x1080@60 gives
        // (1920*31+1080)*31+60 = 1878660.
        return (mWidth * 31 + mHeight) * 31 + mRefreshRate;
    }

    @Override
    public String toString() {
        // For example, 3840x2160@30.
        return mWidth + "x" + mHeight + "@" + mRefreshRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of width, height, then refresh must match the read order in
        // createFromParcel.
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mRefreshRate);
    }

    public static final Creator<HdmiOutResolution> CREATOR = new Creator<HdmiOutResolution>() {
        @Override
        public HdmiOutResolution createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls take width,
            // height and refresh in the order they were written.
            return new HdmiOutResolution(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public HdmiOutResolution[] newArray(int size) {
            return new HdmiOutResolution[size];
        }
    };
}
