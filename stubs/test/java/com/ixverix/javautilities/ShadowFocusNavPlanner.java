// Stands in for the native focus planner behind com.ixverix.javautilities.FocusNavPlanner.doPlan.
package com.ixverix.javautilities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FocusNavPlanner.class)
public class ShadowFocusNavPlanner {

    /**
     * For each rectangle, writes the index of its nearest neighbour to the north, south, east and
     * west (-1 where there is none). A neighbour lies wholly beyond the rectangle's edge in that
     * direction; the nearest is the one with the least weighted distance, the gap along the
     * direction counting more than the offset of the centres across it. Returns the node count.
     */
    @Implementation
    protected int doPlan(int count, float[] left, float[] top, float[] right, float[] bottom,
                         int[] north, int[] south, int[] east, int[] west, int segments) {
        if (count <= 0 || left.length < count || north.length < count) return -1;
        for (int i = 0; i < count; i++) {
            float cx = (left[i] + right[i]) / 2, cy = (top[i] + bottom[i]) / 2;
            float[] best = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            north[i] = south[i] = east[i] = west[i] = -1;
            for (int j = 0; j < count; j++) {
                if (j == i) continue;
                float dx = Math.abs((left[j] + right[j]) / 2 - cx), dy = Math.abs((top[j] + bottom[j]) / 2 - cy);
                // 0 north, 1 south, 2 east, 3 west: the gap along the direction, or < 0 if not beyond
                float[] gap = {top[i] - bottom[j], top[j] - bottom[i], left[j] - right[i], left[i] - right[j]};
                int[][] out = {north, south, east, west};
                for (int d = 0; d < 4; d++) {
                    if (gap[d] < 0) continue;
                    float across = d < 2 ? dx : dy;
                    float distance = 13 * gap[d] * gap[d] + across * across;
                    if (distance < best[d]) {
                        best[d] = distance;
                        out[d][i] = j;
                    }
                }
            }
        }
        return count;
    }
}
