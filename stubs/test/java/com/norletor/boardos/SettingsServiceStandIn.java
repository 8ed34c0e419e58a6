package com.norletor.boardos;

import android.os.ISMARTSettingsService;

/**
 * Stands in for the board OS's settings service ("SMARTSettingsService"): it reports the board
 * model id and panel device type it was built with. Register it as the system service of that name.
 */
public class SettingsServiceStandIn extends ISMARTSettingsService.Stub {
    private final int boardModel;
    private final String deviceType;

    public SettingsServiceStandIn(int boardModel, String deviceType) {
        this.boardModel = boardModel;
        this.deviceType = deviceType;
    }

    @Override public int getBoardModel() { return boardModel; }
    @Override public String getDeviceType() { return deviceType; }
}
