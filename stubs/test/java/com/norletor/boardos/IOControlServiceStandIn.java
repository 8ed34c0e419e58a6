package com.norletor.boardos;

import android.graphics.Rect;
import android.os.ISMARTIOControlBSqService;
import android.os.ISMARTIOControlBsqListener;
import android.os.RemoteException;

import com.norletor.commonframework.HdmiOutResolution;
import com.norletor.commonframework.SMARTIOControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the board OS's IO control service ("SMARTIOControlBSqService"): it switches the
 * current input and tells its listeners, keeps the lobby's input tiles, the freeze-frame state and
 * the HDMI-out resolution. Register it as the system service of that name.
 */
public class IOControlServiceStandIn extends ISMARTIOControlBSqService.Stub {
    private final List<ISMARTIOControlBsqListener> listeners = new ArrayList<>();
    private final int iqInput;
    private int currentInput;
    private boolean frozen;
    public final Map<Integer, Integer> tiles = new HashMap<>();
    public HdmiOutResolution hdmiOutResolution;

    public IOControlServiceStandIn(int iqInput, int currentInput) {
        this.iqInput = iqInput;
        this.currentInput = currentInput;
    }

    @Override public void registerListener(ISMARTIOControlBsqListener listener) { listeners.add(listener); }
    @Override public void unregisterListener(ISMARTIOControlBsqListener listener) { listeners.remove(listener); }
    @Override public int getCurrentVideoInput() { return currentInput; }
    @Override public int getIqVideoInput() { return iqInput; }

    @Override
    public void selectVideoInput(int input) throws RemoteException {
        currentInput = input;
        for (ISMARTIOControlBsqListener listener : listeners) {
            listener.onVideoInputSelected(input);
        }
    }

    /**
     * Action types as in SMARTIOControlManager.
     */
    @Override
    public void reportVideoInputsStatus(int actionType, Map<Integer, Integer> inputs) {
        if (actionType == SMARTIOControlManager.ACTION_TYPE_INITIATE_TILE) {
            tiles.clear();
        }
        for (Map.Entry<Integer, Integer> e : inputs.entrySet()) {
            if (actionType == SMARTIOControlManager.ACTION_TYPE_REMOVE_TILE) {
                tiles.remove(e.getKey());
            } else {
                tiles.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override public void setFreezeFrameState(boolean state) { frozen = state; }
    @Override public boolean getFreezeFrameState() { return frozen; }
    @Override public void setHdmiOutResolution(HdmiOutResolution resolution) { hdmiOutResolution = resolution; }
    @Override public void reportVideoTransitionRects(int type, List<Rect> rects) { }
    @Override public void setHomeButtonState(boolean enable, String packageName) { }
    @Override public void switchUsbToAndroid() { }
    @Override public void openVideoInputLobby() { }
}
