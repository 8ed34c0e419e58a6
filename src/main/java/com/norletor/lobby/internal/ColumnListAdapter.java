/*
 * The outer adapter of the column list: one view per ColumnState held by ColumnListState, each
 * hosting an inner RecyclerView. Its fields come from the members injector. Its @Inject method
 * then registers it on the shared ColumnListState, which calls refresh() when the columns change.
 */
package com.norletor.lobby.internal;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.board.commonui.R;

import javax.inject.Inject;

/**
 * Shows the columns of the ColumnListState, each with its own ColumnAdapter over the items.
 */
public class ColumnListAdapter extends RecyclerView.Adapter<ColumnListAdapter.ViewHolder> {
    @Inject ColumnAdapter.Factory columnAdapterFactory;
    @Inject ColumnListState columnListState;

    @Inject public ColumnListAdapter() {}

    /**
     * The column list state tells this adapter of every rebuild of its columns.
     */
    @Inject void injectFinished() {
        // The state keeps a single adapter reference, so a later registration replaces this one.
        columnListState.columnListAdapter = this;
    }

    void refresh() {
        // A rebuild can change every column, so all of them are rebound rather than a single
        // range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return columnListState.getColumns().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new LobbyColumnBindingImpl(null, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lobby_column, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColumnState column = columnListState.getColumns().get(position);
        holder.binding.setVm(column);
        // A new ColumnAdapter on every bind, so a recycled column view never keeps its previous
        // slice.
        holder.binding.itemListView.setAdapter(columnAdapterFactory.create(column));
        // Applies the title and visibilities now rather than on the next frame, before the row is
        // measured.
        holder.binding.executePendingBindings();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LobbyColumnBinding binding;

        ViewHolder(LobbyColumnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
