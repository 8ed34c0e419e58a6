/*
 * Event choosing which settings screen to show, Wi-Fi or date, stored at construction and returned
 * unchanged.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class ShowSettings extends EventBase {

    public enum SettingsToShow {
        WIFI,
        DATE
    }

    private SettingsToShow settings;

    /**
     * The value is stored without a null check.
     */
    public ShowSettings(SettingsToShow settings) {
        this.settings = settings;
    }

    public SettingsToShow getSettings() {
        return settings;
    }

    @Override
    public CharSequence getEventName() {
        return "ShowSettings";
    }
}
