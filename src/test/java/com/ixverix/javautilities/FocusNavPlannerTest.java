/*
 * Checks that FocusNavPlanner, given rectangles wrapped as FocusNodes, works out each node's
 * north, south, east and west neighbour. It verifies the neighbour indexes and the linked
 * neighbour objects. It also checks that a planned set can be planned again and that an empty list
 * gives no planner.
 */
package com.ixverix.javautilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.ixverix.javautilities.FocusNavPlanner.FocusNode;
import com.ixverix.javautilities.FocusNavPlanner.FocusRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FocusNavPlannerTest {

    @Test
    public void plansNeighboursOfEachRectangle() {
        // 0 1      two tiles on top, a wide bar below
        //  2
        List<FocusNode> nodes = Arrays.asList(
                new FocusNode(new FocusRect(new Rect(0, 0, 100, 100))),
                new FocusNode(new FocusRect(new Rect(120, 0, 220, 100))),
                new FocusNode(new FocusRect(new Rect(20, 150, 220, 200))));
        FocusNavPlanner planner = FocusNavPlanner.getPlan(nodes, 1);
        List<FocusNode> plan = planner.getNodes();

        // north, south, east, west
        assertArrayEquals(new int[]{-1, 2, 1, -1}, plan.get(0).getNeighborContexts());
        assertArrayEquals(new int[]{-1, 2, -1, 0}, plan.get(1).getNeighborContexts());
        // From the bar, north is tile 1 and not tile 0, even though both tiles sit above it.
        assertArrayEquals(new int[]{1, -1, -1, -1}, plan.get(2).getNeighborContexts());
        // the planned nodes link to each other and can be planned again
        assertSame(plan.get(1), plan.get(0).getNeighbor(FocusNode.Neighbor.EAST));
        // Going north and then west from the bar reaches tile 0, so the neighbours are linked as
        // node objects, not only as indexes.
        assertSame(plan.get(0), plan.get(2).getNeighbor(FocusNode.Neighbor.NORTH).getNeighbor(FocusNode.Neighbor.WEST));
        assertTrue(planner.doPlan(1));
        // An empty node list yields a null planner rather than an empty plan.
        assertNull(FocusNavPlanner.getPlan(new ArrayList<>(), 1));
    }
}
