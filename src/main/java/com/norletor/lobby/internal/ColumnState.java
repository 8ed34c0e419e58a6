/*
 * An immutable view model for one column, generated by AutoValue from the Factory's arguments. The
 * Factory turns its two flags into the visibilities that the lobby_column layout binds.
 */
package com.norletor.lobby.internal;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.auto.value.AutoValue;
import com.norletor.lobby.LobbyView;

/**
 * One column of the lobby: up to rowCount items of one group, from firstItem on. The group's
 * title shows on the group's first column; a group separator sets off a group that does not start
 * the window, a column separator each further column of a group.
 */
@AutoValue
public abstract class ColumnState extends BaseObservable {
    @Bindable public abstract CharSequence getTitle();
    @Bindable public abstract int getTitleVisibility();
    @Bindable public abstract int getGroupSeparatorVisibility();
    @Bindable public abstract int getColumnSeparatorVisibility();
    @Bindable public abstract int getFirstItem();
    @Bindable public abstract int getItemCount();
    @Bindable public abstract int getRowCount();
    @Bindable public abstract LobbyView.Adapter getAdapter();

    public static class Factory {
        public Factory() {}

        ColumnState create(Object group, boolean rangeStartsWindow, boolean firstColumnOfRange,
                           int firstItem, int itemCount, int rowCount, LobbyView.Adapter adapter) {
            // A null group shows an empty title. Example: a group split over three columns that
            // does not start the window. Its first column gets title VISIBLE, group separator
            // VISIBLE and column separator GONE. The other two get title INVISIBLE, which keeps
            // its space, group separator GONE and column separator VISIBLE. If the group starts
            // the window, its first column's group separator is GONE as well.
            return new AutoValue_ColumnState(
                    group == null ? "" : group.toString(),
                    firstColumnOfRange ? View.VISIBLE : View.INVISIBLE,
                    firstColumnOfRange && !rangeStartsWindow ? View.VISIBLE : View.GONE,
                    firstColumnOfRange ? View.GONE : View.VISIBLE,
                    firstItem,
                    itemCount,
                    rowCount,
                    adapter);
        }
    }
}
