/*
 * Assigns each known firmware image an integer id and groups those ids into hardware classes.
 * getClassType is the single place that turns an id into its class. A new id therefore needs a
 * constant here and, unless it should fall into CLASS_OTHER, a case in that switch. Id numbers do
 * not follow the class grouping: 28 is a microphone id while 27 and 29 are small-board ids, so the
 * class cannot be worked out from the number's range.
 */
package com.norletor.lib.Updater;

public final class FirmwareIds {
    /**
     * Class codes returned by getClassType. CLASS_OTHER is also the result for any id the switch
     * does not list.
     */
    public static final int CLASS_OTHER = 0;
    public static final int CLASS_TOUCH = 1;
    public static final int CLASS_SCALAR = 2;
    public static final int CLASS_PEN_TRAY = 3;
    public static final int CLASS_MCU = 4;
    public static final int CLASS_EC_SLOT = 5;
    public static final int CLASS_HOME_BUTTON = 6;
    public static final int CLASS_PEN = 7;
    public static final int CLASS_SMALL_BOARD = 8;
    public static final int CLASS_MICROPHONE = 9;
    
    /**
     * Zero is the invalid id, and getClassType(0) gives CLASS_OTHER rather than any real class.
     */
    public static final int ID_INVALID = 0;

    // ----------------------------------------------
    // Touch Layer
    // ----------------------------------------------
    public static final int ID_GEN5_TOUCH = 1;
    /**
     * Values within a layer are not contiguous (touch uses 1, 3, 8, 12, 16, 21), so a new id has
     * to take a number unused across all layers, not just the next one after its neighbours here.
     */
    public static final int ID_BSQ_TOUCH = 3;
    public static final int ID_CASPER_TOUCH = 8;
    public static final int ID_DRAGON_TOUCH = 12;
    public static final int ID_SMART_VENDOR_TOUCH = 16;
    public static final int ID_MOOSE_TOUCH = 21;

    // ----------------------------------------------
    // Scalar Board Layer
    // ----------------------------------------------
    public static final int ID_GEN5_SCALAR = 2;
    public static final int ID_BSQ_SCALAR = 4;

    // ----------------------------------------------
    // Pentray Layer
    // ----------------------------------------------
    public static final int ID_BSQ_PEN_TRAY = 5;
    public static final int ID_CASPER_PEN_TRAY = 10;
    public static final int ID_DRAGON_EMR = 11;

    // ----------------------------------------------
    // MCU Layer
    // ----------------------------------------------
    public static final int ID_BSQ_MCU = 6;
    public static final int ID_CASPER_MCU = 9;
    public static final int ID_DRAGON_MCU = 13;

    // ----------------------------------------------
    // EC Slot Layer
    // ----------------------------------------------
    public static final int ID_AM50_EC_SLOT =7;
    
    // ----------------------------------------------
    // Home Button Layer
    // ----------------------------------------------
    public static final int ID_DRAGON_HOME_BUTTON = 14;
    
    // ----------------------------------------------
    // Smart Pen Layer
    // ----------------------------------------------
    public static final int ID_SMART_PEN = 15;

    // ----------------------------------------------
    // Small Board Layer
    // ----------------------------------------------
    public static final int ID_DRAGON_FL7102_TYPE_C1 = 17;
    public static final int ID_DRAGON_EP9461_USB1 = 18;
    public static final int ID_DRAGON_EP9461_USB2 = 19;
    public static final int ID_DRAGON_PS186_TYPE_C = 20;
    public static final int ID_MOOSE_IT66311_PC = 22;
    public static final int ID_MOOSE_IT66311_HDMI = 23;
    public static final int ID_MOOSE_LT8711_15W = 24;
    public static final int ID_MOOSE_LT8711_30W = 25;
    public static final int ID_MOOSE_RTD2172 = 26;
    public static final int ID_MOOSE_RTS5450 = 27;
    public static final int ID_MOOSE_LT8711_65W = 29;

    // ----------------------------------------------
    // Microphone Layer
    // ----------------------------------------------
    public static final int ID_HARMAN_MIC_ARRAY = 28;
    public static final int ID_MOOSE_RK3308HS = 30;
    public static final int ID_MOOSE_RK3308B= 31;

    /**
     * This id has no case in getClassType, so it resolves to CLASS_OTHER.
     */
    public static final int ID_MOOSE_SRSM_SENSOR = 32;

    /**
     * Maps a firmware id to its CLASS_ constant through a fall-through switch in which each group
     * of cases shares one return; for example ID_DRAGON_EMR (11) returns CLASS_PEN_TRAY (3). Case
     * labels must be distinct compile-time constants, so giving two listed ids the same value
     * would stop this switch from compiling.
     */
    public static int getClassType(int firmwareId) {
        switch (firmwareId) {
            // TOUCH
            case ID_GEN5_TOUCH:
            case ID_BSQ_TOUCH:
            case ID_CASPER_TOUCH:
            case ID_DRAGON_TOUCH:
            case ID_SMART_VENDOR_TOUCH:
            case ID_MOOSE_TOUCH:
                return CLASS_TOUCH;
            // SCALAR
            case ID_GEN5_SCALAR:
            case ID_BSQ_SCALAR:
                return CLASS_SCALAR;
            // PENTRAY
            case ID_BSQ_PEN_TRAY:
            case ID_CASPER_PEN_TRAY:
            case ID_DRAGON_EMR:
                return CLASS_PEN_TRAY;
            // MCU
            case ID_BSQ_MCU:
            case ID_CASPER_MCU:
            case ID_DRAGON_MCU:
                return CLASS_MCU;
            // EC SLOT
            case ID_AM50_EC_SLOT:
                return CLASS_EC_SLOT;
            // HOME BUTTON
            case ID_DRAGON_HOME_BUTTON:
                return CLASS_HOME_BUTTON;
            // Smart Pen
            case ID_SMART_PEN:
                return CLASS_PEN;
            case ID_DRAGON_FL7102_TYPE_C1:
            case ID_DRAGON_EP9461_USB1:
            case ID_DRAGON_EP9461_USB2:
            case ID_DRAGON_PS186_TYPE_C:
            case ID_MOOSE_IT66311_PC:
            case ID_MOOSE_IT66311_HDMI:
            case ID_MOOSE_LT8711_15W:
            case ID_MOOSE_LT8711_30W:
            case ID_MOOSE_RTD2172:
            case ID_MOOSE_RTS5450:
            case ID_MOOSE_LT8711_65W:
                return CLASS_SMALL_BOARD;
            case ID_HARMAN_MIC_ARRAY:
            case ID_MOOSE_RK3308HS:
            case ID_MOOSE_RK3308B:
                return CLASS_MICROPHONE;
            // Unlisted ids, negative numbers and ID_INVALID all end here; unknown input never
            // throws.
            default:
                return CLASS_OTHER;
        }
    }

}
