/*
 * Wraps a ToolID and its PenProperties as one Parcelable so the pair can be stored in a Bundle, as
 * ToolMapHelper does with arrays of these.
 */
package com.norletor.commoncommandbar.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletor.bindings.whiteboard.tools.PenProperties;
import com.norletor.boardtoolid.ToolID;

/**
 * Tool structure with toolId and its properties
 */
public class ToolEvent implements Parcelable {

    private ToolID toolID;
    private PenProperties penProperties;


    public ToolEvent(ToolID toolID, PenProperties penProperties) {
        this.toolID = toolID;
        this.penProperties = penProperties;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, toolID then penProperties, so
     * changing one order without the other mixes up the two values. Each read uses its own type's
     * class loader so the nested Parcelables can be rebuilt.
     */
    public ToolEvent(Parcel in) {
        toolID = in.readParcelable(ToolID.class.getClassLoader());
        penProperties = in.readParcelable(PenProperties.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(toolID, 0);
        dest.writeParcelable(penProperties, 0);
    }

    /**
     * Lets Parcel and Bundle readers rebuild ToolEvent instances through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public ToolEvent createFromParcel(Parcel source) {
            return new ToolEvent(source);
        }

        @Override
        public ToolEvent[] newArray(int size) {
            return new ToolEvent[size];
        }
    };


    public ToolID getToolID() {
        return toolID;
    }

    public PenProperties getPenProperties() {
        return penProperties;
    }

    @Override
    public String toString() {
        return "ToolEvent{" +
                "toolID=" + toolID +
                ", penProperties=" + penProperties +
                '}';
    }
}
