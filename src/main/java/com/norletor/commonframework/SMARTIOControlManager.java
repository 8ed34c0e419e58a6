package com.norletor.commonframework;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.ISMARTIOControlBSqService;
import android.os.ISMARTIOControlBsqListener;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The SMARTIOControlManager provides access to the SMARTIOControlBSqService android service which
 * can be used to set the video input and other SMART IO.
 * </p>
 * <p>
 * Using the video inputs is done using the following calls.
 * </p>
 * <ul>
 * <li>To get the current input source, call {@link #getCurrentVideoInput()}.</li>
 * <li>To get the iQ input source, call {@link #getIqVideoInput()}</li>
 * <li>To set the input source, call {@link #selectVideoInput(VideoInput)}.</li>
 * </ul>
 */
public final class SMARTIOControlManager {
    private final static String TAG = "SMARTIOControlManager";

    /**
     * Null when no service is published on this device. Every method then does nothing, and
     * getters return NONE or false. Remote failures are logged and handled the same way.
     */
    private final ISMARTIOControlBSqService mService;
    private final String mPackageName;

    /**
     * Tile types travel as the per-input map values or tileType arguments passed to
     * reportVideoInputsStatus.
     */
    public static final int TILE_TYPE_FAVORITE = 0;
    public static final int TILE_TYPE_RECENT = 1;
    public static final int TILE_TYPE_FAVORITE_AND_RECENT = 2;
    public static final int TILE_TYPE_NONE = 3;

    /**
     * Initiate the lobby with a set of tiles.
     */
    public static final int ACTION_TYPE_INITIATE_TILE = 0;
    /**
     * Add new video input tiles to the lobby.
     */
    public static final int ACTION_TYPE_ADD_TILE = 1;
    /**
     * Update tiles in lobby.
     */
    public static final int ACTION_TYPE_UPDATE_TILE = 2;
    /**
     * Remove video input tiles from the lobby.
     */
    public static final int ACTION_TYPE_REMOVE_TILE = 3;
    /**
     * Mark a video input tile as disconnected.
     */
    public static final int ACTION_TYPE_DISCONNECT_TILE = 4;

    /**
     * <p>
     * SMARTIOControlManager.EventListener is a listener used to notify the invoking
     * application of certain SMART IO events, delivered through the given {@link Handler}.
     * There are currently four events.
     * </p>
     * <p>
     * To create a listener to get these notifications, see the following example:
     * </p>
     * <pre><code>
     *  // Example of creating SMARTIOControlManager.EventListener
     *  SMARTIOControlManager.EventListener listener  = new SMARTIOControlManager.EventListener(handler) {
     *      {@literal @}Override
     *      public void onVideoInputSelected(VideoInput input) {
     *          // code that processes notification.
     *      }
     *  };
     * </code></pre>
     */
    public static class EventListener {
        /**
         * Creates a listener whose notifications are posted to the given {@link Handler}.
         *
         * @param handler The associated Handler instance.
         */
        public EventListener(Handler handler) {
            // The handler must be non-null, because every event is posted through it.
            mHandler = handler;
        }

        /**
         * Notification that the current video input source changed.
         *
         * @param input the new input source.
         */
        public void onVideoInputSelected(VideoInput input) {
        }

        /**
         * Notification that the current input sources are being queried. The recipient of the
         * notification should call
         * {@link SMARTIOControlManager#initiateVideoInputTiles(Map)} with the new set of input
         * tiles to show
         */
        public void onVideoInputStatusQuery() { }

        /**
         * Notification that the status of a video input is being reported.
         */
        public void onVideoInputStatusReported(VideoInput input, int actionType,
                                               int tileType, String inputName, String previewFileUri) { }

        /**
         * Notification that the video transition rects are being queried.
         */
        public void onTransitionRectQueried() { }

        /**
         * Binder calls arrive on binder threads. Each one is reposted to mHandler, so overrides
         * run on that handler's thread in posting order. This stub is what gets registered, so
         * unregisterListener must receive the same EventListener object.
         */
        final ISMARTIOControlBsqListener mListener = new ISMARTIOControlBsqListener.Stub() {
            @Override
            public void onVideoInputSelected(final int value) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw id is converted only when the runnable runs on the handler
                        // thread.
                        EventListener.this.onVideoInputSelected(VideoInput.valueOf(value));
                    }
                });
            }

            @Override
            public void onVideoInputStatusQuery() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventListener.this.onVideoInputStatusQuery();
                    }
                });
            }

            @Override
            public void onVideoInputStatusReported(final int srcId, final int actionType,
                                                   final int tileType, final String name,
                                                   final String previewUri) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventListener.this.onVideoInputStatusReported(VideoInput.valueOf(srcId),
                                actionType, tileType, name, previewUri);
                    }
                });
            }

            @Override
            public void onTransitionRectQueried() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventListener.this.onTransitionRectQueried();
                    }
                });
            }
        };

        private final Handler mHandler;
    }

    public SMARTIOControlManager(Context context) {
        // asInterface returns null for a null binder. That is how a device without the service
        // ends up with a null mService.
        mService = ISMARTIOControlBSqService.Stub.asInterface((IBinder)
                context.getSystemService("SMARTIOControlBSqService"));
        // Sent along with the home button state so the service knows which app made the request.
        mPackageName = context.getPackageName();
    }

    /**
     * registerListener registers a listener to be notified of SMART IO events.
     *
     * @param listener the listener to register.
     */
    public void registerListener(EventListener listener) {
        if (mService != null) {
            try {
                mService.registerListener(listener.mListener);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed register listener", e);
            }
        }
    }

    /**
     * unregisters a listener.
     *
     * @param listener the listener to unregister.
     */
    public void unregisterListener(EventListener listener) {
        if (mService != null) {
            try {
                mService.unregisterListener(listener.mListener);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed unregister listener", e);
            }
        }
    }

    /**
     * getCurrentVideoInput retrieves the currently selected video input.
     *
     * @return the currently selected video input.
     */
    public VideoInput getCurrentVideoInput() {
        if (mService != null) {
            try {
                return VideoInput.valueOf(mService.getCurrentVideoInput());
            } catch (RemoteException e) {
                Log.e(TAG, "Failed get current video input", e);
            }
        }
        // Also returned after a remote failure, so NONE does not prove that no input is selected.
        return VideoInput.NONE;
    }

    /**
     * getIqVideoInput retrieves the iQ video input.
     *
     * @return input source.
     */
    public VideoInput getIqVideoInput() {
        if (mService != null) {
            try {
                return VideoInput.valueOf(mService.getIqVideoInput());
            } catch (RemoteException e) {
                Log.e(TAG, "Failed get iq video input", e);
            }
        }
        return VideoInput.NONE;
    }

    /**
     * selectVideoInput selects a new input source to be displayed.
     *
     * @param input input source identifier.
     */
    public void selectVideoInput(VideoInput input) {
        if (mService != null) {
            try {
                // input must not be null; the service receives only its integer value.
                mService.selectVideoInput(input.getValue());
            } catch (RemoteException e) {
                Log.e(TAG, "Failed select video input", e);
            }
        }
    }

    /**
     * This method sends the initial list of input source tiles to the common command bar.
     * @param sources The map of input sources to their tile type.
     */
    public void initiateVideoInputTiles(Map<VideoInput, Integer> sources) {
        if (mService != null) {
            try {
                // Inputs are sent as integer ids mapped to tile types. sources must not be null
                // while the service is present, and an empty map is still sent.
                HashMap<Integer, Integer> inputs = new HashMap<>(sources.size());
                for (Map.Entry<VideoInput, Integer> entry : sources.entrySet()) {
                    inputs.put(entry.getKey().getValue(), entry.getValue());
                }
                // Sends the whole set under the initiate action, unlike the single-input actions
                // below.
                mService.reportVideoInputsStatus(ACTION_TYPE_INITIATE_TILE, inputs);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed report video input tile state: ", e);
            }
        }
    }

    /**
     * This method adds the video input as a tile to the common command bar.
     * @param source The source to add.
     * @param tileType The tileType of the source.
     */
    public void addVideoInputTile(VideoInput source, int tileType) {
        reportVideoInputTileState(source, ACTION_TYPE_ADD_TILE, tileType);
    }

    /**
     * This method tells the common command bar to refresh the tile view of the specified source.
     * @param input the video input to update.
     * @param tileType the type it is being update (no change, favorite, recent, etc)
     */
    public void updateVideoInputTile(VideoInput input, int tileType) {
        reportVideoInputTileState(input, ACTION_TYPE_UPDATE_TILE, tileType);
    }

    /**
     * This method removes the tile of the given source from the common command bar completely.
     * @param input the source to remove.
     * @param tileType the type of tile it should remove.
     */
    public void removeVideoInputTile(VideoInput input, int tileType) {
        reportVideoInputTileState(input, ACTION_TYPE_REMOVE_TILE, tileType);
    }

    /**
     * This method disconnects the tile view for the souce inside the common command bar.
     * @param input the source to disconnect.
     * @param tileType the current type to disconnect.
     */
    public void disconnectVideoInputTile(VideoInput input, int tileType) {
        reportVideoInputTileState(input, ACTION_TYPE_DISCONNECT_TILE, tileType);
    }

    /**
     * This method reports video transition rect list to common command bar.
     * @param  sType type passed along with the rects.
     * @param  rectList list of transition rects.
     */
    public void reportVideoTransitionRects(int sType, List<Rect> rectList) {
        if (mService != null) {
            try {
                mService.reportVideoTransitionRects(sType, rectList);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed report video transition rects: ", e);
            }
        }
    }

    /**
     * Set freeze frame state.
     * @param state true: freeze frame. false: unfreeze frame.
     */
    public void setFreezeFrameState(boolean state) {
        if (mService != null) {
            try {
                mService.setFreezeFrameState(state);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to set freeze frame state: ", e);
            }
        }
    }

    /**
     * Get freeze frame state.
     * @return true: freeze frame. false: unfreeze frame.
     */
    public boolean getFreezeFrameState() {
        if (mService != null) {
            try {
                return mService.getFreezeFrameState();
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to get freeze frame state: ", e);
            }
        }
        // False is also returned when the service is missing or the call fails.
        return false;
    }

    /**
     * This method reports a video input tile state to common command bar.
     * @param input The source to report.
     * @param action The action type to report.
     * @param tile The tile type to report.
     */
    private void reportVideoInputTileState(VideoInput input, int action, int tile) {
        if (mService != null) {
            try {
                // Same payload shape as initiateVideoInputTiles, but holding one entry.
                HashMap<Integer, Integer> inputs = new HashMap<>();
                inputs.put(input.getValue(), tile);
                mService.reportVideoInputsStatus(action, inputs);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed report video input tile state: ", e);
            }
        }
    }

    /**
     * This method sets the home button state for smart apps to light up the button.
     * @param enable The state to which the home button light should be set.
     */
    public void setHomeButtonState(boolean enable) {
        if (mService != null) {
            try {
                mService.setHomeButtonState(enable, mPackageName);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to light home button", e);
            }
        }
    }

    /**
     * This method switches the USB hub.
     */
    public void switchUsbToAndroid() {
        if (mService != null) {
            try {
                mService.switchUsbToAndroid();
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to swith usb hub to scaler", e);
            }
        }
    }

    /**
     * This method asks for the video input lobby to be opened for the user.
     */
    public void openVideoInputLobby() {
        if (mService != null) {
            try {
                mService.openVideoInputLobby();
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to open the video input lobby", e);
            }
        }
    }

    /**
     * This method sets the HDMI's resolution for display.
     * @param value This sets the HDMI resolution.
     */
    public void setHdmiOutResolution(HdmiOutResolution value) {
        if (mService != null) {
            try {
                mService.setHdmiOutResolution(value);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to the HDMI out resolution", e);
            }
        }
    }
}
