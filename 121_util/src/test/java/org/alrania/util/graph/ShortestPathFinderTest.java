/*
 * Checks that ShortestPathFinder, which sees the graph only through the neighbors callback,
 * returns the path with the fewest edges, and returns an empty list when the target cannot be
 * reached.
 */
package org.alrania.util.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.google.common.collect.ImmutableMap;

public class ShortestPathFinderTest {

    /**
     * Directed edges: a reaches d either by a-b-c-d in three steps or by a-e-d in two, so a-e-d is
     * the expected answer; d has no entry, so the callback gives it an empty list instead of null.
     */
    private static final Map<String, List<String>> EDGES = ImmutableMap.<String, List<String>>of(
            "a", Arrays.asList("b", "e"),
            "b", Arrays.asList("c"),
            "c", Arrays.asList("d"),
            "e", Arrays.asList("d"));

    private final ShortestPathFinder<String> finder = ShortestPathFinder.in(new ShortestPathFinder.Graph<String>() {
        @Override
        public Iterable<String> neighbors(String node) {
            List<String> next = EDGES.get(node);
            return next == null ? Collections.<String>emptyList() : next;
        }
    });

    @Test
    public void findsTheShortestOfTwoPaths() {
        assertEquals(Arrays.asList("a", "e", "d"), finder.findPath("a", "d"));
    }

    @Test
    public void unreachableNodeGivesEmptyPath() {
        // Edges run only one way and d has none, so nothing leads back to a.
        assertTrue(finder.findPath("d", "a").isEmpty());
    }
}
