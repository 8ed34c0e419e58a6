/*
 * Keeps the single-client lobby to at most one cast card, which always goes into the full-screen
 * placeholder. A new card is a TouchCastView that wraps the client's view and is added to the
 * constraint layout before being handed to the placeholder. Cards are tracked by client id, and
 * removal detaches the card from the layout and marks the placeholder empty again. The constructor
 * looks up views in the lobby, so the lobby's layout must already be in place.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ui.view.ClientViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SingleClientLayoutManager {

    private static final String TAG = "UI:SLayoutManager";

    /**
     * Maps clientId to CastView
     */
    Map<Integer, CastView> castViews;

    /**
     * Full-screen mode is simply this placeholder being non-empty.
     */
    CastViewPlaceholder plcFullScr;

    private DevicesLobbySingleClient devicesLobby;

    /**
     * Cards are added to and removed from this layout directly.
     */
    ConstraintLayout baseLayout;


    public SingleClientLayoutManager(DevicesLobbySingleClient devicesLobby) {
        this.devicesLobby = devicesLobby;

        plcFullScr = new FullScreenPlaceholder(devicesLobby, R.id.cast_view_fullscreen, R.id.cast_clientview_bad);

        baseLayout = devicesLobby.findViewById(R.id.layout_constraint);
        castViews = new HashMap<>();
    }


    /**
     * The fullscreen flag only reaches the log; every card created here goes to the full-screen
     * placeholder.
     */
    public CastView createCastView(ClientViewEx clientView, boolean fullscreen) {
        Log.d(TAG, "createCastView(clientView, fullscreen: " + fullscreen + ")");

        // The one placeholder holds one card: once a view is tracked, nothing is created and null
        // is returned.
        if (castViews.size() > 0) {
            Log.e(TAG, "createCastView: Error. cannot have two client views");
            return null;
        }

        // The card joins baseLayout first because the placeholder sizes it from its parent's
        // height.
        CastView card = createCastView(clientView);

        Log.d(TAG, "createCastView(clientView, fullscreen: " + fullscreen + "): insert view into placeholder " + plcFullScr.identifyMe());
        plcFullScr.attachNewCard(card);

        return card;
    }

    /**
     * Without a client view, setClientId is skipped, so the map key is whatever client id the new
     * card starts with.
     */
    CastView createCastView(ClientViewEx clientView) {
        Log.d(TAG, "createCastView(clientView)");
        CastView card = new TouchCastView(devicesLobby.getContext());
        card.setAttchedId(findFreeIdForCastView());
        if (clientView != null) card.setClientId(clientView.getClientId());
        castViews.put(card.getClientId(), card);

        card.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT));

        if (clientView != null) {
            LinearLayout cnt = card.findViewById(R.id.cast);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            Log.d(TAG, "createCastView: cnt.addView(clientView, params)");

            // A view that already has a parent is left where it is, since Android throws
            // IllegalStateException when adding a view that still has one.
            if (clientView.getParent() == null) {
                cnt.addView(clientView, linearParams);
            }

        } else {
            Log.e(TAG, "createCastView:client view not ready yet");
        }

        Log.d(TAG, "createCastView: baseLayout.addView(card)");

        baseLayout.addView(card);

        return card;
    }

    public boolean isFullScreenMode() {
        return !plcFullScr.isEmpty();
    }


    public int getClientCount() {
        return castViews.size();
    }

    public boolean hasViewForClient(int clientId) {
        return castViews.containsKey(clientId);
    }

    public CastView getFullscreenView() {
        if (isFullScreenMode() == false) return null;

        return plcFullScr.getContent();
    }

    public void bringFullscreenToFront() {
        Log.d(TAG, "bringFullscreenToFront():");
        CastView card = getFullscreenView();
        if (card != null) {
            card.bringToFront();
        }
    }



    /**
     * The placeholder is found before the map entry goes away; the delayed transition starts
     * before removeView so the removal is animated.
     */
    public void removeCastView(int clientId) {
        Log.d(TAG, "removeCastView(): clientId " + clientId);

        CastViewPlaceholder ph = placeholderUsedByClient(clientId);


        CastView card = castViews.remove(clientId);
        if (card != null) {
            card.onRemoved();
        }


        // Logged only when a card existed but no placeholder showed that client.
        if (ph == null && card != null) {
            Log.e(TAG, "removeCastView() no view for client with id " + clientId);
        }

        if (ph != null) {
            devicesLobby.beginDelayedTransition();
        }

        if (card != null) {
            baseLayout.removeView(card);
        }

        if (ph != null) {
            // This is the same id passed as the placeholder's empty-state id in the constructor.
            ph.setContentId(R.id.cast_clientview_bad);
        }
    }

    CastViewPlaceholder placeholderUsedByClient(int clientId) {
        if (plcFullScr.getClientId() == clientId) {
            return plcFullScr;
        }
        return null;
    }


    public void cleanUpAll() {
        // The keys are copied because removeCastView changes the map, which would break direct
        // iteration of keySet with ConcurrentModificationException.
        ArrayList<Integer> clients = new ArrayList<>(castViews.keySet());

        for (Integer clientId : clients) {
            Log.d(TAG, "cleanUpAll: remove view for client: " + clientId);
            removeCastView(clientId);
        }
    }

    private int findFreeIdForCastView() {
        // Only a single cast view is used, so its id is fixed
        return R.id.cast_clientview_a;
    }

}
