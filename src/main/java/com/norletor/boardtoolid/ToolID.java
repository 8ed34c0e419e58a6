package com.norletor.boardtoolid;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ToolID contains only base tool information.
 */
public class ToolID implements Parcelable {
    /**
     * Both fields must be non-null: toString, hashCode and writeToParcel dereference them, and the
     * second constructor stores its arguments without checks.
     */
    ToolType toolType;
    PreferredToolColorIndex preferredToolColorIndex;

    /**
     * The public constructor for ToolID.  Creates a ToolID item with with specified ToolType and PreferredColorIndex.
     *
     * @param toolTypeIndex The index corresponding to the ToolType
     * @param preferredToolColorIndexIndex The index corresponding to the PreferredToolColor.
     */
    public ToolID(int toolTypeIndex, int preferredToolColorIndexIndex) {
        super();

        toolType = ToolType.parseInt(toolTypeIndex);
        preferredToolColorIndex = PreferredToolColorIndex.parseInt(preferredToolColorIndexIndex);
    }

    /** ToolType
     * @param toolType
     * @param preferredToolColorIndex
     */
    public ToolID(ToolType toolType, PreferredToolColorIndex preferredToolColorIndex) {
        super();

        this.toolType = toolType;
        this.preferredToolColorIndex = preferredToolColorIndex;
    }

    /**
     * Called to get the ToolType associated with this object.
     *
     * @return The ToolType value associated with the object.
     */
    public ToolType getToolType() {
        return toolType;
    }

    /**
     * Called to get the PreferredToolColorIndex associated with this object.
     *
     * @return The PreferredColorIndex associated with the object.
     */
    public PreferredToolColorIndex getPreferredToolColorIndex() {
        return preferredToolColorIndex;
    }

    /**
     * Returns a String representation.
     *
     * @return The String representation of the object.
     */
    @Override
    public String toString() {
        return String.format("ToolID{toolType=%s, preferredToolColorIndex=%s}", toolType.toString(), preferredToolColorIndex.toString());
    }

    /**
     * Hashcode based on contents and not instance.
     *
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Work out the result in a way that is unlikely to produce a collision with another ToolID.
        final int prime = 31;
        // Example: with tool value 1 and color value 2 the result is 31 * (31 * 7 + 1) + 2 = 6760.
        int result = 7;
        result = prime * result + toolType.getValue();
        result = prime * result + preferredToolColorIndex.getValue();
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        // The exact class check means a subclass instance is never equal to a plain ToolID.
        if(object == null || (getClass() != object.getClass())) {
            return false;
        }
        ToolID toolID = (ToolID) object;
        // Fields are compared by reference, matching hashCode, which uses their getValue results.
        if(toolType != toolID.toolType) {
            return false;
        }
        return preferredToolColorIndex == toolID.preferredToolColorIndex;
    }

    /**
     * Reads the tool type first, then the color index, in the same order writeToParcel writes
     * them.
     */
    protected ToolID(Parcel in) {
        toolType = ToolType.parseInt(in.readInt());
        preferredToolColorIndex = PreferredToolColorIndex.parseInt(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor, or the two values swap on read.
        parcel.writeInt(toolType.getValue());
        parcel.writeInt(preferredToolColorIndex.getValue());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel construction method
     */
    public static final Parcelable.Creator<ToolID> CREATOR = new Parcelable.Creator<ToolID>() {
        @Override
        public ToolID createFromParcel(Parcel in) {
            return new ToolID(in);
        }

        @Override
        public ToolID[] newArray(int size) {
            return new ToolID[size];
        }
    };
}
