package com.norletor.smartscreencast.touchback;

/**
 * UIBC HID device types of the Wi-Fi Display specification (the HID Type field), as the reflector
 * takes them in sendUIBCHID*.
 */
public enum MiracastTouchbackEventType {
    MiracastUIBCSupportedDeviceKeyboard(0),
    MiracastUIBCSupportedDeviceMouse(1);

    private final int value;

    MiracastTouchbackEventType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
