/*
 * Turns the items an adapter has available into a list of column states and an item-to-cell map.
 * setAdapter, setRowCount and every change the adapter reports run refresh. refresh splits the
 * window into runs of one group, widens or aligns each run using the span cached for its group,
 * and cuts it into columns of rowCount items. It then asks columnListAdapter to refresh. Columns
 * and locations are rebuilt each time, while the group cache persists across refreshes.
 */
package com.norletor.lobby.internal;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletor.lobby.LobbyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ColumnListState {
    private final Object SIGNAL = new Object();
    private final @NonNull LobbyView.AdapterDataObserver itemObserver = new LobbyView.AdapterDataObserver() {
		@Override
        public void onChanged() {
            refresh();
        }
    };
    /**
     * Maps each group key, null included, to the span last stored for it by cacheGroup. refresh
     * never clears it, so a group's earlier extent still steers alignment after the window moves.
     */
    private final @NonNull Map<Object, GroupRange> groupCache = new HashMap<>();
    /**
     * Item position to (column index, row within column); positions trimmed by alignment get no
     * entry.
     */
    private final Map<Integer, Point> locations = new HashMap<>();
    private LobbyView.Adapter adapter;
    @NonNull private List<ColumnState> columns = new ArrayList<>();
    /**
     * Items per column, and also the modulus used to align group edges, so it is expected to be
     * positive.
     */
    private int rowCount = 4;
    @Inject ColumnState.Factory columnFactory;
    /**
     * This is not injected. It must be set before the first setAdapter or setRowCount call,
     * because every refresh ends by calling its refresh, even when there is no adapter.
     */
    ColumnListAdapter columnListAdapter;

    @Inject ColumnListState() {}

    public void setAdapter(@Nullable LobbyView.Adapter adapter) {
        synchronized(itemObserver) {
            if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(itemObserver);
            this.adapter = adapter;
            if (this.adapter != null) this.adapter.registerAdapterDataObserver(itemObserver);

            // Rebuilds at once, so with a null adapter the column list and the location map are
            // both left empty.
            itemObserver.onChanged();
        }
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        itemObserver.onChanged();
    }

    /**
     * Returns the live list. refresh swaps in a new list rather than clearing this one, so a list
     * obtained earlier keeps its old columns.
     */
    public @NonNull List<ColumnState> getColumns() {
        return columns;
    }

    private void refresh() {
        columns = new ArrayList<>();
        locations.clear();

        for (GroupRange range : divideByGroup()) {
            cacheGroup(range);
            // cacheGroup runs first, so the cache holds an entry for this group; adjustIfFirst and
            // adjustIfLast then read that entry without a null check.
            adjustIfFirst(range);
            adjustIfLast(range);

            // Alignment can shrink a run to zero or below, for example a two-item run that must
            // skip three items to reach a column boundary; such runs yield no columns.
            if (range.itemCount > 0)
                for (ColumnState state : divideByColumn(range)) {
                    // Called before the add, so columns.size() is the index this column is about
                    // to take.
                    cacheLocations(state);
                    columns.add(state);
                }
        }

        columnListAdapter.refresh();
    }

    /**
     * Makes one pass over the window and closes a run whenever Objects.equals reports a new group.
     * A window starting at 10 with groups A, A, B, B, B gives (A, 10, 2) and (B, 12, 3).
     */
    private @NonNull List<GroupRange> divideByGroup() {
        if (adapter == null) return Collections.emptyList();

        int firstItem = adapter.getFirstAvailableItem();
        int itemCount = adapter.getAvailableItemCount();

        if (itemCount == 0) return Collections.emptyList();

        List<GroupRange> ranges = new ArrayList<>();
        Object group = adapter.getItemGroup(firstItem);
        int startIndex = firstItem;

        for (int i=1; i<itemCount; i++) {
            Object newGroup = adapter.getItemGroup(firstItem + i);

            if (!Objects.equals(group, newGroup)) {
                ranges.add(new GroupRange(group, startIndex, firstItem + i - startIndex));
                group = newGroup;
                startIndex = firstItem + i;
            }
        }

        ranges.add(new GroupRange(group, startIndex, firstItem + itemCount - startIndex));
        return ranges;
    }

    private void cacheGroup(GroupRange range) {
    	// Works on a copy: the widening below changes only the cached span, and the caller's range
    	// keeps the counts seen in the window.
    	range = new GroupRange(range.group, range.firstItem, range.itemCount);
        int firstAvailableItem = adapter.getFirstAvailableItem();
        int itemCount = adapter.getAvailableItemCount();
        int realItemCount = adapter.getItemCount();
        GroupRange cachedRange = this.groupCache.put(range.group, range);

        if (cachedRange == null) return;

        // If one group fills the whole window, the cache keeps the union of the old span and the
        // new one: cached (0, 8) with window (4, 8) gives (0, 12).
        if (range.firstItem == firstAvailableItem && range.itemCount == itemCount) {
            int startIndex = Math.min(cachedRange.firstItem, range.firstItem);
            int endIndex = Math.max(cachedRange.firstItem + cachedRange.itemCount, range.firstItem + range.itemCount);

            range.firstItem = startIndex;
            range.itemCount = endIndex - startIndex;
        }

        // A group cut off at a window start past item 0 and ending inside the window is stretched
        // back to its cached length, but not before item 0. Cached length 6 with range (5, 2)
        // gives (1, 6).
        if (firstAvailableItem > 0 && range.firstItem == firstAvailableItem &&
                range.firstItem + range.itemCount < firstAvailableItem + itemCount &&
                range.itemCount < cachedRange.itemCount) {
            int startIndex = range.firstItem + range.itemCount - cachedRange.itemCount;

            if (startIndex < 0) startIndex = 0;

            range.itemCount = range.firstItem + range.itemCount - startIndex;
            range.firstItem = startIndex;
        }

        // A group reaching the window end, with items beyond the window or a negative total from
        // getItemCount, keeps its cached length if the window shows fewer of its items.
        if ((realItemCount < 0 || firstAvailableItem + itemCount < realItemCount) &&
                range.firstItem > firstAvailableItem &&
                range.firstItem + range.itemCount == firstAvailableItem + itemCount &&
                range.itemCount < cachedRange.itemCount) {
            range.itemCount = cachedRange.itemCount;
        }
    }

    private void adjustIfFirst(GroupRange range) {
        // For a run cut by the window start, moves its start forward to the next multiple of
        // rowCount counted from the cached start. With rowCount 4, cached start 1 and range start
        // 7, the offset is 2, so the run begins at 9 with two fewer items.
        if (range.firstItem != 0 && range.firstItem == adapter.getFirstAvailableItem()) {
            GroupRange cachedRange = this.groupCache.get(range.group);
            int offset = (range.firstItem - cachedRange.firstItem) % rowCount;

            if (offset != 0) {
                range.firstItem += rowCount - offset;
                range.itemCount -= rowCount - offset;
            }
        }
    }

    private void adjustIfLast(GroupRange range) {
        // For a run cut by the window end while more items remain, drops the trailing partial
        // column. With rowCount 4, cached start 1 and end 12, (12 - 1) % 4 = 3, so the run now
        // ends at 9.
        if (range.firstItem + range.itemCount == adapter.getFirstAvailableItem() + adapter.getAvailableItemCount() &&
                (adapter.getItemCount() < 0 || range.firstItem + range.itemCount < adapter.getItemCount())) {
            GroupRange cachedRange = this.groupCache.get(range.group);
            int offset = (range.firstItem + range.itemCount - cachedRange.firstItem) % rowCount;

            if (offset != 0) range.itemCount -= offset;
        }
    }

    private @NonNull List<ColumnState> divideByColumn(GroupRange range) {
        List<ColumnState> states = new ArrayList<>();

        // The last column takes the remainder: 10 items with rowCount 4 give columns of 4, 4 and
        // 2. Each column is also told whether its run starts at the window start and whether it is
        // the run's first column.
        for (int i=0; i<range.itemCount; i+=rowCount)
            states.add(columnFactory.create(
                    range.group,
                    range.firstItem == adapter.getFirstAvailableItem(),
                    i == 0,
                    range.firstItem + i,
                    Math.min(rowCount, range.itemCount - i),
                    rowCount,
                    adapter));

        return states;
    }

    private void cacheLocations(ColumnState column) {
        for (int i=0; i<column.getItemCount(); i++)
            locations.put(column.getFirstItem() + i, new Point(columns.size(), i));
    }

    /**
     * Returns null for any position outside the current columns.
     */
    public Point getLocation(int position) {
        return locations.get(position);
    }

    /**
     * Mutable start and length of one group run; the adjust methods change these in place.
     */
    private class GroupRange {
        Object group = null;
        int firstItem = -1;
        int itemCount = -1;

        GroupRange(Object group, int firstItem, int itemCount) {
            this.group = group;
            this.firstItem = firstItem;
            this.itemCount = itemCount;
        }
    }
}
