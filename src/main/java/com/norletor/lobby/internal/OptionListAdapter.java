/*
 * Draws one row of options from an OptionListState. The constructor registers the adapter on that
 * state, so setOptions can call notifyDataSetChanged. The suboptions flag only picks which item
 * layout and binding are inflated. Selection itself lives in OptionState and OptionListState.
 */
package com.norletor.lobby.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.board.commonui.BR;
import com.norletor.board.commonui.R;

/**
 * Shows the options of an OptionListState, each bound to an option item (or suboption item)
 * layout.
 */
public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.ViewHolder> {
    private final OptionListState optionListState;
    private final boolean suboptions;

    public OptionListAdapter(@NonNull OptionListState optionListState, boolean suboptions) {
        this.optionListState = optionListState;
        this.suboptions = suboptions;
        // Must run before any setOptions whose result should appear on screen; a later adapter
        // built on the same state replaces this one.
        optionListState.optionListAdapter = this;
    }

    @Override
    public int getItemCount() {
        return optionListState.getOptions().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (suboptions) {
            View view = inflater.inflate(R.layout.lobby_suboption_item, parent, false);
            return new ViewHolder(new LobbySuboptionItemBindingImpl(null, view));
        }
        View view = inflater.inflate(R.layout.lobby_option_item, parent, false);
        return new ViewHolder(new LobbyOptionItemBindingImpl(null, view));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setVariable with BR.vm works on either binding type, since both declare a vm variable of
        // type OptionState.
        holder.binding.setVariable(BR.vm, optionListState.getOptions().get(position));
        holder.binding.executePendingBindings();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
