/*
 * Gathers the string keys under which device settings are stored and read. The keys are split into
 * System, Secure and Global nested classes that mirror the three platform settings tables, and int
 * constants give the values some keys hold. No code here reads or writes a setting. Callers pass
 * these keys to the matching settings table, and a key finds its value only in the table it was
 * written to.
 */
package android.content;

public final class SMARTSettings {

    /**
     * System settings.
     */
    public static final class System {
        /**
         * Keys in System belong to the system table. Reading one from the secure or global table
         * reaches a separate entry.
         */
        public static final String ALLOW_CEC_STANDBY = "allow_cec_standby";
        public static final String DEFAULT_INPUT = "smart_default_input";
        public static final String DISPLAY_OFF_TIMER = "eco_screen_off_timeout";
        public static final String ECO_EXTERNAL_INPUTS = "eco_external_inputs";
        public static final String ECO_STANDBY_MODE = "eco_standby_mode";
        public static final String ENERGY_SAVER_TIMER = "eco_energy_saver_timeout";
        public static final String HOME_BTN_MAX_BRIGHTNESS = "homebtn_max_brightness";
        public static final String HOME_BTN_MIN_BRIGHTNESS = "homebtn_min_brightness";
        public static final String HOME_BUTTON_BRIGHTNESS = "rte56_hb_brightness";
        public static final String HOME_BUTTON_MODE = "home_button_mode";
        public static final String HOME_BUTTON_SENSITIVITY = "rte56_hb_sensitivity";
        public static final String HDMI_OUTPUT = "hdmi_output";
        public static final String IQ_MODE = "smart_iq_mode";
        public static final String PROXIMITY_TO_ON = "proximity_to_on";
        /**
         * SCREEN_BRIGHTNESS has the same string as the standard platform system setting, so using
         * it touches that shared entry rather than a separate one.
         */
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";
        public static final String SCREEN_CONTRAST = "screen_contrast";
        public static final String SETTINGS_VERSION = "smart_settings_version";
        public static final String WOL_ENABLE_STATUS = "wol_enable_status";
        public static final String INACTIVITY_TIMEOUT = "inactivity_timeout";
        public static final String AUTO_CONTRAST = "auto_contrast";

        /**
         * The audio keys are upper case, unlike the lower-case keys above. Settings keys are
         * case-sensitive strings, so the exact spelling must be kept.
         */
        public static final String AUDIO_VOLUME = "AUDIO_VOLUME";
        public static final String AUDIO_MUTE = "AUDIO_MUTE";
        public static final String AUDIO_BALANCE = "AUDIO_BALANCE";
        public static final String AUDIO_BASS = "AUDIO_BASS";
        public static final String AUDIO_TREBLE = "AUDIO_TREBLE";
        public static final String AUDIO_EXTERNAL_SPEAKERS_ENABLED = "AUDIO_EXTERNAL_SPEAKERS_ENABLED";
        public static final String AUDIO_INTERNAL_MICROPHONES_ENABLED = "AUDIO_INTERNAL_MICROPHONES_ENABLED";
        public static final String AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION = "AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION";
        public static final String AUDIO_INTERNAL_MICROPHONES_VOLUME = "AUDIO_INTERNAL_MICROPHONES_VOLUME";
        public static final String AUDIO_INTERNAL_SPEAKERS_ENABLED = "AUDIO_INTERNAL_SPEAKERS_ENABLED";
    }

    /**
     * Secure system settings.
     */
    public static final class Secure {
        public static final String DAYONE_SETUP_COMPLETE = "dayone_setup_complete";
        /**
         * This string is the same as the standard secure setting key of the same name.
         */
        public static final String USER_SETUP_COMPLETE = "user_setup_complete";
        public static final String FINGER_INKING_ENABLED = "com.smart.fingerInking";
    }

    /**
     * Global settings.
     */
    public static final class Global {
        public static final String CALIBRATION_COMPLETE = "smart_calibration_complete";
        /**
         * DAYONE_SETUP_COMPLETE and USER_SETUP_COMPLETE repeat the Secure strings. Each table
         * stores its own entries, so the Secure and Global values can differ and must be set
         * separately.
         */
        public static final String DAYONE_SETUP_COMPLETE = "dayone_setup_complete";
        public static final String ENABLE_AUTO_LOGIN = "com.norletor.enableAutoLogin";
        public static final String NFC_ENABLED = "nfc_enabled";
        public static final String SHOW_PASSWORD = "global_show_password";
        public static final String USER_SETUP_COMPLETE = "user_setup_complete";
        public static final String CLEAN_UP_THIRD_PARTY_APPS = "clean_up_third_party_apps";
        public static final String VOC_SURVEY_NOTIFICATION_TIME = "voc_survey_notification_time";
        public static final String VOC_SURVEY_NOTIFICATION_INTERVAL = "voc_survey_notification_interval";
        /**
         * This key contains spaces and capitals, but it is still an ordinary string key and must
         * be used exactly as written.
         */
        public static final String CCB_MINIMIZE_ENABLED = "Command Bar minimize for external apps";
        public static final String PALM_ERASE_DISABLE_STATUS = "palm_erase_disable_status";

        // Map SMART country/region to service region using location services
        public static final String ENABLE_LOCATION_BASED_SERVICE_REGION ="enableLocationBasedServiceRegion";
        public static final String SERVICE_REGION_MIGRATION_COMPLETE ="serviceRegionMigrationComplete";
        public static final String INACTIVITY_SIGN_OUT_DELAY = "inactivity_sign_out_delay";
    }

    /**
     * SMART_BOARD_PID sits outside the three tables, so this class does not say which table it
     * belongs to.
     */
    public static final String SMART_BOARD_PID = "SMART_BOARD_PID";

    /**
     * The default enabled state setting for CCB minimize for external apps.
     */
    public static final int CCB_MINIMIZE_ENABLED_DEFAULT = 0;

    /**
     * Values used with SMARTSettings.System.HOME_BUTTON_MODE
     */
    public static final int HOME_BUTTON_MODE_DEFAULT = 1;
    /**
     * The home button modes run from 1 to 3, so 0 is none of them. For example, a caller that
     * passes 0 as the default for an unset key gets a value that matches no named mode.
     */
    public static final int HOME_BUTTON_MODE_CURTAIN = 2;
    public static final int HOME_BUTTON_MODE_WIDGET = 3;

    /**
     * Values used with SMARTSettings.System.ECO_STANDBY_MODE
     */
    public static final int ECO_STANDBY_MODE_STANDBY_S3 = 0;
    /**
     * The eco standby modes are 0 and 1. Unlike the home button modes, a default of 0 lands on the
     * S3 standby value.
     */
    public static final int ECO_STANDBY_MODE_POWERSAVE_S5 = 1;
}
