/*
 * Checks IntRing stepping over the indexes 0 to n-1 in either direction, wrapping at the ends.
 * Given -1, it starts from the first index in that direction, and last gives the final index in
 * the direction of travel.
 */
package org.alrania.lang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntRingTest {

    @Test
    public void forwardWrapsFromTheLastIndexToTheFirst() {
        IntRing ring = IntRing.forward(3);
        assertEquals(1, ring.next(0));
        // With size 3 the last index is 2, so stepping forward from it wraps to 0.
        assertEquals(0, ring.next(2));
        // -1 stands for "nothing selected"
        assertEquals(0, ring.next(-1));
        assertEquals(2, ring.last());
    }

    @Test
    public void backwardWrapsFromTheFirstIndexToTheLast() {
        IntRing ring = IntRing.Direction.BACKWARD.newRing(3);
        assertEquals(1, ring.next(2));
        // Backward from 0 wraps to 2, and -1 also starts at 2.
        assertEquals(2, ring.next(0));
        assertEquals(2, ring.next(-1));
        // Going backward, the final index reached is 0.
        assertEquals(0, ring.last());
    }
}
