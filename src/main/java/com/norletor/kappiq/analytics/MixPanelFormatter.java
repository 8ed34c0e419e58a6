/*
 * Static formatter that reports the edition as its exact constant name, for example "Education"; a
 * null argument throws NullPointerException.
 */
package com.norletor.kappiq.analytics;

import com.norletor.commonframework.ModuleType;

/**
 * Formats board values as the analytics reports show them.
 */
public final class MixPanelFormatter {

    private MixPanelFormatter() {
    }

    public static String formatModuleType(ModuleType moduleType) {
        return moduleType.name();
    }
}
