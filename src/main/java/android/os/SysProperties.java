/*
 * Static wrappers around SystemProperties, with the default standing in for a missing value.
 */
package android.os;

/**
 * Typed access to the system properties for the board's own libraries.
 */
public final class SysProperties {
    private SysProperties() {
    }

    public static String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    /**
     * Returns false when the property could not be written.
     */
    public static boolean setBoolean(String key, boolean value) {
        try {
            // The value is stored as the text true or false. Any RuntimeException from set becomes
            // a false result here.
            SystemProperties.set(key, Boolean.toString(value));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
