/*
 * Lists the board models, each with a fixed integer code, and groups them into platform families.
 * isScalerBoard merges the 811 and 995 checks.
 */
package com.norletor.commonframework;

import com.norletor.commonframework.hardware.Hardware;
import com.norletor.commonframework.hardware.Legacy;

public enum ModelType {
    /**
     * Unknown takes -1 so that known models keep codes starting at 0.
     */
    Unknown(-1),
    AM30(0),
    AM40(1),
    AM50(2),
    iQH811(3),
    iQV811(4),
    HM2K(5),
    BSQ(6),
    iQM995(7);

    ModelType(int value) {
        this.value = value;
    }

    public int asInteger() {
        return value;
    }

    public boolean isPlatform811() {
        return (this == iQH811) || (this == iQV811);
    }

    public boolean isPlatform995() {
        return this == iQM995;
    }

    public boolean isScalerBoard() {
        return isPlatform811() || isPlatform995();
    }

    public boolean isAMx() {
        return (this == ModelType.AM30) || (this == ModelType.AM40) || (this == ModelType.AM50);
    }

    /**
     * The default handed to Legacy.fallback is false only for iQV811 and true for every other
     * model, Unknown included.
     */
    public boolean hasSmartPentray() {
        return Hardware.boolValue("touchscreen.has_smart_pentray",
                Legacy.fallback(this != ModelType.iQV811));
    }

    private final int value;
}
