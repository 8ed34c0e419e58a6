/*
 * Implements ReflectorInterface with no reflector behind it. Every void method does nothing, and
 * each query returns a fixed value that no call changes, except getClients, which hands out the
 * one list it holds. Code written against the interface can run with this in its place. It then
 * sees no clients, no started state and no active Miracast connection, and gets empty strings for
 * the version, connect code and address.
 */
package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflector.internal.ClientView;

import java.util.ArrayList;
import java.util.List;

public class ReflectorMock implements ReflectorInterface {

    /**
     * Nothing here ever adds to this list, so getClients returns the same empty list on every call
     * unless a caller adds to it.
     */
    private List<ClientEx> clients = new ArrayList<>();

    @Override
    public List<ClientEx> getClients() {
        return clients;
    }

    @Override
    public int clientCount() {
        return 0;
    }

    @Override
    public void createAndStart() {

    }

    @Override
    public void startReflector() {

    }

    @Override
    public void startPerformanceCollection() {

    }

    @Override
    public String stopPerformanceCollection() {
        return null;
    }

    @Override
    public void reflectorStop() {

    }

    @Override
    public void reflectorRestart() {

    }

    @Override
    public void onAppCreate(Context context, HostApp hostApp, ReflectorLifecycle lifecycle) {

    }

    @Override
    public void onMainActivityCreate(LifecycleOwner mainActivity) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void killThisProcess() {

    }

    @Override
    public void notifyReflectorAboutNetChanges() {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void enableMiracast(boolean enable) {

    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getQuickConnectCode() {
        return "";
    }

    @Override
    public void enableAirPlay(boolean enable) {

    }

    @Override
    public void enableChromecast(boolean enable) {

    }

    @Override
    public void disableSsp(boolean disable) {

    }

    @Override
    public void safeClientDisconnect(int clientindex) {

    }

    @Override
    public void disconnectClient(int clientIndex) {

    }

    @Override
    public void finnishSessionForClients(int clientIndex) {

    }

    @Override
    public ClientEx findClientByView(ClientView clv) {
        return null;
    }

    @Override
    public ClientEx findClientByIndex(int i) {
        return null;
    }

    @Override
    public String getIPAddress() {
        return "";
    }

    @Override
    public void muteClient(int clientIndex, boolean mute) {

    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void sendUIBCHIDInputReportDescriptor(int clientIndex, int deviceType, int length, int[] data) {

    }

    @Override
    public void sendUIBCHIDInputReport(int clientIndex, int deviceType, int length, int[] data) {

    }

    @Override
    public void sendUIBCHIDPacket(int clientIndex, int deviceType, int length, int[] data) {

    }

    @Override
    public int getConnectionTypeForClient(int clientIndex) {
        return 0;
    }

    @Override
    public int getDittoQRCode(int[] pixels, int[] pixelBufferLength, int[] outWidth, int[] outHeight, int width, int height) {
        return 0;
    }

    @Override
    public String getClientName(int clientIndex) {
        // Gives the same placeholder name for every index, even though clientCount reports no
        // clients.
        return "Stub_name";
    }

    @Override
    public void setMiracastLatency(int clientIndex, int latency) {

    }

    @Override
    public void sendSSPTouchbackEvent(int clientIndex, int eventType, int count, boolean down, boolean move, boolean up, boolean hover, float x, float y) {

    }

    @Override
    public void startSspTouchback(int clientIndex) {

    }

    @Override
    public void stopSspTouchback(int clientIndex) {

    }

    @Override
    public void rejectNewConnections(boolean forbid) {

    }

    @Override
    public void setMiracastMaxBitrate(int bitrate) {

    }

    @Override
    public void setMiracastIDRRequestWindow(float seconds) {

    }

    @Override
    public void setMiracastUIBCSupport(boolean enabled) {

    }

    @Override
    public void setExcludedInterface(String interfaceName) {

    }

    @Override
    public void mediaStreamSetPosition(double time, int clientIndex) {

    }

    @Override
    public void setMulticastLock(boolean aquire) {

    }

    @Override
    public boolean hasActiveMiracastConnection() {
        return false;
    }

}
