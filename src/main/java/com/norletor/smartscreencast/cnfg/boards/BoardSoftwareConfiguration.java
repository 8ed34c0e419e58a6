package com.norletor.smartscreencast.cnfg.boards;

/**
 * The Legacy and Unknown module types map to TYPEA; any unhandled module type maps to EDU.
 */
public enum BoardSoftwareConfiguration {
    TYPEA,  // Typea build
    EDU,    // EducationalEdition
    ENT     // Enterprise Edition
}
