/*
 * Declares the data binding for the whole lobby: the header frame holding the option and suboption
 * lists and a control holder frame, the column list, and the LobbyState. LobbyView builds
 * LobbyViewBindingImpl over its inflated children, sets the state, then gives each list its
 * adapter.
 */
package com.norletor.lobby.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout lobby_view: the header with the option and suboption lists and the control
 * holder, and the column list below it.
 */
public abstract class LobbyViewBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout controlHolder;
    @NonNull
    public final RecyclerView itemListView;
    @NonNull
    public final FrameLayout lobbyHeader;
    @NonNull
    public final RecyclerView optionListView;
    @NonNull
    public final RecyclerView suboptionListView;

    /**
     * The LobbyState set through setVm, the same instance that LobbyView's setters change.
     */
    @Nullable
    protected LobbyState mVm;

    protected LobbyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout controlHolder, RecyclerView itemListView, FrameLayout lobbyHeader,
            RecyclerView optionListView, RecyclerView suboptionListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlHolder = controlHolder;
        this.itemListView = itemListView;
        this.lobbyHeader = lobbyHeader;
        this.optionListView = optionListView;
        this.suboptionListView = suboptionListView;
    }

    public abstract void setVm(@Nullable LobbyState vm);
}
