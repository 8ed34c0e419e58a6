/*
 * Declares the data binding for one column view: the inner item list, the title text and the
 * ColumnState it shows. ColumnListAdapter builds LobbyColumnBindingImpl over each inflated column.
 */
package com.norletor.lobby.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout lobby_column: the group title and the list of the column's items.
 */
public abstract class LobbyColumnBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView itemListView;
    @NonNull
    public final AppCompatTextView title;

    /**
     * The state last passed to setVm; it stays null until a column is bound.
     */
    @Nullable
    protected ColumnState mVm;

    protected LobbyColumnBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView itemListView, AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemListView = itemListView;
        this.title = title;
    }

    public abstract void setVm(@Nullable ColumnState vm);
}
