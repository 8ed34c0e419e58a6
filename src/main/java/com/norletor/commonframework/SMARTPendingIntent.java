/*
 * Parcelable holder for one PendingIntent, so the intent can travel in a binder call as a single
 * argument.
 */
package com.norletor.commonframework;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The operation an update-service alarm triggers: a PendingIntent that crosses the binder.
 */
public final class SMARTPendingIntent implements Parcelable {
    /**
     * May be null; nothing in this class checks it.
     */
    private final PendingIntent mIntent;

    public SMARTPendingIntent(PendingIntent intent) {
        mIntent = intent;
    }

    public PendingIntent getPendingIntent() {
        return mIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The null-tolerant helper writes a marker for a null intent, so a null field survives the
        // round trip.
        PendingIntent.writePendingIntentOrNullToParcel(mIntent, dest);
    }

    public static final Parcelable.Creator<SMARTPendingIntent> CREATOR = new Parcelable.Creator<SMARTPendingIntent>() {
        @Override
        public SMARTPendingIntent createFromParcel(Parcel in) {
            // Reads with the matching helper, so a null written on the other side comes back as
            // null.
            return new SMARTPendingIntent(PendingIntent.readPendingIntentOrNullFromParcel(in));
        }

        @Override
        public SMARTPendingIntent[] newArray(int size) {
            return new SMARTPendingIntent[size];
        }
    };
}
