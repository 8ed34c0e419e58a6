/*
 * Command object for a web player aimed at one client, built through static factories. Each
 * factory creates an instance with the client id, then sets the command and only the fields that
 * command uses. The other fields keep their Java defaults: pos 0.0 and data null. It does not
 * extend EventBase.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

public class WebPlayerComand {

    public enum CMD {
        PLAY_URL,
        STOP_ALL,
        PLAY,
        PAUSE,
        SET_POS
    }

    /**
     * All fields are public and mutable, so a receiver or sender can change a command after it is
     * created.
     */
    public int clientId;
    public CMD command;
    public double pos;
    public String data;

    /**
     * Leaves command null; the factories below set it.
     */
    public WebPlayerComand(int clientId) {
        this.clientId = clientId;
    }

    /**
     * Sets the URL in data and the start offset in pos. For example, (1, url, 30.0) yields
     * PLAY_URL with pos 30.0.
     */
    public static WebPlayerComand createStartPlaybackCmd(int clientId, String url, double startPos) {
        WebPlayerComand cmd = new WebPlayerComand(clientId);
        cmd.command = CMD.PLAY_URL;
        cmd.data = url;
        cmd.pos = startPos;
        return cmd;
    }

    public static WebPlayerComand createPlayCmd(int clientId) {
        WebPlayerComand cmd = new WebPlayerComand(clientId);
        cmd.command = CMD.PLAY;
        return cmd;
    }

    public static WebPlayerComand createPauseCmd(int clientId) {
        WebPlayerComand cmd = new WebPlayerComand(clientId);
        cmd.command = CMD.PAUSE;
        return cmd;
    }

    public static WebPlayerComand createStopCmd(int clientId) {
        WebPlayerComand cmd = new WebPlayerComand(clientId);
        cmd.command = CMD.STOP_ALL;
        return cmd;
    }

    /**
     * For example, (2, 12.5) yields clientId 2, SET_POS, pos 12.5 and data null.
     */
    public static WebPlayerComand createSetPosCmd(int clientId, double pos) {
        WebPlayerComand cmd = new WebPlayerComand(clientId);
        cmd.command = CMD.SET_POS;
        cmd.pos = pos;
        return cmd;
    }
}
