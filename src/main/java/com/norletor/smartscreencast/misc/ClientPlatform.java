/*
 * Maps client platforms to the integer codes 0 to 5 and back. valueOf(int) turns any code outside
 * 0 to 4 into UNKNOWN, toInt and getIntValue return the stored code, and toString prints the code
 * with the name that matches it.
 */
package com.norletor.smartscreencast.misc;

/**
 * Represents client platform
 */
public enum ClientPlatform {
    APPLE(0),
    ANDROID(1),
    CHROME(2),
    WINDOWS(3),
    APP_SENDER(4),
    UNKNOWN(5);

    private int value;

    ClientPlatform(int value) {
        this.value = value;
    }

    /**
     * Any value outside 0 to 4 yields UNKNOWN, whose own code is 5; e.g. valueOf(9) gives UNKNOWN,
     * and toInt of that gives 5, so valueOf followed by toInt returns the same number only for 0
     * to 5.
     */
    public static ClientPlatform valueOf(int value) {
        switch (value) {
            case 0:
                return APPLE;

            case 1:
                return ANDROID;

            case 2:
                return CHROME;

            case 3:
                return WINDOWS;

            case 4:
                return APP_SENDER;

            default:
                return UNKNOWN;
        }
    }

    /**
     * Reads the field of the argument directly, so passing null throws NullPointerException.
     */
    public static int toInt(ClientPlatform clientPlatform) {
        return clientPlatform.value;
    }

    @Override
    public String toString() {
        // The name is chosen from the stored code rather than from name(); e.g. WINDOWS prints as
        // ClientPlatform{3 : WINDOWS}.
        StringBuilder builder = new StringBuilder();
        builder.append("ClientPlatform{").append(value).append(" : ");
        switch (value) {
            case 0:
                builder.append("APPLE}");
                break;
            case 1:
                builder.append("ANDROID}");
                break;
            case 2:
                builder.append("CHROME}");
                break;
            case 3:
                builder.append("WINDOWS}");
                break;
            case 4:
                builder.append("APP_SENDER}");
                break;
            default:
                builder.append("UNKNOWN}");
                break;
        }

        return builder.toString();
    }

    public int getIntValue() {
        return value;
    }
}
