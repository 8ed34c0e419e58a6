/*
 * Gathers package-name strings, three installer package names and two package-name prefixes as
 * constants in a final class whose private constructor blocks instantiation.
 */
package android.content;

/**
 * A shared constants file defining Package names
 *
 * @hide
 */

public final class SMARTAppsPackages  {

    private SMARTAppsPackages () {
        //exists to prevent instantiation
    }

    /**
     * Each of these is a complete package name, so an exact string comparison against one matches
     * a single package only, unlike the prefixes further down.
     */
    public static final String WHITEBOARD_PACKAGE_NAME = "com.norletor.enw.kapp";
    public static final String SMART_DISPLAY_NOTE_PACKAGE_NAME = "com.norletor.smartmirror";
    public static final String SCREEN_SHARE_PACKAGE_NAME = "com.norletor.smartscreencast";
    public static final String SMART_SIGNIN_PACKAGE_NAME = "com.norletor.smartsignin";
    public static final String SMART_UPDATER_PACKAGE_NAME = "com.norletor.kappsystemupdater";
    public static final String SMART_TIPS_PACKAGE_NAME = "com.norletor.tips";
    public static final String SMART_SYSTEM_UI_PACKAGE_NAME = "com.norletor.smartsystemui";
    public static final String SMART_SETTING_PACKAGE_NAME = "com.norletor.commonsettings";
    public static final String NEW_CHANGES_PACKAGE_NAME = "com.norletor.newchanges";
    public static final String SMART_SENSOR_PACKAGE_NAME = "com.norletor.smartsensorsapp";
    public static final String NOTEBOOK_PLAYER_PACKAGE_NAME = "com.norletor.notebookplayer";
    public static final String SMART_LOCAL_SETTINGS_PROVIDER_PACKAGE_NAME = "com.norletor.localesettingsprovider";
    public static final String SMART_UTILITY_SETTINGS_PROVIDER_PACKAGE_NAME = "com.norletor.utilitysettingsprovider";
    public static final String HOME_SCREEN_PACKAGE_NAME= "com.norletor.homescreen";
    public static final String SMART_REGION_PACKAGE_NAME= "com.norletor.smartregion";
    /**
     * This one falls outside NORLETOR_PACKAGE_PREFIX, so a check on that prefix alone would not
     * cover it.
     */
    public static final String CHROMIUM_PACKAGE_NAME = "org.chromium.chrome";

    /**
     * The trailing dot limits a startsWith test to packages under that segment:
     * "com.smart.widget.clock" matches, while "com.smart.widgetx" does not.
     */
    public static final String SMARTWIDGET_PACKAGE_PREFIX = "com.smart.widget.";

    /**
     * Three installer package names, kept side by side.
     */
    public static final String INSTALLER_PACKAGE_ANDROID = "com.android.packageinstaller";
    public static final String INSTALLER_PACKAGE_SMART = "com.norletor.appsmanager";
    public static final String INSTALLER_PACKAGE_SCMANAGER = "com.usc.scmanager.v73";

    /**
     * Also ends with a dot; most names above start with it, but the Chromium name, the widget
     * prefix and two of the three installer names do not.
     */
    public static final String NORLETOR_PACKAGE_PREFIX = "com.norletor.";


    /**
     * These carry no access modifier, so only code in the android.content package can read them.
     */
    static final String ANDROID_GALLERY_APP = "com.android.gallery";

    static final String ANDROID_CAMERA_APP = "com.android.camera2";
    static final String ANDROID_MUSIC_APP = "com.android.music";

    static final String ANDROID_GALLERY_3D_APP = "com.android.gallery3d";

    static final String ANDROID_CALCULATOR_APP = "com.android.calculator2";

}
