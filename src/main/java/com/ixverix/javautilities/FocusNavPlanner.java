/*
 * Computes, for a set of on-screen rectangles, which item focus moves to in each of four
 * directions. The constructor stores each node's list position as its context. doPlan copies the
 * nodes into column arrays, one float array per rect edge and one int array per direction, that a
 * native method works on. It then replaces the planner's nodes with new ones built from those
 * columns and owned by the planner. FocusNode.getNeighbor turns a stored neighbor index back into
 * a node through the owner's list. Contexts therefore double as list positions, and a node answers
 * only once it has an owner.
 */
package com.ixverix.javautilities;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FocusNavPlanner {
    private static final String TAG = "SQ-FocusNavPlan";
    /**
     * The planner's own list. It holds the caller's node objects until doPlan replaces them, and
     * its positions are the contexts that neighbor fields refer to.
     */
    private ArrayList<FocusNode> nodes = new ArrayList<>();

    public FocusNavPlanner(List<FocusNode> nodes) {
        // A null list leaves the planner empty, and doPlan then fails because arrays cannot be
        // prepared with size zero.
        if (nodes != null) {
            for (int i = 0; i != nodes.size(); i++) {
                // Changes the caller's node: its context becomes its position, so the third node
                // gets 2, overwriting any earlier context.
                nodes.get(i).setContext(i);
                this.nodes.add(nodes.get(i));
            }
        }
    }

    /**
     * Returns null instead of a planner when planning fails, so callers must check the result.
     */
    public static FocusNavPlanner getPlan(List<FocusNode> nodes, int segments) {
        FocusNavPlanner plan = new FocusNavPlanner(nodes);
        if (!plan.doPlan(segments)) {
            Log.e(TAG, "Failed to do plan!");
            return null;
        }
        return plan;
    }

    public List<FocusNode> getNodes() {
        return this.nodes;
    }

    /**
     * The list field is created non-null, so failure comes from an empty list, from a node whose
     * context was set below 0, or from a negative native result.
     */
    public boolean doPlan(int segments) {
        if (this.nodes == null) {
            return false;
        }
        int nodeCount = this.nodes.size();
        FocusNodeArray inputArray = new FocusNodeArray();
        FocusNodeArray outputArray = new FocusNodeArray();
        if (!inputArray.prepare(nodeCount)) {
            Log.e(TAG, "Failed to prepare input node array!");
            return false;
        } else if (!outputArray.prepare(nodeCount)) {
            Log.e(TAG, "Failed to prepare output node array!");
            return false;
        } else {
            for (int i = 0; i != nodeCount; i++) {
                FocusNode node = this.nodes.get(i);
                // Contexts set by the constructor are 0 or more; a negative one here means it was
                // changed through setContext after construction.
                if (node.getContext() > -1) {
                    inputArray.setAt(i, node);
                    // The output array also starts as a copy. Its neighbor columns hold each
                    // node's current neighbor indices (-1 on a fresh node), and its rect and
                    // context columns are what the replacement nodes later take.
                    outputArray.setAt(i, node);
                } else {
                    Log.e(TAG, "Node " + i + " had invalid context!");
                    return false;
                }
            }
            return doPlan(inputArray, outputArray, segments);
        }
    }

    private boolean doPlan(FocusNodeArray inNodes, FocusNodeArray outNodes, int segments) {
        // The native call receives only the input array's rect columns and the output array's four
        // neighbor columns. The output's rect and context columns therefore keep the values copied
        // in above. A negative result is treated as failure; otherwise it is the number of leading
        // nodes to take back.
        int validNodes = doPlan(inNodes.getCount(), inNodes.getRect().getLeft(), inNodes.getRect().getTop(), inNodes.getRect().getRight(), inNodes.getRect().getBottom(), outNodes.getNorth(), outNodes.getSouth(), outNodes.getEast(), outNodes.getWest(), segments);
        if (validNodes < 0) {
            return false;
        }
        for (int i = 0; i != validNodes; i++) {
            // Only the first validNodes entries are replaced. The replacements are new nodes
            // carrying the rect, context and neighbor indices from the output arrays, owned by this
            // planner.
            this.nodes.set(i, outNodes.getAt(i));
            // Nodes from position validNodes onward stay the caller's objects and get no owner
            // here.
            this.nodes.get(i).setOwner(this);
        }
        return true;
    }

    /**
     * Takes the rect edges as parallel arrays of length count, plus the neighbor arrays whose
     * contents doPlan later reads back. The int result is read as the count of valid leading
     * nodes.
     */
    private native int doPlan(int count, float[] left, float[] top, float[] right, float[] bottom, int[] north, int[] south, int[] east, int[] west, int segments);

    /**
     * One focusable item: a rect, its index in the planner (context) and the contexts of its four
     * neighbors, with -1 meaning none.
     */
    public static class FocusNode {
        public static final int INVALID_CONTEXT = -1;
        private FocusNavPlanner owner = null;
        private final FocusRect rect;
        private int context = INVALID_CONTEXT;
        private int north = INVALID_CONTEXT;
        private int south = INVALID_CONTEXT;
        private int east = INVALID_CONTEXT;
        private int west = INVALID_CONTEXT;

        public FocusNode(FocusRect rectIn) {
            this.rect = rectIn;
        }

        public void setOwner(FocusNavPlanner plannerIn) {
            this.owner = plannerIn;
        }

        public FocusNavPlanner getOwner() {
            return this.owner;
        }

        public void setContext(int contextIn) {
            this.context = contextIn;
        }

        public int getContext() {
            return this.context;
        }

        public FocusRect getRect() {
            return this.rect;
        }

        public int getNorth() {
            return this.north;
        }

        public int getSouth() {
            return this.south;
        }

        public int getEast() {
            return this.east;
        }

        public int getWest() {
            return this.west;
        }

        public void setNeighborContext(Neighbor type, int context) {
            switch (type) {
                case NORTH:
                    this.north = context;
                    return;
                case SOUTH:
                    this.south = context;
                    return;
                case EAST:
                    this.east = context;
                    return;
                case WEST:
                    this.west = context;
                    return;
                default:
                    return;
            }
        }

        /**
         * Stores the other node's context, not the node itself; a null node leaves the field
         * unchanged.
         */
        public void setNeighbor(Neighbor type, FocusNode node) {
            if (node == null) {
                return;
            }
            int context = node.getContext();
            switch (type) {
                case NORTH:
                    this.north = context;
                    return;
                case SOUTH:
                    this.south = context;
                    return;
                case EAST:
                    this.east = context;
                    return;
                case WEST:
                    this.west = context;
                    return;
                default:
                    return;
            }
        }

        public int getNeighborContext(Neighbor type) {
            switch (type) {
                case NORTH:
                    return getNorth();
                case SOUTH:
                    return getSouth();
                case EAST:
                    return getEast();
                case WEST:
                    return getWest();
                default:
                    return INVALID_CONTEXT;
            }
        }

        /**
         * Resolves a neighbor index through the owner's list. It returns null when no owner is
         * set, relies on contexts matching list positions, and throws for an index outside the
         * list.
         */
        public FocusNode getNeighbor(Neighbor type) {
            FocusNavPlanner planner = this.owner;
            if (planner == null) {
                return null;
            }
            int neighborContext = getNeighborContext(type);
            // No neighbor in this direction
            if (neighborContext == INVALID_CONTEXT) {
                return null;
            }
            return planner.getNodes().get(neighborContext);
        }

        public enum Neighbor {
            NORTH,
            SOUTH,
            EAST,
            WEST
        }

        /**
         * Entries are taken in Neighbor declaration order: north, south, east, west. A null array,
         * or one whose length is not 4, is ignored without error.
         */
        public void setNeighborContexts(int[] contexts) {
            if (contexts == null) {
                return;
            }
            Neighbor[] types = Neighbor.values();
            if (types.length != contexts.length) {
                return;
            }
            for (int i = 0; i != contexts.length; i++) {
                setNeighborContext(types[i], contexts[i]);
            }
        }

        public void setNeighbors(FocusNode[] neighbors) {
            if (neighbors == null) {
                return;
            }
            Neighbor[] types = Neighbor.values();
            if (types.length != neighbors.length) {
                return;
            }
            for (int i = 0; i != neighbors.length; i++) {
                setNeighbor(types[i], neighbors[i]);
            }
        }

        /**
         * Returns indices in the same north, south, east, west order that setNeighborContexts
         * expects.
         */
        public int[] getNeighborContexts() {
            Neighbor[] types = Neighbor.values();
            int[] contexts = new int[types.length];
            for (int i = 0; i != types.length; i++) {
                contexts[i] = getNeighborContext(types[i]);
            }
            return contexts;
        }

        /**
         * An entry is null where that direction has no neighbor or the node has no owner.
         */
        public FocusNode[] getNeighbors() {
            Neighbor[] types = Neighbor.values();
            FocusNode[] nodes = new FocusNode[types.length];
            for (int i = 0; i != types.length; i++) {
                nodes[i] = getNeighbor(types[i]);
            }
            return nodes;
        }

        @Override
        public String toString() {
            String nodeRep = "\nNode:\n" + "\nRect:\n";
            if (this.rect != null) {
                nodeRep += "\n" + this.rect.toString() + "\n";
            } else {
                nodeRep += "\nNULL\n";
            }
            return nodeRep + "\nNorth:\n" + this.north + "\nSouth:\n" + this.south
                    + "\nEast:\n" + this.east + "\nWest:\n" + this.west + "\n";
        }
    }

    /**
     * Stores nodes column-wise, one array per field, in the parallel-array form the native planner
     * takes; all columns share the length count.
     */
    public static class FocusNodeArray extends FocusArray<FocusNode> {
        private int count;
        private int[] context;
        private int[] east;
        private int[] north;
        private FocusRectArray rect;
        private int[] south;
        private int[] west;

        @Override
        public boolean prepare(int count) {
            // Zero or negative sizes are refused, so an empty node list cannot be planned. A
            // successful call replaces any earlier columns with new zero-filled ones.
            if (count <= 0) {
                return false;
            }
            this.rect = new FocusRectArray();
            if (!this.rect.prepare(count)) {
                return false;
            }
            this.context = new int[count];
            this.north = new int[count];
            this.south = new int[count];
            this.east = new int[count];
            this.west = new int[count];
            this.count = count;
            return true;
        }

        public FocusRectArray getRect() {
            return this.rect;
        }

        public int[] getContext() {
            return this.context;
        }

        public int[] getNorth() {
            return this.north;
        }

        public int[] getSouth() {
            return this.south;
        }

        public int[] getEast() {
            return this.east;
        }

        public int[] getWest() {
            return this.west;
        }

        public int[] getNeighborContexts(int index) {
            FocusNode.Neighbor[] types = FocusNode.Neighbor.values();
            int[] contexts = new int[types.length];
            for (int i = 0; i != types.length; i++) {
                contexts[i] = getNeighborContext(index, types[i]);
            }
            return contexts;
        }

        /**
         * Reads one entry of a direction column; index must be below count, or the array access
         * throws.
         */
        public int getNeighborContext(int index, FocusNode.Neighbor type) {
            switch (type) {
                case NORTH:
                    return getNorth()[index];
                case SOUTH:
                    return getSouth()[index];
                case EAST:
                    return getEast()[index];
                case WEST:
                    return getWest()[index];
                default:
                    return FocusNode.INVALID_CONTEXT;
            }
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public FocusNode getAt(int index) {
            // Builds a fresh node each time, from the rect, context and neighbor columns.
            FocusNode node = new FocusNode(this.rect.getAt(index));
            // Because the node is new, edits to it never reach the columns; setAt is the only way
            // back in.
            node.setContext(this.context[index]);
            node.setNeighborContexts(getNeighborContexts(index));
            return node;
        }

        @Override
        public void setAt(int index, FocusNode nodeIn) {
            // A null node leaves that slot as it was, which is all zeros after prepare.
            if (nodeIn == null) {
                return;
            }
            this.context[index] = nodeIn.getContext();
            this.rect.setAt(index, nodeIn.getRect());
            this.north[index] = nodeIn.getNeighborContext(FocusNode.Neighbor.NORTH);
            this.south[index] = nodeIn.getNeighborContext(FocusNode.Neighbor.SOUTH);
            this.east[index] = nodeIn.getNeighborContext(FocusNode.Neighbor.EAST);
            this.west[index] = nodeIn.getNeighborContext(FocusNode.Neighbor.WEST);
        }
    }

    /**
     * Rectangle with float edges. Nothing keeps left below right or top below bottom, so width and
     * height can come out negative.
     */
    public static class FocusRect {
        private float bottom;
        private float left;
        private float right;
        private float top;

        public FocusRect() {
            this.left = 0.0f;
            this.top = 0.0f;
            this.right = 0.0f;
            this.bottom = 0.0f;
        }

        public FocusRect(Rect rectRef) {
            this.left = rectRef.left;
            this.top = rectRef.top;
            this.right = rectRef.right;
            this.bottom = rectRef.bottom;
        }

        public FocusRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float getLeft() {
            return this.left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return this.top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return this.right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return this.bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public float getWidth() {
            return this.right - this.left;
        }

        public float getHeight() {
            return this.bottom - this.top;
        }

        public Rect getBounds() {
            // The int casts truncate toward zero, so left 10.7 gives 10 and -0.5 gives 0.
            return new Rect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
        }

        @Override
        public String toString() {
            return "\nRect:\n" + "\nLeft:\n" + this.left + "\nTop:\n" + this.top
                    + "\nRight:\n" + this.right + "\nBottom\n" + this.bottom + "\n";
        }
    }

    /**
     * Before prepare the columns are null and count is 0, so getAt and setAt throw until prepare
     * succeeds.
     */
    public static class FocusRectArray extends FocusArray<FocusRect> {
        private float[] bottom = null;
        private int count = 0;
        private float[] left = null;
        private float[] right = null;
        private float[] top = null;

        @Override
        public boolean prepare(int count) {
            if (count <= 0) {
                return false;
            }
            this.left = new float[count];
            this.top = new float[count];
            this.right = new float[count];
            this.bottom = new float[count];
            this.count = count;
            return true;
        }

        public float[] getLeft() {
            return this.left;
        }

        public float[] getTop() {
            return this.top;
        }

        public float[] getRight() {
            return this.right;
        }

        public float[] getBottom() {
            return this.bottom;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public FocusRect getAt(int index) {
            // Returns a new FocusRect, so changing it does not alter the stored columns.
            return new FocusRect(this.left[index], this.top[index], this.right[index], this.bottom[index]);
        }

        @Override
        public void setAt(int index, FocusRect rectIn) {
            if (rectIn == null) {
                return;
            }
            this.left[index] = rectIn.getLeft();
            this.top[index] = rectIn.getTop();
            this.right[index] = rectIn.getRight();
            this.bottom[index] = rectIn.getBottom();
        }
    }

    /**
     * Common shape for the two column stores: prepare sizes them, then setAt and getAt copy single
     * items in and out by index.
     */
    public static abstract class FocusArray<T> {
        public abstract int getCount();

        public abstract boolean prepare(int count);

        public abstract void setAt(int index, T item);

        public abstract T getAt(int index);

        @Override
        public String toString() {
            String arrayRep = "\nArray:\n";
            int count = getCount();
            // An unprepared array has count 0 and prints as NULL without calling getAt.
            if (count == 0) {
                return arrayRep + "\nNULL\n";
            }
            for (int i = 0; i != count; i++) {
                T elem = getAt(i);
                arrayRep += "\n" + i + ":\n";
                if (elem != null) {
                    arrayRep += "\n" + elem.toString() + "\n";
                } else {
                    arrayRep += "\nNULL\n";
                }
            }
            return arrayRep;
        }
    }
}
