/*
 * Describes one settings field: a fixed id and Type, a mutable set of FieldFlag values, an
 * optional display type, a lockdown behaviour and an optional choices map. Subclasses supply the
 * category, name, summary, header and footer, and may override the icon and the validation hook.
 * getFlags exports the flag set as an int through FieldFlag.encode, after folding in the
 * subclass's validation requirement. The Type enum tells which kinds of field carry a value, are
 * numeric or allow options.
 */
package com.norletor.settingsprovider;

import android.graphics.drawable.Drawable;

import com.norletor.settingsprovider.contracts.SettingsContract.FieldFlag;
import com.norletor.settingsprovider.lockdown.LockdownBehavior;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class FieldInfo {
    private static final String TAG = "FieldInfo";

    /**
     * Only Number counts as numeric, only Action has no value, and every kind except Boolean
     * allows options.
     */
    public enum Type {
        String, Boolean, Number, Choice, Action;

        public boolean hasValue() {
            return this != Action;
        }

        public boolean isNumeric() {
            return this == Number;
        }

        public boolean allowsOptions() {
            return this == Choice || this == Action || this == Number || this == String;
        }
    }

    private final String id;
    protected final Type type;
    /**
     * Backed by a HashSet, so a flag passed twice is kept once and order is not kept; the
     * constructor, setFlags and setFlag all write into this one set.
     */
    private final Set<FieldFlag> flags = new HashSet<FieldFlag>();
    private String displayType;
    /**
     * Starts as Disabled until setLockdownBehavior replaces it.
     */
    protected LockdownBehavior lockdownBehavior = LockdownBehavior.Disabled;
    /**
     * Null until setChoices is called; the given map is held by reference, so the caller's later
     * changes to it show through getChoices.
     */
    protected Map<String,Object> choices;

    protected FieldInfo(String id, Type type, FieldFlag... flags) {
        this.id = id;
        this.type = type;
        // With no flags passed, the set stays empty.
        Collections.addAll(this.flags, flags);
    }

    public boolean isDisabled() {
        return flags.contains(FieldFlag.Disabled);
    }

    public boolean isInvisible() {
        return flags.contains(FieldFlag.Invisible);
    }

    /**
     * This has a side effect: when the subclass hook asks for validation, RequiresValidation is
     * added to the set for good. hasFlag then reports it afterwards, even if the hook later
     * returns false.
     */
    public int getFlags() {
        if (isOverrideValidationRequired()) {
            flags.add(FieldFlag.RequiresValidation);
        }
        return FieldFlag.encode(flags);
    }

    /**
     * Unlike getFlags, this consults the hook without changing the set.
     */
    public boolean isValidationRequired() {
        return flags.contains(FieldFlag.RequiresValidation) || isOverrideValidationRequired();
    }

    /**
     * Replaces rather than merges: every earlier flag is dropped, and a null array leaves the set
     * empty.
     */
    public void setFlags(FieldFlag... flags) {
        this.flags.clear();
        if (flags != null) {
            Collections.addAll(this.flags, flags);
        }
    }

    protected void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public boolean hasFlag(FieldFlag flag) {
        return flags.contains(flag);
    }

    public void setFlag(FieldFlag flag, boolean on) {
        if (on) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    /**
     * Depends entirely on the subclass: any non-null result from getSummary counts as overridden.
     */
    public boolean isSummaryOverridden() {
        return getSummary() != null;
    }

    public void setChoices(Map<String,Object> choices) {
        this.choices = choices;
    }

    public Map<String,Object> getChoices() {
        return choices;
    }

    public String getID() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getDisplayType() {
        return displayType;
    }

    public LockdownBehavior getLockdownBehavior() {
        return lockdownBehavior;
    }

    public void setLockdownBehavior(LockdownBehavior lockdownBehavior) {
        this.lockdownBehavior = lockdownBehavior;
    }

    @Override
    public String toString() {
        // Example: id wifi, category Network, type Boolean and no Disabled flag give "Field: wifi
        // (Category: Network) Boolean Enabled".
        return "Field: " + id + " (Category: " + getCategory() + ") " + type + " " + (isDisabled() ? "Disabled" : "Enabled");
    }

    /**
     * Subclass hook that returns false by default; both getFlags and isValidationRequired consult
     * it.
     */
    protected boolean isOverrideValidationRequired() {
        return false;
    }

    public abstract String getCategory();
    public abstract String getName();
    public abstract String getSummary();
    public abstract String getHeader();
    public abstract String getFooter();

    /**
     * Null by default; subclasses may return an icon.
     */
    public Drawable getIcon() {
        return null;
    }

    /**
     * Shared string constants; within this class only ACTION_PARAM_NAME_PREFIX is read, by
     * getActionParamName.
     */
    public static final String
            ACTION_PARAM_NAME_PREFIX = "arg",
            INTENT_OPTION_COMPONENT = "componentName",
            INTENT_OPTION_ACTION = "action",
            INTENT_OPTION_PACKAGE = "packageName",
            INTENT_OPTION_DATA_URI = "dataUri";
    public static final String DISPLAY_TYPE_WIFI_STATUS = "wifistatus",
            DISPLAY_TYPE_ACCESS_POINT_STATUS = "accesspointstatus",
            DISPLAY_TYPE_BLUETOOTH_STATUS = "bluetoothstatus",
            DISPLAY_TYPE_WIFI_CONNECT_TO = "wificonnectto",
            DISPLAY_TYPE_BLUETOOTH_CONNECT_TO = "bluetoothconnectto",
            DISPLAY_TYPE_DATE = "date",
            DISPLAY_TYPE_TIME = "time",
            DISPLAY_TYPE_NESTED_SECTION = "nestedsection",
            DISPLAY_TYPE_ETHERNET_MODE = "ethernetmode",
            DISPLAY_TYPE_ETHERNET_PROXY = "ethernetproxy",
            DISPLAY_TYPE_ADVANCED_NETWORK = "advancednetwork",
            DISPLAY_TYPE_MULTILINE_STATUS = "multilinestatus",
            DISPLAY_TYPE_INK_TO_TEXT = "ink_text_language",
            DISPLAY_TYPE_INTENT_ACTION = "intentaction",
            DISPLAY_TYPE_MULTITAP_ACTION = "multitap",
            DISPLAY_TYPE_CHECKBOX = "checkbox",
            DISPLAY_TYPE_RADIO_BUTTON_GROUP = "radioButtonGroup",
            DISPLAY_TYPE_SEEKBAR = "seekbar",
            DISPLAY_TYPE_MULTITAP_INTENT_ACTION = "multitap_intentaction",
            DISPLAY_TYPE_UPDATE_CONTROL = "updateControl",
            DISPLAY_TYPE_TEXT_BLOCK = "textBlock",
            DISPLAY_TYPE_L_R_SEEKBAR = "leftRightSeekbar";

    public static final String UPDATE_CONTROL_OPTION_PROGRESS = "progress";
    public static final String UPDATE_CONTROL_OPTION_PROGRESS_VISIBLE = "progressVisible";
    public static final String UPDATE_CONTROL_OPTION_BUTTON_TEXT = "buttonText";
    public static final String UPDATE_CONTROL_OPTION_BUTTON_VISIBLE = "buttonVisible";
    public static final String UPDATE_CONTROL_ACTION_BUTTON = "button";

    public static final String SEEKBAR_OPTION_MAX = "max";
    public static final String SEEKBAR_OPTION_MIN = "min";
    public static final String SEEKBAR_OPTION_LEFT_LABEL = "leftLabel";
    public static final String SEEKBAR_OPTION_RIGHT_LABEL = "rightLabel";

    public static final String MULTITAP_OPTION_TAP_COUNT = "tapcount",
            MULTITAP_OPTION_COUNTDOWN_TOAST_FORMAT = "countdownToastFormat",
            MULTITAP_OPTION_ALREADY_TOAST_TEXT = "alreadyToastText",
            MULTITAP_OPTION_ACTION_TOAST_TEXT = "actionToastText";

    public static final String INPUT_OPTION_MAX = "inputMax",
            INPUT_OPTION_EMPTY_ALLOWED = "inputEmptyAllowed";

    /**
     * Appends the index to the prefix, so index 0 gives arg0 and index 3 gives arg3. There is no
     * range check, so -1 gives arg-1.
     */
    public static String getActionParamName(final int index) {
        return ACTION_PARAM_NAME_PREFIX + index;
    }
}
