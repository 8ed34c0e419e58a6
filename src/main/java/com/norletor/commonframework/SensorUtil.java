package com.norletor.commonframework;

import com.norletor.commonframework.hardware.Hardware;
import com.norletor.commonframework.hardware.Legacy;

/**
 * A class for querying information about the sensors.
 *
 */
public class SensorUtil
{
    private static final String TAG   = "SensorUtil";

    private SensorUtil()
    {

    }

    /**
     * @return {@code true} to signal that this product has a presence sensor built in.
     */
    public static boolean hasPresenceSensor()
    {
        // Presence is read from the "sensors.pir.available" hardware key, with false as the legacy
        // fallback.
        return Hardware.boolValue("sensors.pir.available", Legacy.fallback(false));
    }

    /**
     * @return {@code true} to signal that this product has an environmental sensor built in.
     */
    public static boolean hasEnvironmentalSensor()
    {
        // Any configured implementation string counts as having the sensor, and null means none.
        return Hardware.stringValue("sensors.hts.$impl", Legacy.fallback(null)) != null;
    }
}
