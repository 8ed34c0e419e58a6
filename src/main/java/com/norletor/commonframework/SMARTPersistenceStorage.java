/*
 * Reads the board's edition from one persistent system property and maps it to ModuleType; create
 * and the static getModuleType build a fresh instance on each call.
 */
package com.norletor.commonframework;

import android.content.Context;
import android.os.SysProperties;

/**
 * Board values that persist across firmware updates. They are kept in persistent system
 * properties that the board's setup writes.
 */
public final class SMARTPersistenceStorage {
    static final String PROP_MODULE_TYPE = "persist.com.norletor.module_type";

    private SMARTPersistenceStorage() {
    }

    public static SMARTPersistenceStorage create(Context context) {
        return new SMARTPersistenceStorage();
    }

    /**
     * Never null: a board that was never set up reports Unknown.
     */
    public ModuleType getModuleType() {
        // A missing property yields the null default from getString, which fromString maps to
        // Unknown; a stored "enterprise" gives Enterprise.
        return ModuleType.fromString(SysProperties.getString(PROP_MODULE_TYPE, null));
    }

    public static ModuleType getModuleType(Context context) {
        return create(context).getModuleType();
    }
}
