/*
 * Tracks one cast client as it moves between screen placeholders. The client id and cast view stay
 * fixed, while the current placeholder and slot index change as content moves. attachNewCast
 * places a fresh cast view, and attachContentTo later moves that content on from the recorded
 * placeholder.
 */
package com.norletor.smartscreencast.ui.lobby.multi;

import android.util.Log;

import com.norletor.smartscreencast.ui.lobby.CastView;
import com.norletor.smartscreencast.ui.lobby.CastViewPlaceholder;

public class MovingClientInfo {

    private static String TAG = "MovingClientInfo";

    /**
     * Slot position that ScreenManager compares with the client's position in its list.
     * attachContentTo updates it, but attachNewCast does not.
     */
    private int index;

    private int clientID;

    private CastViewPlaceholder placeholder;

    private CastView castView;


    public MovingClientInfo(int index, int clientID, CastView castView) {
        this.index = index;
        this.clientID = clientID;
        this.castView = castView;
    }

    public int getIndex() {
        return index;
    }

    public CastViewPlaceholder getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(CastViewPlaceholder p) {
        placeholder = p;
    }

    /**
     * The target must be empty, or a RuntimeException is thrown. With no current placeholder
     * nothing is moved, but the target and newIndex are still recorded.
     */
    public void attachContentTo(CastViewPlaceholder p, int newIndex) {
        if (placeholder != null) {
            if (!p.isEmpty()) {
                throw new RuntimeException("places[i] not empty " + newIndex);
            }
            Log.d(TAG, "attachContentTo " + p.identifyMe() + "  from "+placeholder.identifyMe());
            p.attachContentFrom(placeholder);
        } else {
            Log.e(TAG, "attachContentTo empty placeholder for "+p.identifyMe());
        }
        placeholder = p;
        index = newIndex;
    }

    public void attachNewCast(CastViewPlaceholder p, CastView castView) {
        p.attachNewCard(castView);
        placeholder = p;
    }

    public int getClientID() {
        return clientID;
    }

    public CastView getCastView() {
        return castView;
    }

    @Override
    public String toString() {
        return "MovingClientInfo{" +
                "index=" + index +
                ", clientID=" + clientID +
                ", placeholder=" + placeholder.identifyMe() +
                '}';
    }
}
