package com.norletor.bindings.whiteboard.tools;

/**
 * Marks the properties of a whiteboard tool.
 */
public interface ToolProperties {
}
