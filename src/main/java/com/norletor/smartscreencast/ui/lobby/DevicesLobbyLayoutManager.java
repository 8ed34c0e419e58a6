/*
 * Tracks where each connected client's cast card sits on the lobby screen and keeps the
 * surrounding layout consistent with it. The constructor builds four visible card slots, four
 * hidden slots and one fullscreen slot, then hands them all to a ScreenManager, which owns the
 * mapping from client to slot. This class adds and removes the card views in the root
 * ConstraintLayout and delegates moves such as expanding to and leaving fullscreen to that
 * manager. After a card is added or removed, updateVisibility works out from the client count and
 * any active Miracast link which help text, gray boxes and one-client note are shown. Removal
 * paths gray the freed slot and clean the web player before detaching the card.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.CommandBarVisibilityUpdatedEvent;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorSquirrels;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.ui.lobby.multi.MovingClientInfo;
import com.norletor.smartscreencast.ui.lobby.multi.ScreenManager;
import com.norletor.smartscreencast.ui.view.ClientViewEx;

import java.util.List;

class DevicesLobbyLayoutManager {
    private static final String TAG = "UI:DLLayoutManager";
    private DevicesLobby devicesLobby;
    private ConstraintLayout baseLayout;
    private CastViewPlaceholder plcFullScr;
    private ScreenManager screenManager;
    /**
     * Visible slots in fixed order; index 0 keeps its welcome box, while updateVisibility grays or
     * shows slots from index 1 onward.
     */
    private CastViewPlaceholder[] places;
    /**
     * Hidden slots all share the cast_clientview_bad background id, as does the fullscreen slot.
     */
    private CastViewPlaceholder[] placesHidden;

    public DevicesLobbyLayoutManager(DevicesLobby devicesLobby) {
        this.devicesLobby = devicesLobby;
        CardViewPlaceholder plc1 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_1, R.id.cast_view_bg_1);
        CardViewPlaceholder plc2 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_2, R.id.cast_view_bg_2);
        CardViewPlaceholder plc3 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_3, R.id.cast_view_bg_3);
        CardViewPlaceholder plc4 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_4, R.id.cast_view_bg_4);
        CardViewPlaceholder plcHiden1 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_hiden, R.id.cast_clientview_bad);
        CardViewPlaceholder plcHiden2 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_hidenB, R.id.cast_clientview_bad);
        CardViewPlaceholder plcHiden3 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_hidenC, R.id.cast_clientview_bad);
        CardViewPlaceholder plcHiden4 = new CardViewPlaceholder(devicesLobby, R.id.cast_view_hidenD, R.id.cast_clientview_bad);
        plcFullScr = new FullScreenPlaceholder(devicesLobby, R.id.cast_view_fullscreen, R.id.cast_clientview_bad);
        baseLayout = devicesLobby.findViewById(R.id.layout_constraint);
        places = new CastViewPlaceholder[]{plc1, plc2, plc3, plc4};
        placesHidden = new CastViewPlaceholder[]{plcHiden1, plcHiden2, plcHiden3, plcHiden4};

        // ScreenManager receives these same placeholder instances, so the isEmpty and getClientId
        // queries here see the state it sets.
        screenManager = new ScreenManager(devicesLobby.getContext(), plcFullScr, places, placesHidden);
    }

    /**
     * Builds the card, registers it with the screen manager, which picks its slot, then refreshes
     * visibility and scrolls. Returns null once four clients are already tracked.
     */
    public CastView createCastView(ClientViewEx clientview, boolean fullscreen) {
        Log.d(TAG, "createCastView(clientView, fullscreen: " + fullscreen + ")");
        // A size of 4 passes the check and stops a fifth card, matching the four visible slots and
        // four cast ids.
        if (screenManager.size() > 3) {
            Log.e(TAG, "createCastView: Error. cannot have five client views");
            return null;
        }


        CastView cv = createCastView(clientview);

        Log.d(TAG, "createCastView(clientView, fullscreen: " + fullscreen);

        screenManager.newClient(cv);

        updateVisibility();
        devicesLobby.scrollScreen();
        return cv;
    }

    //it may be useful to hide sommthing when multi clients is active
    private void updateVisibility() {

        // While a Miracast link is active, the left help text is hidden and the one-client note
        // shows only for fewer than 3 clients. For example, Miracast with 1 client gives VISIBLE
        // and Miracast with 3 clients gives INVISIBLE.
        boolean bMiracast = Reflector.getInstance().hasActiveMiracastConnection();

        showLeftSideText(!bMiracast);
        int sz = screenManager.size();
        int v = (sz < 3 && bMiracast) ? View.VISIBLE : View.INVISIBLE;
        devicesLobby.findViewById(R.id.miracast_only_one).setVisibility(v);
        // With 0 or 1 clients, slots 1 up to MAX_CLIENT_COUNT-1 show gray boxes only when no
        // Miracast link is active. The loop indexes places directly, so it relies on
        // MAX_CLIENT_COUNT not exceeding its four entries.
        if (sz < 2) {
//            hide others
            int i = 1;
//            don't hide 1st! it should stay as welcome msg box
            while (i < ReflectorSquirrels.MAX_CLIENT_COUNT) {
                places[i].showGrayBox(bMiracast?false:true);
                i++;
            }
        }


    }

    private void disableLeftGrayBox() {
        places[2].showGrayBox(false);
        places[3].showGrayBox(false);
    }

    /**
     * Views of the left help panel, which showLeftSideText toggles together.
     */
    private static final int[] LEFT_COMPONENTS = {
            R.id.text_view_1,
            R.id.text_view_2,
            R.id.tv_wifi,
            R.id.tv_wifi_name,
            R.id.wifi_level_strength,
            R.id.text_view_board_title,
            R.id.tv_board_name,
            R.id.layout_devices,
            R.id.text_view_device_title,
            R.id.reset_btn,
            R.id.connect_you_device,
            R.id.app_sender_info,
    };

    private void showLeftSideText(boolean visible) {
        //find all enries in LEFT_COMPONENTS
        //set visibility
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        for (int id : LEFT_COMPONENTS) {
            View component = baseLayout.findViewById(id);
            // A view that is already GONE stays GONE. The others switch between VISIBLE and
            // INVISIBLE, so they keep their space in the constraints.
            if (component.getVisibility() != View.GONE) {
                component.setVisibility(visibility);
            }
        }
    }

    /**
     * Wraps the client view in a new TouchCastView card that has the first free cast id, then adds
     * the card to the root layout. A null client view still yields an attached, empty card with no
     * client id.
     */
    CastView createCastView(ClientViewEx clientview) {
        Log.d(TAG, "createCastView(clientView)");
        CastView card = new TouchCastView(devicesLobby.getContext());
        card.setAttchedId(findFreeIdForCastView());
        if (clientview != null) card.setClientId(clientview.getClientId());



        card.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

//        put clientview on card, at correct place
        if (clientview != null) {
            LinearLayout cnt = card.findViewById(R.id.cast);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Log.d(TAG,  "createCastView: cnt.addView(clientView, params)");

            // A client view that already has a parent is not added again, since ViewGroup.addView
            // throws for a child with a parent.
            if(clientview.getParent() == null) {
                cnt.addView(clientview, params);
            }
        } else {
            Log.e(TAG, "createCastView:client view not ready yet");
        }

        Log.d(TAG, "createCastView: baseLayout.addView(card)");
        baseLayout.addView(card);
        return card;

    }

    /**
     * Returns the first of the four cast ids not present in the lobby's view tree; with a and b in
     * use, for example, it returns c. When all four exist it falls back to cast_clientview_bad.
     */
    private int findFreeIdForCastView() {
//        this is ugly.
        if (devicesLobby.findViewById(R.id.cast_clientview_a) == null) {
            return R.id.cast_clientview_a;
        } else if (devicesLobby.findViewById(R.id.cast_clientview_b) == null){
            return R.id.cast_clientview_b;
        } else if (devicesLobby.findViewById(R.id.cast_clientview_c) == null){
            return R.id.cast_clientview_c;
        } else if (devicesLobby.findViewById(R.id.cast_clientview_d) == null){
            return R.id.cast_clientview_d;
        } else {
            Log.e(TAG, "findFreeIdForCastView() cannot find free id for new castview");
        }
        return R.id.cast_clientview_bad;
    }

    /**
     * Fullscreen mode is defined only by the fullscreen placeholder holding content.
     */
    public boolean isFullScreenMode() {
        return !plcFullScr.isEmpty();
    }

    public int getClientCount() {
        return screenManager.size();
    }

    public boolean hasViewForClient(int clientId) {
        return screenManager.containsKey(clientId);
    }

    public CastView getFullscreenView() {
        if (!isFullScreenMode()) {
           return null;
        }
        return plcFullScr.getContent();
    }

    public void bringFullscreenToFront() {
        Log.d(TAG, "bringFullscreenToFront():");
        CastView cv = getFullscreenView();
        if (cv != null) {
            cv.bringToFront();
        }
    }

    /**
     * Starts the transition, grays the slot, drops the client from the screen manager, then
     * detaches the card, so the layout change is animated. An unknown client id returns early and
     * leaves the layout unchanged.
     */
    public void removeCastView(int clientId) {
        logPlaceHolderStatus("rm start");
        devicesLobby.beginDelayedTransition();

        MovingClientInfo mi = screenManager.getMovingClientInfo(clientId);
        if (mi == null) {
            return;
        }
        mi.getPlaceholder().showGrayBox(true);

        CastView castView = mi.getCastView();
        screenManager.removeScreen(clientId);
        if (castView != null) {//client disconnected before clientview on it
            // The web player is cleaned only when the setting enables it, and before the card
            // leaves the layout.
            if (ScreencastSettingsProvider.useWebPlayer(devicesLobby.getContext())) {
                castView.cleanWebPlayer();
            }
            baseLayout.removeView(castView);
        }

        logPlaceHolderStatus("rm end");
        updateVisibility();
        devicesLobby.scrollScreen();
    }

    /**
     * Logs each slot as true when it is filled, followed by every client entry the screen manager
     * tracks.
     */
    private void logPlaceHolderStatus(String msg) {
        Log.d(TAG, "log PHs " + msg + ": " + "places: " + !places[0].isEmpty() + " "
                + !places[1].isEmpty() + " " + !places[2].isEmpty()+ " " + !places[3].isEmpty() + " hidden:  "
                + !placesHidden[0].isEmpty() + " "
                + !placesHidden[1].isEmpty()
                + " " + !placesHidden[2].isEmpty()
                + " " + !placesHidden[3].isEmpty()
                + ",  full: " + !plcFullScr.isEmpty());

        List<MovingClientInfo> list = screenManager.getClients();
        String mvClients = "";
        for (int idx = 0; idx < list.size(); idx++) {
            mvClients += (idx + ": " + list.get(idx).toString() + ",  ");
        }
        Log.d(TAG, "log mvClients sz:" + list.size() + "  " + mvClients);

    }

    /**
     * Searches the fullscreen slot, then the visible slots, then the hidden slots, and returns the
     * first whose client id matches, or null.
     */
    CastViewPlaceholder placeholderUsedByClient(int clientid) {
        if (plcFullScr.getClientId() == clientid) {
            return plcFullScr;
        }
        for (CastViewPlaceholder ph : places) {
            if (ph.getClientId() == clientid) {
                return ph;
            }
        }

        for (CastViewPlaceholder ph : placesHidden) {
            if (ph.getClientId() == clientid) {
                return ph;
            }
        }
        return null;
    }

    /**
     * Returns false with no side effects when not in fullscreen. Otherwise the screen manager
     * moves the client back, then events hide the mirroring controls (for client -1) and the
     * command bar.
     */
    public boolean exitFullScreen() {
        logPlaceHolderStatus("exit fs start");
        Log.d(TAG, "exitFullScreen()");
        if (!isFullScreenMode()) {
            Log.d(TAG, "exitFullScreen():not in fullscreen, return false");
            return false;
        }
        devicesLobby.beginDelayedTransition();

        screenManager.exitFullScreen();



        logPlaceHolderStatus("exit fs end");
        ScreenShareApp.getEventBus().send(new MirroringSessionControlChangeEvent(-1,
                MirroringSessionControlChangeEvent.ControlsState.HIDE));
        ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(false,false));
        return true;
    }

    public CastView getCastViewForClient(int clientId) {
        return screenManager.get(clientId);
    }

    /**
     * Does nothing unless the screen manager reports permission for this client, the same check
     * that isPermissionGranted exposes.
     */
    public void expandToFullscreen(int clientId) {
        if (!screenManager.isPermissionAllowed(clientId)) {
            return;
        }

        logPlaceHolderStatus("exp start");
        Log.d(TAG, "expandToFullscreen() : " + LobbyViewUtils.idToName(clientId));
        devicesLobby.beginDelayedTransition();
        screenManager.expandToFullscreen(clientId);
        logPlaceHolderStatus("exp end");
    }

    public boolean isPermissionGranted(int clientId) {
        return screenManager.isPermissionAllowed(clientId);
    }

    /**
     * Each card is detached and its slot grayed while the manager still lists the clients;
     * removeAllScreen clears the manager only afterwards.
     */
    public void cleanUpAll() {

        Log.d(TAG, "cleanUpAll");
        List<MovingClientInfo> clients = screenManager.getClients();
        for (MovingClientInfo info: clients) {
            Log.d(TAG, "cleanUpAll, client "+ info);
            info.getPlaceholder().showGrayBox(true);
            CastView castView = info.getCastView();
            if (castView != null) {
                // As in removeCastView, the web player is cleaned before the card is detached.
                if (ScreencastSettingsProvider.useWebPlayer(devicesLobby.getContext())) {
                    castView.cleanWebPlayer();
                }
                baseLayout.removeView(castView);
            }
        }
        screenManager.removeAllScreen();
        updateVisibility();
    }

    /**
     * An unknown client id only logs an error.
     */
    public void onUnsupportedFeature(int clientid, boolean show) {
        Log.d(TAG, "onUnsupportedFeature: client " + clientid + " show:" + show);
        CastView castView = screenManager.get(clientid);
        if (castView != null) {
            castView.showUnsuportedFeatureWarning(show);
        } else {
            Log.e(TAG, "onUnsupportedFeature: cannot find castview for client " + clientid + " show:" + show);
        }
    }
}
