package com.norletor.settingsprovider.lockdown;

/**
 * What happens to a settings field while the board is locked down.
 */
public enum LockdownBehavior {
    /**
     * The field is shown but cannot be changed.
     */
    Disabled
}
