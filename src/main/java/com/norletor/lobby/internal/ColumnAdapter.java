/*
 * Serves one column's slice of the lobby adapter to an inner RecyclerView. It adds firstItem to
 * each position, then hands creation, binding and view types to the lobby adapter. The slice is
 * fixed when the adapter is created, so a changed column needs a new instance.
 */
package com.norletor.lobby.internal;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.lobby.LobbyView;

/**
 * The items of one column: positions 0..itemCount-1 of the column are the lobby adapter's items
 * firstItem.. on, created and bound by the lobby adapter.
 */
@SuppressWarnings("unchecked")
public class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LobbyView.Adapter<RecyclerView.ViewHolder> adapter;
    private final int firstItem;
    private final int itemCount;

    private ColumnAdapter(LobbyView.Adapter<RecyclerView.ViewHolder> adapter, int firstItem, int itemCount) {
        this.adapter = adapter;
        this.firstItem = firstItem;
        this.itemCount = itemCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Offset mapping: with firstItem 6, column position 2 is lobby position 8, so view types
        // and bindings use the lobby adapter's own positions.
        return adapter.getItemViewType(firstItem + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, firstItem + position);
    }

    public static class Factory {
        public Factory() {}

        /**
         * Copies the column's adapter, first item and count at creation; the cast to the holder
         * type is unchecked.
         */
        ColumnAdapter create(ColumnState column) {
            return new ColumnAdapter(column.getAdapter(), column.getFirstItem(), column.getItemCount());
        }
    }
}
