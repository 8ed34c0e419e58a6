/*
 * Keeps a row's options, which one is selected, and the listener. setOptions replaces the whole
 * list and notifies the registered adapter. OptionState.select calls back into select, which moves
 * the activated flag and reports the new index.
 */
package com.norletor.lobby.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletor.lobby.LobbyView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A row of options of which at most one is selected (activated). Selecting another option tells
 * the listener its index.
 */
public class OptionListState {
    @Inject OptionState.Factory optionFactory;
    /**
     * Set by the adapter that shows this list, so a new list of options reaches the screen.
     */
    OptionListAdapter optionListAdapter;
    @NonNull private List<OptionState> options = new ArrayList<>();
    private int selectedIndex = -1;
    @Nullable private LobbyView.OnOptionSelectedListener listener;

    @Inject OptionListState() {}

    /**
     * Replaces the options; {@code selectedIndex} (-1 for none) is selected without telling the
     * listener.
     */
    public void setOptions(@NonNull List<? extends CharSequence> titles, int selectedIndex) {
        // A fresh list every time; each OptionState gets its own index so that its select()
        // reaches back here with the right position.
        options = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++)
            options.add(optionFactory.create(this, i, titles.get(i), i == selectedIndex));
        this.selectedIndex = selectedIndex;

        if (optionListAdapter != null) optionListAdapter.notifyDataSetChanged();
    }

    public void setOnOptionSelectedListener(@Nullable LobbyView.OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull List<OptionState> getOptions() {
        return options;
    }

    void select(int index) {
        // Reselecting the current option does nothing and the listener is not told. Example: with
        // option 1 selected, select(3) deactivates 1, activates 3, then calls the listener with 3;
        // when nothing is selected (-1), only the activation happens.
        if (index == selectedIndex) return;

        if (selectedIndex >= 0) options.get(selectedIndex).setActivated(false);
        selectedIndex = index;
        options.get(index).setActivated(true);

        if (listener != null) listener.onOptionSelected(index);
    }
}
