/*
 * Holds the lobby's single full-screen card and stretches whatever card it receives to the screen
 * width and the current height of the card's parent view. A card arrives either taken out of a
 * CardViewPlaceholder or handed in new, and both paths throw IllegalStateException unless this
 * placeholder is empty. After resizing, the card is raised above its siblings and session controls
 * are requested over the event bus. Then only that card's client is left unmuted.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.ui.view.ClientViewEx;

public class FullScreenPlaceholder extends CastViewPlaceholder {

    private int screenWidth;

    public FullScreenPlaceholder(DevicesLobbyBase parent, int contianerId, int emptyStateId) {
        super(parent, contianerId, emptyStateId);

        // Read once; getDimension yields pixels as a float, truncated here to int.
        screenWidth = (int) parent.getContext().getResources().getDimension(R.dimen.screen_width);
    }

    @Override
    public void attachContentFrom(CastViewPlaceholder scr) {
        Log.d("UI:CastViewPlaceholder", identifyMe() + " attachContentFrom() from " + scr.identifyMe());

        if (!isEmpty()) throw new IllegalStateException("attachContentFrom: placeholder is not empty");
        if (!(scr instanceof CardViewPlaceholder))
            throw new IllegalStateException("attachContentFrom() accept CardViewPlaceholder as parameter only");

        // The card is taken out of the source placeholder; if it was empty this is only logged and
        // this placeholder stays empty.
        CastView card = scr.dettachContent();
        if (card == null) {
            Log.e("UI:CastViewPlaceholder", "attachContentFrom: new content is empty scr = " + scr.identifyMe());
        } else {
            expandCard(card);
        }
    }

    @Override
    public void attachNewCard(CastView card) {
        if (!isEmpty()) throw new IllegalStateException("attachNewCard: placeholder is not empty");

        expandCard(card);
    }


    private void expandCard(CastView card) {
        card.fullScreenMode(true);
        setContentId(card.getAttchedId());

        // The card must already be inside a parent view, whose current height is reused for every
        // level below; before layout that height is 0.
        View cont = (View) card.getParent();

        // Each nested view gets params of the class its own parent layout expects, all with the
        // same width and height.
        card.setLayoutParams(new ConstraintLayout.LayoutParams(screenWidth, cont.getHeight()));

        RelativeLayout layoutBase = card.findViewById(R.id.castview_base);
        layoutBase.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, cont.getHeight()));

        LinearLayout layout = card.findViewById(R.id.cast);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, cont.getHeight()));

        ClientViewEx cv = card.findViewById(R.id.client_view_in_full_screen);
        cv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, cont.getHeight()));

        card.bringToFront();
        // Once the card is full screen, the session controls are shown and the client is unmuted;
        // every other client is muted.
        ScreenShareApp.getEventBus().send(new MirroringSessionControlChangeEvent(card.getClientId(), MirroringSessionControlChangeEvent.ControlsState.SHOW));
        // If no client matches, nothing is unmuted, yet the loop below still runs.
        ClientEx client = Reflector.getInstance().findClientByIndex(card.getClientId());
        if (client != null) {
            Log.d("UI:CastViewPlaceholder", identifyMe() + "expandCard(): unmuted client");
            client.mute(false);
        }
        // The match is by reference, so with a null client every client gets muted.
        for (ClientEx other : Reflector.getInstance().getClients()) {
            if (other != client) other.mute(true);
        }
    }

}
