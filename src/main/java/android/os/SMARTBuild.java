/*
 * Reads build and device properties once, when the class loads, and exposes them as constants.
 * These are the version string with and without a prefix, the version packed into one int, the
 * build type, two build-server names and the model mapped to a ModelType. Properties are fetched
 * by reflection on Build's getString method. Any failure yields the string "unknown" instead of an
 * exception. The subfamily and logging checks read their property again on each call, while MODEL
 * is fixed for the life of the process.
 */
package android.os;

import android.util.Log;

import com.norletor.commonframework.ModelType;

import java.lang.reflect.Method;

public abstract class SMARTBuild {
    public static final String BUILD_PREFIX = "iQ ";
    public static final String BUILD_TYPE;
    public static final String BUILD_VERSION;
    public static final String BUILD_VERSION_WITHOUT_PREFIX;
    /**
     * Returned by getPackedBuildVersion for any string that is not three dot-separated integers.
     */
    public static final int INVALID_PACKED_BUILD_VERSION = -1;
    public static final ModelType MODEL;
    public static final int PACKED_BUILD_VERSION;
    private static final String TAG = "SMARTBuild";
    public static final String TEAMCITY_BUILD_CONFIG;
    public static final String TEAMCITY_PROJECT;

    /**
     * Maps an exact, case-sensitive model string to a ModelType; null or any unlisted string is
     * logged and gives Unknown.
     */
    public static ModelType getModelType(String model) {
        if ("AM40".equals(model)) {
            return ModelType.AM40;
        }
        if ("AM50".equals(model)) {
            return ModelType.AM50;
        }
        if ("iQH811".equals(model)) {
            return ModelType.iQH811;
        }
        if ("iQV811".equals(model)) {
            return ModelType.iQV811;
        }
        if ("iQM995".equals(model)) {
            return ModelType.iQM995;
        }
        if ("pitaya".equals(model)) {
            return ModelType.BSQ;
        }
        Log.w(TAG, "Unknown product model: " + model);
        return ModelType.Unknown;
    }

    static {
        // The version property is read once and feeds all three version constants. If it cannot be
        // read, BUILD_VERSION becomes the prefix followed by "unknown" and PACKED_BUILD_VERSION
        // becomes -1.
        String version = getString("ro.com.norletor.version");
        BUILD_VERSION_WITHOUT_PREFIX = version;
        BUILD_VERSION = BUILD_PREFIX + version;
        PACKED_BUILD_VERSION = getPackedBuildVersion(version);
        BUILD_TYPE = getString("ro.build.smart_buildtype");
        TEAMCITY_PROJECT = getString("ro.build.teamcity_prj");
        TEAMCITY_BUILD_CONFIG = getString("ro.build.teamcity_buildconf");
        // Evaluated once, so the model checks below always compare against this fixed value.
        MODEL = getModelType(Build.MODEL);
    }

    public static String getString(String key) {
        try {
            Method declaredMethod = Build.class.getDeclaredMethod("getString", String.class);
            // Needed because the method is not public; any reflection failure falls into the catch
            // below.
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(Build.class, key);
        } catch (Exception e) {
            Log.e(TAG, "Error in getting system property", e);
            return "unknown";
        }
    }

    public static int getPackedBuildVersion(String version) {
        try {
            // split takes a regular expression, so the dot must be escaped; an unescaped "." would
            // match every character.
            String[] versionSplit = version.split("\\.");
            if (versionSplit.length == 3) {
                // Major goes in bits 24 and up, minor in bits 16 and up, patch in the low bits:
                // "1.2.3" gives (1<<24)|(2<<16)|3 = 16908291. With minor below 256 and patch below
                // 65536, packed values compare in the same order as the versions.
                return (Integer.parseInt(versionSplit[0]) << 24) | (Integer.parseInt(versionSplit[1]) << 16) | Integer.parseInt(versionSplit[2]);
            }
            Log.e(TAG, "Build version must be of the form x.x.x: " + version);
            return INVALID_PACKED_BUILD_VERSION;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed parse build version from string: " + version, e);
            return INVALID_PACKED_BUILD_VERSION;
        }
    }

    public static boolean isRoute56() {
        // The subfamily property is read afresh on each call. A failed read gives "unknown", which
        // matches no subfamily, so the result is false.
        return MODEL == ModelType.iQH811 && getString("ro.sys.panel.subfamily").equals("Route56");
    }

    public static boolean isPhantomTrain() {
        return MODEL == ModelType.iQH811 && getString("ro.sys.panel.subfamily").equals("PHT");
    }

    public static boolean isPhantomSquirrel() {
        return MODEL == ModelType.iQH811 && getString("ro.sys.panel.subfamily").equals("PHS");
    }

    public static boolean isSilkRoad() {
        return MODEL == ModelType.iQM995 && getString("ro.sys.panel.subfamily").equals("SXM");
    }

    public static boolean isMXv3() {
        return MODEL == ModelType.iQM995 && getString("ro.sys.panel.subfamily").equals("MXN");
    }

    public static boolean isLogEnabled(CharSequence moduleName) {
        // Only the exact lowercase string "true" enables logging; a missing or unreadable property
        // does not.
        String logEnabled = getString("persist.log." + moduleName);
        return logEnabled.equals("true");
    }

    public static boolean modelHasSmartPentray() {
        return MODEL.hasSmartPentray();
    }
}
