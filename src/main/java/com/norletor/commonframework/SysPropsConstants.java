/*
 * Holds system property key strings as constants in a class that cannot be instantiated, so code
 * that reads or writes these properties shares one spelling of each key.
 */
package com.norletor.commonframework;

/**
 * Class to hold all SystemProperties String constants.
 *
 */
public final class SysPropsConstants
{
    /**
     * Keys with the persist. prefix follow the Android system property convention of being stored
     * and restored across reboots.
     */
    public static final String PERSIST_NFC_MCU_OPER_TIMEOUT_MS     = "persist.smart.nfc.mcu_op_tmo";
    public static final String PERSIST_NFC_API_MIN_OPER_TIMEOUT_MS = "persist.smart.nfc.api_min_tmo";
    public static final String PERSIST_NFC_USB_EMULATION           = "persist.smart.nfc.usb_emulation";
    public static final String PERSIST_NFC_USB_AUTO_UNMOUNT_PROP   = "persist.smart.nfc.usb_unmount";
    public static final String PERSIST_PROXIMITY_TIMEOUT           = "persist.smart.proximity_timeout";
    public static final String PERSIST_LOG_LEVEL                   = "persist.smart.config.debuggable";
    /**
     * Keys with the ro. prefix are read-only under the Android convention, set once and not
     * changed afterward.
     */
    public static final String PANEL_SIZE                          = "ro.sys.panel.size";
    public static final String PANEL_MODEL                         = "ro.sys.panel.model";
    public static final String PANEL_CODENAME                      = "ro.sys.panel.codename";
    public static final String PANEL_NOTES                         = "ro.sys.panel.notes";
    public static final String PANEL_SUBFAMILY                     = "ro.sys.panel.subfamily";
    /**
     * This key has neither prefix, so by the same convention its value does not survive a reboot.
     */
    public static final String HARDWARE_PICKER_ENABLED             = "sys.norletor.hw_picker_enabled";
    public static final String PERSIST_RETURN_TO_INPUT_LOBBY_ON    = "persist.input.returntoinputlobby";
    public static final String PERSIST_COUNTRY_CODE_STATE          = "persist.country.code.state";

    /**
     * The private constructor blocks instantiation, leaving only the static constants for use.
     */
    private SysPropsConstants()
    {

    }
}
