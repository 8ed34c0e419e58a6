package com.norletor.smartscreencast.ui.lobby;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norletor.smartscreencast.R;

/**
 * A lobby slot: the card takes the place and size of the anchor view containerId.
 */
public class CardViewPlaceholder extends CastViewPlaceholder {

    public CardViewPlaceholder(DevicesLobbyBase parent, int containerId, int emptyStateId) {
        super(parent, containerId, emptyStateId);
    }

    @Override
    public void attachContentFrom(CastViewPlaceholder scr) {
        Log.d("UI:CastViewPlaceholder", identifyMe() + " attachContentFrom() from " + scr.identifyMe());
        if (!isEmpty()) throw new IllegalStateException("attachContentFrom: placeholder is not empty");
        CastView card = scr.dettachContent();
        if (card == null) {
            Log.e("UI:CastViewPlaceholder", "attachContentFrom: new content is empty scr = " + scr.identifyMe());
        } else {
            attachNewCard(card);
        }
    }

    /** The slot left by its card shows its gray box again. */
    @Override
    public CastView dettachContent() {
        CastView card = super.dettachContent();
        showGrayBox(true);
        return card;
    }

    @Override
    public void attachNewCard(CastView card) {
        if (!isEmpty()) throw new IllegalStateException("attachNewCard: placeholder is not empty");
        card.fullScreenMode(false);
        // Undo the fixed sizes a fullscreen placeholder may have set.
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        card.findViewById(R.id.castview_base).setLayoutParams(new FrameLayout.LayoutParams(match, match));
        card.findViewById(R.id.cast).setLayoutParams(new RelativeLayout.LayoutParams(match, match));
        View clientView = card.findViewById(R.id.client_view_in_full_screen);
        if (clientView != null) {
            clientView.setLayoutParams(new LinearLayout.LayoutParams(match, match));
        }

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
        lp.startToStart = containerId;
        lp.endToEnd = containerId;
        lp.topToTop = containerId;
        lp.bottomToBottom = containerId;
        lp.validate();
        card.setLayoutParams(lp);
        setContentId(card.getAttchedId());
        showGrayBox(false);
    }
}
