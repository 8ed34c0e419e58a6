/*
 * Tracks which card, if any, sits in one lobby slot by storing the card's view id and looking the
 * view up through parent each time it is needed. The slot counts as empty whenever the stored id
 * equals emptyStateId, so isEmpty, getContent and getClientId all derive from that one int.
 * dettachContent and showGrayBox(true) reset it. Subclasses set it through setContentId when they
 * take a card from another slot or attach a new one.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.view.View;

/**
 * A slot of the lobby, anchored at the view containerId. It holds at most one card, known by the
 * card's id (contentId); emptyStateId is both the slot's "empty" mark and its gray box view, when
 * the layout has one.
 */
public abstract class CastViewPlaceholder {

    protected final DevicesLobbyBase parent;
    protected final int containerId;
    protected final int emptyStateId;
    private int contentId;

    public CastViewPlaceholder(DevicesLobbyBase parent, int containerId, int emptyStateId) {
        this.parent = parent;
        this.containerId = containerId;
        this.emptyStateId = emptyStateId;
        // Starting at emptyStateId makes every new slot empty.
        this.contentId = emptyStateId;
    }

    public boolean isEmpty() {
        return contentId == emptyStateId;
    }

    public CastView getContent() {
        if (isEmpty()) return null;
        View v = parent.findViewById(contentId);
        // A view that is found but is not a CastView also gives null, so callers cannot tell it
        // from an empty slot.
        return v instanceof CastView ? (CastView) v : null;
    }

    public int getClientId() {
        CastView content = getContent();
        // -1 is returned whenever there is no card.
        return content == null ? -1 : content.getClientId();
    }

    public int getCastViewId() {
        return contentId;
    }

    protected void setContentId(int id) {
        contentId = id;
    }

    public CastView dettachContent() {
        CastView content = getContent();
        // Only the slot forgets the card; the view stays where it is, and the caller gets the old
        // card (or null) to attach elsewhere.
        contentId = emptyStateId;
        return content;
    }

    /** Shows or hides the slot's gray box; showing it means the slot holds no card. */
    public void showGrayBox(boolean show) {
        View box = parent.findViewById(emptyStateId);
        if (box != null) {
            box.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        if (show) {
            // Hiding the box leaves contentId unchanged, so a subclass must set it when a card
            // arrives.
            contentId = emptyStateId;
        }
    }

    public String identifyMe() {
        return getClass().getSimpleName() + "{" + LobbyViewUtils.idToName(containerId)
                + ", content " + LobbyViewUtils.idToName(contentId) + "}";
    }

    public abstract void attachContentFrom(CastViewPlaceholder scr);

    public abstract void attachNewCard(CastView card);
}
