/*
 * Holds the constants both sides of the settings section protocol use: the two Uri paths, the
 * action method name, the column names of the rows, and the bit encoding of field flags. It keeps
 * no state and cannot be instantiated.
 */
package com.norletor.settingsprovider.contracts;

import java.util.Set;

/**
 * How the board's Settings app talks to a settings section provider:
 * content://&lt;authority&gt;/Section gives the section (one row), content://&lt;authority&gt;/Settings
 * its fields (one row each) and .../Settings/&lt;fieldId&gt; one field. An update of a field's Uri
 * with COLUMN_VALUE changes the value; call(METHOD_EXECUTE_ACTION, fieldId, extras) runs an
 * action with the parameters "arg0", "arg1", ...
 */
public final class SettingsContract {
    public static final String PATH_SECTION = "Section";
    public static final String PATH_SETTINGS = "Settings";
    public static final String METHOD_EXECUTE_ACTION = "executeAction";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_DISABLED = "disabled";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_FLAGS = "flags";
    public static final String COLUMN_DISPLAY_TYPE = "displayType";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_DEFAULT = "defaultValue";

    private SettingsContract() {
    }

    /**
     * Bits follow declaration order, so reordering constants or inserting one changes the stored
     * numbers: Disabled is 1, Invisible 2, RequiresValidation 4.
     */
    public enum FieldFlag {
        Disabled,
        Invisible,
        RequiresValidation;

        /**
         * Each flag is one bit, 1 &lt;&lt; ordinal: {Disabled, RequiresValidation} gives 5.
         */
        public static int encode(Set<FieldFlag> flags) {
            // An empty set gives 0, and because the bits are OR-ed together the set's iteration
            // order does not matter.
            int bits = 0;
            for (FieldFlag flag : flags) {
                bits |= 1 << flag.ordinal();
            }
            return bits;
        }
    }
}
