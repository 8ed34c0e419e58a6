/*
 * Puts a LobbyView in an Activity, with an options list, a suboptions list and a list of item
 * columns fed by a test adapter. It checks that clicks activate an option or suboption and report
 * its index, and that items split into columns at each group change and after every row-count
 * items. A column's title shows only at the start of its group, and a separator appears before
 * each later group. An adapter that exposes only a window of items keeps its columns aligned to
 * the group start. Clicks on items reach the caller.
 */
package com.norletor.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.board.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LobbyViewTest {
    /**
     * The option and suboption indices that the listeners reported, in click order.
     */
    private final List<Integer> selectedOptions = new ArrayList<>();
    private final List<Integer> selectedSuboptions = new ArrayList<>();
    /**
     * Full "group:name" strings of the clicked items, filled by the click listener bound in
     * onBindViewHolder.
     */
    private final List<String> clickedItems = new ArrayList<>();

    /** The caller's items: "group:name" strings, a new column at each change of group. */
    private class Items extends LobbyView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Not final, so a test can swap in new content and then notify the view of the change.
         */
        List<String> items;

        Items(String... items) {
            this.items = Arrays.asList(items);
        }

        @Override public int getItemCount() { return items.size(); }

        /**
         * The group is the text before the colon, so "A:a1" belongs to group "A". A new column
         * starts wherever this value changes.
         */
        @Override public Object getItemGroup(int position) { return items.get(position).split(":")[0]; }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String item = items.get(position);
            ((TextView) holder.itemView).setText(item.split(":")[1]);
            // The listener captures the whole string, so clickedItems records "B:b1" and not just
            // "b1".
            holder.itemView.setOnClickListener(v -> clickedItems.add(item));
        }
    }

    /** The example: a caller puts a lobby with options, suboptions and columns on screen. */
    private LobbyView showLobby(Items items) {
        // The activity is fully set up, so the lobby is attached and can lay out once it becomes
        // the content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LobbyView lobby = new LobbyView(activity);
        // Option 0 starts selected. The test below expects it to be activated and not clickable.
        lobby.setOptions(Arrays.asList("Recent", "Shared"), 0);
        lobby.setSuboptions(Arrays.asList("By name", "By date"), -1);
        lobby.setOnOptionSelectedListener(selectedOptions::add);
        lobby.setOnSuboptionSelectedListener(selectedSuboptions::add);
        // At most three items go in one column.
        lobby.setRowCount(3);
        lobby.setAdapter(items);
        activity.setContentView(lobby);
        // Runs pending layout on the main looper. Before this, the RecyclerViews have no children
        // to inspect.
        idle();
        return lobby;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Columns are children of the outer item list. Each column holds its own inner list under the
     * same id, which assertRows looks up.
     */
    private static View column(LobbyView lobby, int index) {
        return list(lobby, R.id.item_list_view).getChildAt(index);
    }

    @Test
    public void selectingAnOptionAndASuboptionActivatesItAndTellsTheCaller() {
        LobbyView lobby = showLobby(new Items("A:a1"));
        RecyclerView options = list(lobby, R.id.option_list_view);
        RecyclerView suboptions = list(lobby, R.id.suboption_list_view);
        assertEquals("Recent", ((TextView) options.getChildAt(0)).getText().toString());
        assertTrue(options.getChildAt(0).isActivated());
        // The option already selected cannot be clicked again.
        assertFalse("the selected option takes no click", options.getChildAt(0).isClickable());

        // Clicks option 1 and then suboption 1, so each listener should receive the single index
        // 1.
        options.getChildAt(1).performClick();
        suboptions.getChildAt(1).performClick();
        idle();

        assertEquals(Arrays.asList(1), selectedOptions);
        assertEquals(Arrays.asList(1), selectedSuboptions);
        assertFalse(options.getChildAt(0).isActivated());
        // Once another option is selected, option 0 becomes clickable again.
        assertTrue(options.getChildAt(0).isClickable());
        assertTrue(options.getChildAt(1).isActivated());
        assertFalse(suboptions.getChildAt(0).isActivated());
        assertTrue(suboptions.getChildAt(1).isActivated());
    }

    @Test
    public void columnsAreSplitByGroupWithAtMostRowCountItems() {
        // The five A items at three rows each split into a1–a3 and a4–a5, and B starts a third
        // column, so there are 3 columns.
        Items items = new Items("A:a1", "A:a2", "A:a3", "A:a4", "A:a5", "B:b1", "B:b2");
        LobbyView lobby = showLobby(items);

        assertEquals(3, list(lobby, R.id.item_list_view).getChildCount());
        // Only the first column of a group shows its title. The continuation column keeps its
        // title INVISIBLE, and only the column that starts a later group shows a separator.
        assertColumn(column(lobby, 0), "A", View.VISIBLE, View.GONE, "a1", "a2", "a3");
        assertColumn(column(lobby, 1), "A", View.INVISIBLE, View.GONE, "a4", "a5");
        assertColumn(column(lobby, 2), "B", View.VISIBLE, View.VISIBLE, "b1", "b2");
        // each item's column and row: a5 is the second of the second column, b2 of the third
        assertEquals(new Point(1, 1), lobby.lobbyState.getColumnListState().getLocation(4));
        assertEquals(new Point(2, 1), lobby.lobbyState.getColumnListState().getLocation(6));

        // A change the caller's adapter reports rebuilds the columns.
        items.items = Arrays.asList("C:c1", "D:d1");
        // Reporting the change rebuilds the columns: C and D become one column each, and D's
        // column gets a title and a separator.
        items.notifyItemRangeChanged(0, 2);
        idle();
        assertEquals(2, list(lobby, R.id.item_list_view).getChildCount());
        assertColumn(column(lobby, 1), "D", View.VISIBLE, View.VISIBLE, "d1");
    }

    @Test
    public void aWindowInsideALongerListKeepsColumnsAlignedToTheGroupStart() {
        // Items 0..9 of one group; the adapter has only a window of 5 available, the total unknown.
        class Window extends Items {
            /**
             * The index of the first available item; the test moves it to show the window
             * shifting.
             */
            int first = 2;
            Window() { super("A:0", "A:1", "A:2", "A:3", "A:4", "A:5", "A:6", "A:7", "A:8", "A:9"); }
            @Override public int getFirstAvailableItem() { return first; }
            @Override public int getAvailableItemCount() { return 5; }
            @Override public int getItemCount() { return -1; }
        }
        Window items = new Window();
        LobbyView lobby = showLobby(items);
        // The trailing partial column (5, 6) waits for more items.
        assertEquals(1, list(lobby, R.id.item_list_view).getChildCount());
        // The window holds items 2 to 6. Column 2–4 is full, and 5–6 stays hidden until more items
        // arrive.
        assertRows(column(lobby, 0), "2", "3", "4");

        // The window now holds 4 to 8. Columns still begin at 2, 5 and 8, so 4 belongs to the
        // column starting at 2, which lacks 2 and 3. The first full column is therefore 5–7.
        items.first = 4;
        items.notifyDataSetChanged();
        idle();
        // Item 4 is skipped so the column starts where it did before: 2, 5, 8...
        assertEquals(1, list(lobby, R.id.item_list_view).getChildCount());
        assertRows(column(lobby, 0), "5", "6", "7");
    }

    /**
     * The column's first child is the group separator. The title and the row texts are found by
     * id.
     */
    private static void assertColumn(View column, String title, int titleVisibility,
                                     int groupSeparatorVisibility, String... names) {
        TextView titleView = column.findViewById(R.id.title);
        assertEquals(title, titleView.getText().toString());
        assertEquals(titleVisibility, titleView.getVisibility());
        assertEquals(groupSeparatorVisibility, ((ViewGroup) column).getChildAt(0).getVisibility());
        assertRows(column, names);
    }

    /**
     * The number of rows must match exactly, and the rows must hold the names in order.
     */
    private static void assertRows(View column, String... names) {
        RecyclerView rows = list(column, R.id.item_list_view);
        assertEquals(names.length, rows.getChildCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((TextView) rows.getChildAt(i)).getText().toString());
    }

    @Test
    public void aClickOnAnItemReachesTheCaller() {
        // With three rows, the columns are a1–a3, a4 and b1, so the first row of columns 1 and 2
        // is a4 and b1.
        LobbyView lobby = showLobby(new Items("A:a1", "A:a2", "A:a3", "A:a4", "B:b1"));

        list(column(lobby, 1), R.id.item_list_view).getChildAt(0).performClick();
        list(column(lobby, 2), R.id.item_list_view).getChildAt(0).performClick();

        assertEquals(Arrays.asList("A:a4", "B:b1"), clickedItems);
    }
}
