/*
 * Holds string constants that components use as broadcast intent actions, as keys for intent
 * extras and, in a few cases, as fixed extra values. Nothing is computed. The class is abstract
 * and has only static final fields, so code reads the constants directly and never needs an
 * instance. A sender and a receiver match only when both use exactly the same string, so changing
 * any value here breaks communication with any component that still uses the old literal.
 */
package android.content;

public abstract class SMARTIntent {

    /**
     * The pen up and pen down actions are separate strings, so a receiver must register for each
     * one it wants to hear.
     */
    public static final String ACTION_TOOL_PEN_UP = "com.norletor.tool.tool.UP";
    public static final String ACTION_TOOL_PEN_DOWN = "com.norletor.tool.tool.DOWN";
    public static final String ACTION_TOUCH_AVAILABILITY = "com.norletor.intent.TOUCH_AVAILABILITY";
    public static final String ACTION_TOUCH_STATUS = "com.norletor.intent.TOUCH_STATUS";

    /**
     * Intent filters match actions by the whole string, not by prefix, so a receiver must list
     * each of these actions in full even though they share a common start.
     */
    public static final String ACTION_BOOT_UPDATES_COMPLETED = "com.norletor.intent.BOOT_UPDATES_COMPLETED";
    public static final String ACTION_AOSP_UPDATE_COMPLETED = "com.norletor.intent.INSTALL_UPDATE_COMPLETED";
    public static final String ACTION_AOSP_UPDATE_FAILED = "com.norletor.intent.INSTALL_UPDATE_FAILED";
    public static final String ACTION_ENERGY_SAVING_TRANSITION = "com.norletor.intent.action.ENERGY_SAVING_TRANSITION";
    public static final String ACTION_SHUTDOWN_TRANSITION = "com.norletor.intent.action.SHUTDOWN_TRANSITION";
    public static final String ACTION_HW_CONFIG_COMPLETED = "com.norletor.intent.HW_CONFIG_COMPLETED";
    public static final String ACTION_USB_STORAGE_MOUNTED = "com.norletor.intent.USB_STORAGE_MOUNTED";
    public static final String ACTION_USB_STORAGE_UNMOUNTED = "com.norletor.intent.USB_STORAGE_UNMOUNTED";

    //Video toasts
    public static final String ACTION_DISMISS_CUSTOM_TOAST = "com.norletor.videoinput.DISMISS_CUSTOM_TOAST";
    public static final String ACTION_SHOW_CUSTOM_TOAST = "com.norletor.videoinput.SHOW_CUSTOM_TOAST";
    public static final String ACTION_CUSTOM_TOAST_DISMISSED = "com.norletor.videoinput.CUSTOM_TOAST_DISMISSED";
    public static final String ACTION_CUSTOM_TOAST_SHOWN = "com.norletor.videoinput.CUSTOM_TOAST_SHOWN";

    //Pen calibration
    public static final String ACTION_SMART_CALIBRATION_SETUP = "com.norletor.intent.ACTION_SMART_CALIBRATION_SETUP";

    //Notification Center
    public static final String ACTION_ENABLE_NOTIFICATIONS_FOR_APP = "com.norletor.smartnotificationui.ENABLE_NOTIFICATIONS_FOR_APP";

    public static final String ACTION_CLEANUP = "com.norletor.intent.action.CLEANUP";
    public static final String ACTION_LIFT_BOOTUP_SPLASHSCREEN = "com.norletor.scaler.action.LIFT_BOOTUP_SPLASH_SCREEN";

    //Pill button
    public static final String EXTRA_PILL_BUTTON = "PILL_BUTTON_EXTRA";
    /**
     * EXTRA_TOAST is a short, unqualified key, so only the action it travels with tells it apart
     * from other extras of the same name.
     */
    public static final String EXTRA_TOAST = "toast";

    //Welcome Screen
    public static final String EXTRA_SHOW_PICKER = "com.android.systemui.channels.SHOW_PICKER";
    /**
     * EXTRA_WELCOME_SCREENS_MODE is the key, and the four constants below are the values to put
     * under it. A receiver that compares with equals finds no match for any other value.
     */
    public static final String EXTRA_WELCOME_SCREENS_MODE = "welcomeScreensMode";
    public static final String EXTRA_WELCOME_SCREENS_MODE_OOBE = "oobeMode";
    public static final String EXTRA_WELCOME_SCREENS_MODE_SIGN_IN = "signInMode";
    public static final String EXTRA_WELCOME_SCREENS_MODE_SCREENSHARE = "screenshareMode";
    public static final String EXTRA_WELCOME_SCREENS_MODE_NOTIFICATION_CENTER = "notificationCenterMode";

    /**
     * The storage path and read-only keys use hyphens, unlike the underscore or camel-case keys
     * elsewhere, so they must be copied exactly as written.
     */
    public static final String EXTRA_STORAGE_PATH = "storage-path";
    public static final String EXTRA_READ_ONLY = "read-only";

    public static final String EXTRA_APPLICATION = "package_name";
    public static final String EXTRA_NOTIFICATIONS_ENABLED = "notifications_enabled";

    public static final String EXTRA_BECAUSE = "because";
    public static final String EXTRA_FACTORY_RESET_COMPLETED = "factoryResetCompleted";
    public static final String EXTRA_HW_CONFIG_COMPLETED = "hwConfigCompleted";

    public static final String EXTRA_PREVIOUS_VERSION = "previousVersion";

    public static final String EXTRA_CLEAN_BOOKMARKS = "clean_bookmarks";
    public static final String EXTRA_CLEAN_SITE_SETTINGS = "clean_site_settings";

    /**
     * These two actions use a different prefix from the rest of the class. Only the full string
     * value matters to intent matching.
     */
    public static final String ACTION_ETHERNET_CABLE_DISCONNECTED="com.android.server.smartnetwork.BSQ_ETH_CABLE_DISCONNECTED";
    public static final String ACTION_ETHERNET_CABLE_CONNECTED="com.android.server.smartnetwork.BSQ_ETH_CABLE_CONNECTED";
    public static final String EXTRA_REQUESTED_STATE = "requested_state";

    public static final String ACTION_AUTO_SIGN_OUT_TRIGGER = "com.norletor.smartsignin.ACTION_AUTO_SIGN_OUT_TRIGGER";

    //VOC Survey notification
    public static final String ACTION_VOC_SURVEY_NOTIFICATION = "com.norletor.tips.SHOW_VOC_SURVEY_NOTIFICATION";

    /**
     * Broadcast Action: a New Change has been enabled.
     */
    public static final String ACTION_NEW_CHANGES_ENABLE = "com.norletor.newchanges.ACTION_NEW_CHANGES_ENABLE";
    /**
     * This key is placed next to ACTION_NEW_CHANGES_ENABLE, but nothing in this class makes the
     * two travel together.
     */
    public static final String EXTRA_NEW_CHANGES_ENABLED = "extraNewChangesEnabled";

    /**
     * Broadcast to check for firmware updates
     */
    public static final String ACTION_CHECK_FW_UPDATE = "com.norletor.smartotaupdater.action.CHECK_FW_UPDATE";

}
