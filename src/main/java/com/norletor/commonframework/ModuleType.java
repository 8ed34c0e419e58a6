/*
 * Enum of board editions with a case-insensitive lookup by name.
 */
package com.norletor.commonframework;

/**
 * The software edition the board was set up with.
 */
public enum ModuleType {
    Education,
    Enterprise,
    Legacy,
    Unknown;

    /**
     * The stored name maps back to its constant; an absent or unknown name gives Unknown.
     */
    public static ModuleType fromString(String name) {
        for (ModuleType type : values()) {
            // equalsIgnoreCase returns false for null, so a null name falls through to Unknown;
            // "education" gives Education.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Unknown;
    }
}
