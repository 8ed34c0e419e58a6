/*
 * Fixed board name, WiFi name and level returned in place of real values during unit tests.
 */
package com.norletor.smartscreencast.cnfg;

public class MockData {
    public static final String boardName = "reBoardName";
    public static final String wiFiName = "reWiFi_AP";
    public static final int wiFiLevel = 5;
}
