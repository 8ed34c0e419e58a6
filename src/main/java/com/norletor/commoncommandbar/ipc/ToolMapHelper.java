/*
 * Converts a ToolID-to-PenProperties map into a Bundle that holds a ToolEvent array under the key
 * tool_events, and converts such a Bundle back into a HashMap.
 */
package com.norletor.commoncommandbar.ipc;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.norletor.bindings.whiteboard.tools.PenProperties;
import com.norletor.boardtoolid.ToolID;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper method to create {@link Bundle} for passing to service to update
 * available tool list displayed by Command Bar service
 */
public class ToolMapHelper {

    private static final String TAG = "ToolMapHelper";

    public static Bundle getToolsBundle(Map<ToolID, PenProperties> tools) {
        Bundle bundle = new Bundle();
        int i = 0;
        // The array is sized to the map, so an empty map gives an empty array. Entries fill it in
        // the map's iteration order, so two entries land at indexes 0 and 1.
        ToolEvent[] rawTools = new ToolEvent[tools.size()];
        for (Map.Entry<ToolID, PenProperties> entry : tools.entrySet()) {
            rawTools[i] = new ToolEvent(entry.getKey(), entry.getValue());
            i++;
        }
        bundle.putParcelableArray("tool_events", rawTools);
        return bundle;
    }

    public static Map<ToolID, PenProperties> getToolsMap(Bundle bundle) {
        final Map<ToolID, PenProperties> tools = new HashMap<>();
        bundle.setClassLoader(ToolEvent.class.getClassLoader());
        // Any failure, such as a missing key giving a null array, is logged, and the entries read
        // so far are returned. A repeated ToolID keeps its last properties.
        try {
            Parcelable[] parcelables = bundle.getParcelableArray("tool_events");
            for (int i = 0; i < parcelables.length; i++) {
                ToolEvent toolEventIn = (ToolEvent) parcelables[i];
                tools.put(toolEventIn.getToolID(), toolEventIn.getPenProperties());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return tools;
    }
}
