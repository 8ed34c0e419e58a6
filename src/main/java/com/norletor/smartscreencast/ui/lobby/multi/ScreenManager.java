/*
 * Lays out cast clients across a fullscreen placeholder, visible lobby places and hidden places,
 * moving each client's content between them as clients arrive, leave or are expanded. A LinkedList
 * of MovingClientInfo keeps the clients in order, and in the lobby a client's list position is
 * meant to match the index of the place it occupies. viewState decides where newClient puts a
 * cast, and exitFullScreen and expandToFullscreen switch between FULLSCREEN and LOBBY.
 * removeScreen and removeAllScreen return to EMPTY once the list is empty.
 */
package com.norletor.smartscreencast.ui.lobby.multi;

import android.content.Context;
import android.util.Log;

import com.norletor.smartscreencast.reflector.wrapper.ReflectorSquirrels;
import com.norletor.smartscreencast.ui.lobby.CastView;
import com.norletor.smartscreencast.ui.lobby.CastViewPlaceholder;
import com.norletor.smartscreencast.ui.lobby.LobbyViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScreenManager {

    private final static String TAG = "ScreenManager";

    private LinkedList<MovingClientInfo> clients;

    /**
     * Client shown in the fullscreen placeholder. newClient in LOBBY clears it, and exitFullScreen
     * puts it first in the list so it lands in places[0].
     */
    private MovingClientInfo activeClient;

    private CastViewPlaceholder places[];

    /**
     * Placeholders for clients kept off screen while another client is fullscreen.
     */
    private CastViewPlaceholder placesHidden[];

    private CastViewPlaceholder plcFullScr;

    private ViewState viewState = ViewState.EMPTY;

    enum ViewState {
        EMPTY, FULLSCREEN, LOBBY
    }


    public ScreenManager(Context context, CastViewPlaceholder plcFullScr, CastViewPlaceholder[] places, CastViewPlaceholder[] placesHidden) {
        this.places = places;
        this.placesHidden = placesHidden;
        this.plcFullScr = plcFullScr;
        clients = new LinkedList<>();
    }


    /**
     * In EMPTY the client gets index 0. Otherwise it gets the list size before insertion, so its
     * index equals its list position; for example, a third client gets index 2.
     */
    public void newClient(CastView newCastView) {

        int clientId = newCastView.getClientId();
        Log.d(TAG, "newClient  start, state: " + viewState);
        CastViewPlaceholder place;
        MovingClientInfo movingClientInfo;

        switch (viewState) {
            case EMPTY:
                // the first client goes to fullscreen unless permission is required, then to the lobby
                movingClientInfo = new MovingClientInfo(0, clientId, newCastView);
                if (!LobbyViewUtils.isPermissionRequired(newCastView.getContext())) {
                    place = plcFullScr;
                    viewState = ViewState.FULLSCREEN;
                } else {
                    place = places[0];
                    viewState = ViewState.LOBBY;
                }
                clients.add(movingClientInfo);
                activeClient = movingClientInfo;
                break;
            case LOBBY:
                movingClientInfo = new MovingClientInfo(clients.size(), clientId, newCastView);
                clients.add(movingClientInfo);
                // Runs before the new client is placed, so existing clients first settle into the
                // places matching their positions and the new cast then takes the first empty
                // place.
                adjustClientsByMoving();
                place = getEmptyPlaceHolder();
                activeClient = null;
                break;
            case FULLSCREEN:
                // In fullscreen a newcomer is parked in a hidden placeholder, and a
                // RuntimeException is thrown if none is empty.
                place = getEmptyHiddenPlaceHolder();
                movingClientInfo = new MovingClientInfo(clients.size(), clientId, newCastView);
                clients.add(movingClientInfo);
                if (activeClient == null) {// no active client yet, the new cast becomes the active one
                    activeClient = movingClientInfo;
                }
                break;
            default:
                throw new RuntimeException("Incorrect state: " + viewState);
        }

        movingClientInfo.attachNewCast(place, newCastView);
        Log.d(TAG, "newClient  " + movingClientInfo+", castView: "+newCastView.identifyMe()+" , state: " + viewState);
    }


    /**
     * Only acts in LOBBY. A second pass is made because a place that was still occupied when its
     * position was visited in the first pass may be empty by the second.
     */
    private void adjustClientsByMoving() {
        Log.d(TAG, "adjustClientsByMoving");
        if (viewState == ViewState.LOBBY) {
            moveClientsToCorrectPlaces();
            moveClientsToCorrectPlaces();
        }
    }

    private void moveClientsToCorrectPlaces() {
        for (int i = 0; i < clients.size(); i++) {
            MovingClientInfo movingClientInfo = clients.get(i);
            // A client moves only when its recorded index differs from its list position and the
            // matching place is empty. For example, after the client at position 0 is removed, the
            // client recorded at index 1 is now at position 0 and moves into places[0].
            if ((movingClientInfo.getIndex() != i) && places[i].isEmpty()) {
                movingClientInfo.attachContentTo(places[i], i);
            }
        }
    }


    private CastViewPlaceholder getEmptyHiddenPlaceHolder() {
        for (CastViewPlaceholder place : placesHidden) {
            if (place.isEmpty()) {
                return place;
            }
        }
        throw new RuntimeException("no EmptyHiddenPlaceHolder");
    }


    private CastViewPlaceholder getEmptyPlaceHolder() {
        // returns the first empty place holder or null.
        for (int i = 0; i < ReflectorSquirrels.MAX_CLIENT_COUNT; i++) {
            if (places[i].isEmpty()) {
                return places[i];
            }
        }

        return null;
    }


    /**
     * Valid only in FULLSCREEN; any other state throws.
     */
    public void exitFullScreen() {

        if(viewState!=ViewState.FULLSCREEN){
            throw new RuntimeException("we should be in full screen");
        }

        viewState = ViewState.LOBBY;
        // With a single client nothing is reordered. If activeClient was already taken out of the
        // list, remove returns false and it is not re-added; removeScreen relies on this.
        if (activeClient != null && clients.size() > 1) {
            if (clients.remove(activeClient)) {
                clients.addFirst(activeClient);
            }
        }

        // Each client is moved, in list order, into places[i]. attachContentTo throws if that
        // place already holds content.
        for (int i = 0; i < clients.size(); i++) {
            clients.get(i).attachContentTo(places[i], i);
        }

    }

    /**
     *
     * @param clientID
     * @return movingClientInfo or null if not found
     */
    public MovingClientInfo getMovingClientInfo(int clientID) {
        for (MovingClientInfo info : clients) {
            if (info.getClientID() == clientID) {
                return info;
            }
        }
        return null;
    }

    /**
     * Removes MovingClientInfo with clientId
     * @param clientId
     * @return removed MovingClientInfo.
     */
    public MovingClientInfo removeScreen(int clientId) {
        MovingClientInfo movingClientInfo = null;
        for (MovingClientInfo info : clients) {
            if (info.getClientID() == clientId) {
                movingClientInfo = info;
                break;
            }
        }

        if (movingClientInfo != null) {
            Log.d(TAG, "removeScreen " + movingClientInfo);
            clients.remove(movingClientInfo);
            // In fullscreen, removing a hidden client only drops it from the list. Removing the
            // active client leaves fullscreen and spreads the rest over the lobby places.
            if (viewState == ViewState.FULLSCREEN) {
                Log.d(TAG, "activeClient " + (activeClient == null ? "null" : activeClient));
                if (activeClient != null && movingClientInfo.getClientID() == activeClient.getClientID()) {
                    Log.d(TAG, "rm full active");
                    exitFullScreen(); // this will adjust the clients
                }
            } else {
                adjustClientsByMoving();
            }
        } else {
            Log.e(TAG, " no client to remove");
        }

        // This also covers removing the last client from fullscreen, where exitFullScreen has just
        // set LOBBY.
        if (clients.size() == 0) {
            viewState = ViewState.EMPTY;
        }
        return movingClientInfo;
    }




    /**
     * Only the list and the state are reset; placeholders are not emptied and activeClient keeps
     * its value.
     */
    public void removeAllScreen() {
        clients.clear();
        viewState = ViewState.EMPTY;
    }


    /**
     * Clients are matched by the cast view id of their current placeholder. The match moves to the
     * fullscreen placeholder and every other client moves to a hidden placeholder, each keeping
     * its list position as its index. Nothing happens if the state is already FULLSCREEN.
     */
    public void expandToFullscreen(int castViewId) {

        if (viewState != ViewState.FULLSCREEN)
        {
            viewState = ViewState.FULLSCREEN;
            for (int i = 0; i < clients.size(); i++) {
                MovingClientInfo movingClientInfo = clients.get(i);
                if (movingClientInfo.getPlaceholder().getCastViewId() == castViewId) { // we expand this client.
                    movingClientInfo.attachContentTo(plcFullScr, i);
                    activeClient = movingClientInfo;
                } else { // we need to hide the rest.
                    movingClientInfo.attachContentTo(getEmptyHiddenPlaceHolder(), i);
                }
            }
        }
    }


    /**
     * Returns the live list, so changes made by callers change the manager's state.
     */
    public List<MovingClientInfo> getClients() {
        return clients;
    }

    public int size() {
        return clients.size();
    }

    /**
     * An auxiliary method for checking if MovingClientInfo with clientId is in clients.
     * @param clientId
     * @return whether clients contains the our client
     */
    public boolean containsKey(int clientId) {
        for (MovingClientInfo info : clients) {
            if (info.getClientID() == clientId) {
                return true;
            }
        }
        return false;
    }

    public CastView get(int clientId) {
        for (MovingClientInfo movingClientInfo : clients) {
            if (movingClientInfo.getClientID() == clientId) {
                return movingClientInfo.getCastView();
            }
        }
        return null;
    }

    public List<Integer> keySet() {
        ArrayList<Integer> clientIds = new ArrayList<>();
        for (MovingClientInfo movingClientInfo : clients) {
            clientIds.add(movingClientInfo.getClientID());
        }
        return clientIds;
    }

    /**
     * Matches by placeholder cast view id, as expandToFullscreen does, and returns false when no
     * client matches.
     */
    public boolean isPermissionAllowed(int castViewId) {
        for (MovingClientInfo movingClientInfo : clients) {
            if (movingClientInfo.getPlaceholder().getCastViewId() == castViewId) {
                return movingClientInfo.getCastView().isPermissionGranted();
            }
        }
        return false;
    }
}
