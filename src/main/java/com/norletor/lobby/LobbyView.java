/*
 * A custom LinearLayout that the caller feeds with option titles, listeners, an item adapter and a
 * row count. Its constructor wires a small object graph by hand: one LobbyState holding two option
 * lists and a shared column list, two OptionListAdapters and a ColumnListAdapter. It then inflates
 * lobby_view and gives each RecyclerView its adapter. Every public setter only forwards to the
 * matching state object, and that state tells its adapter to redraw.
 */
package com.norletor.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.board.commonui.R;
import com.norletor.lobby.internal.ColumnAdapter;
import com.norletor.lobby.internal.ColumnListAdapter;
import com.norletor.lobby.internal.ColumnListAdapter_Factory;
import com.norletor.lobby.internal.ColumnListAdapter_MembersInjector;
import com.norletor.lobby.internal.ColumnListState;
import com.norletor.lobby.internal.ColumnListState_Factory;
import com.norletor.lobby.internal.ColumnListState_MembersInjector;
import com.norletor.lobby.internal.ColumnState;
import com.norletor.lobby.internal.LobbyState;
import com.norletor.lobby.internal.LobbyState_Factory;
import com.norletor.lobby.internal.LobbyState_MembersInjector;
import com.norletor.lobby.internal.LobbyViewBinding;
import com.norletor.lobby.internal.LobbyViewBindingImpl;
import com.norletor.lobby.internal.OptionListAdapter;
import com.norletor.lobby.internal.OptionListState;
import com.norletor.lobby.internal.OptionListState_Factory;
import com.norletor.lobby.internal.OptionListState_MembersInjector;
import com.norletor.lobby.internal.OptionState;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

/**
 * A lobby: a header with a row of options and a row of suboptions, and below it the caller's
 * items laid out in columns of at most rowCount items, a new column at each change of group.
 */
public class LobbyView extends LinearLayout {
    /**
     * Filled by inject() before any view exists; the same instance goes to the binding and is
     * reached by every setter.
     */
    @Inject LobbyState lobbyState;
    @Inject OptionListAdapter optionListAdapter;
    /**
     * The same type as optionListAdapter, but built in suboption mode over the suboption list, so
     * it inflates the suboption item layout.
     */
    @Inject OptionListAdapter suboptionListAdapter;
    @Inject ColumnListAdapter columnListAdapter;

    public LobbyView(Context context) {
        this(context, null);
    }

    public LobbyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Must come before inflation and binding, because both read the injected fields.
        inject();

        // Inflating into this view with attachToRoot true makes the layout's top-level views
        // children of this layout. The loop below collects all of them, since the view had no
        // children before.
        LayoutInflater.from(context).inflate(R.layout.lobby_view, this, true);
        View[] roots = new View[getChildCount()];
        for (int i = 0; i < roots.length; i++) roots[i] = getChildAt(i);

        // The binding gets the view model first, then each list view gets its adapter.
        LobbyViewBinding binding = new LobbyViewBindingImpl(null, roots);
        binding.setVm(lobbyState);
        binding.optionListView.setAdapter(optionListAdapter);
        binding.suboptionListView.setAdapter(suboptionListAdapter);
        binding.itemListView.setAdapter(columnListAdapter);
    }

    /**
     * Joins the lobby's parts through their injectors; ColumnListState is a singleton, so the
     * LobbyState and the ColumnListAdapter share one.
     */
    private void inject() {
        // DoubleCheck caches the first instance, so every get() on this provider returns the same
        // ColumnListState.
        Provider<ColumnListState> columnListState = DoubleCheck.provider(ColumnListState_Factory.create(
                ColumnListState_MembersInjector.create(InstanceFactory.create(new ColumnState.Factory()))));
        // This provider is unscoped, so each get() builds a new OptionListState; that is how
        // LobbyState gets two separate lists, one for options and one for suboptions.
        Provider<OptionListState> optionListState = OptionListState_Factory.create(
                OptionListState_MembersInjector.create(InstanceFactory.create(new OptionState.Factory())));
        // Also scoped, so the lambdas below reach the very LobbyState that is injected into the
        // field, and the lists its setters change.
        Provider<LobbyState> lobbyState = DoubleCheck.provider(LobbyState_Factory.create(
                LobbyState_MembersInjector.create(optionListState, optionListState, columnListState)));
        Provider<ColumnListAdapter> columnListAdapter = ColumnListAdapter_Factory.create(
                ColumnListAdapter_MembersInjector.create(
                        InstanceFactory.create(new ColumnAdapter.Factory()), columnListState));

        // The lambdas delay building the option adapters until injection, when the LobbyState
        // exists; each adapter registers itself on its list as it is made.
        LobbyView_MembersInjector.create(lobbyState,
                () -> new OptionListAdapter(lobbyState.get().getOptionListState(), false),
                () -> new OptionListAdapter(lobbyState.get().getSuboptionListState(), true),
                columnListAdapter).injectMembers(this);
    }

    /** Shows these options; {@code selected} (-1 for none) is selected without a callback. */
    public void setOptions(@NonNull List<? extends CharSequence> titles, int selected) {
        lobbyState.getOptionListState().setOptions(titles, selected);
    }

    public void setSuboptions(@NonNull List<? extends CharSequence> titles, int selected) {
        lobbyState.getSuboptionListState().setOptions(titles, selected);
    }

    public void setOnOptionSelectedListener(@Nullable OnOptionSelectedListener listener) {
        lobbyState.getOptionListState().setOnOptionSelectedListener(listener);
    }

    public void setOnSuboptionSelectedListener(@Nullable OnOptionSelectedListener listener) {
        lobbyState.getSuboptionListState().setOnOptionSelectedListener(listener);
    }

    /** The items to lay out in columns; each change the adapter reports rebuilds the columns. */
    public void setAdapter(@Nullable Adapter<?> adapter) {
        lobbyState.getColumnListState().setAdapter(adapter);
    }

    public void setRowCount(int rowCount) {
        lobbyState.getColumnListState().setRowCount(rowCount);
    }

    /**
     * The index is a position in the titles last passed to setOptions or setSuboptions. It is
     * reported only when the selection moves to a different option, never by the setters.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

    /**
     * The caller's items. The lobby shows the available window, getAvailableItemCount() items from
     * getFirstAvailableItem() on (by default all of them); getItemCount() may be negative when the
     * total is unknown. Positions handed to onBindViewHolder are the adapter's own.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * Override together with getAvailableItemCount to show only part of the items. Positions
         * stay the adapter's own, so this position is the first item of the first column.
         */
        public int getFirstAvailableItem() {
            return 0;
        }

        /**
         * By default the window is every item, so a negative getItemCount() passes straight
         * through as the window size.
         */
        public int getAvailableItemCount() {
            return getItemCount();
        }

        /** Items of one group follow each other; a new group starts a new column. */
        public abstract Object getItemGroup(int position);
    }

    /**
     * Observes a lobby adapter: every change it reports, of whatever range, comes to onChanged().
     */
    public static abstract class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        /**
         * Each range callback ignores its arguments and calls onChanged(), so a subclass overrides
         * only onChanged() and treats every change as a full one.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }
}
