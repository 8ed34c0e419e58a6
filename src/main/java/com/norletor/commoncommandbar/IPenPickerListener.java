/*
 * Three callbacks keyed by ToolID; only onToolsInit passes the full tool map plus a default
 * thickness, while the others concern one tool.
 */
package com.norletor.commoncommandbar;

import com.norletor.bindings.whiteboard.tools.PenProperties;
import com.norletor.boardtoolid.ToolID;

import java.util.Map;

/**
 * Receives the pen picker's tools: the whole set (405), a changed tool (406) and a reset (407).
 */
public interface IPenPickerListener {

    void onToolsInit(Map<ToolID, PenProperties> tools, int defaultThickness);

    void onToolChanged(ToolID toolID, PenProperties penProperties);

    void onToolReset(ToolID toolID);
}
