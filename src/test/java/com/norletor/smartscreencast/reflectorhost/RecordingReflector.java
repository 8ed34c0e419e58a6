/*
 * Swaps the Reflector singleton's private impl field for a ReflectorMock subclass that records
 * each command as a string, so tests can assert the exact order of commands. install and uninstall
 * go in pairs: uninstall puts back only the impl saved by its own install. Tests call uninstall in
 * @After or finally so a failure still restores it.
 */
package com.norletor.smartscreencast.reflectorhost;

import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorMock;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the mock reflector behind Reflector's facade, recording the commands it gets.
 * install() puts it in place; uninstall() puts the previous one back.
 */
public class RecordingReflector extends ReflectorMock {
    /**
     * Strings in call order, for example "airplay true", "kill" or "7:1:3[0, 127, 10]".
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * The impl that install replaced and uninstall restores.
     */
    private ReflectorInterface previous;

    public static RecordingReflector install() {
        RecordingReflector r = new RecordingReflector();
        // Read and written by reflection because impl is private; the name must match Reflector's
        // field.
        r.previous = ReflectionHelpers.getField(Reflector.getInstance(), "impl");
        ReflectionHelpers.setField(Reflector.getInstance(), "impl", r);
        return r;
    }

    public void uninstall() {
        ReflectionHelpers.setField(Reflector.getInstance(), "impl", previous);
    }

    @Override public void killThisProcess() { calls.add("kill"); }
    @Override public void onNetworkChanged() { calls.add("networkChanged"); }
    @Override public void enableMiracast(boolean on) { calls.add("miracast " + on); }
    @Override public void enableAirPlay(boolean on) { calls.add("airplay " + on); }
    @Override public void enableChromecast(boolean on) { calls.add("chromecast " + on); }
    /**
     * Recorded as clientIndex:deviceType:length followed by the data array, so client 7, type 1,
     * length 3 and data {0, 127, 10} give "7:1:3[0, 127, 10]".
     */
    @Override public void sendUIBCHIDInputReport(int clientIndex, int deviceType, int length, int[] data) {
        calls.add(clientIndex + ":" + deviceType + ":" + length + Arrays.toString(data));
    }
}
