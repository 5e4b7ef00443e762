/*
 * Checks that EnumWithIdLookup maps an id to the enum constant whose getId returns it. For an
 * unknown id, lookup throws IllegalArgumentException, lookupOr returns the given default and
 * tryLookup returns an absent optional.
 */
package org.alrania.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class EnumWithIdLookupTest {

    private enum Mode implements EnumWithId<Integer> {
        /**
         * The ids 0, 10 and 20 differ from the ordinals 0, 1 and 2, so a lookup by ordinal would
         * fail these tests.
         */
        NONE(0), FIRST(10), SECOND(20);

        private final Integer id;

        Mode(int id) {
            this.id = id;
        }

        @Override
        public Integer getId() {
            return id;
        }
    }

    @Test
    public void findsTheConstantByItsIdNotItsOrdinal() {
        assertEquals(Mode.SECOND, EnumWithIdLookup.lookup(Mode.class, 20));
        // No Class is passed here, so the enum type has to come from the default constant.
        assertEquals(Mode.FIRST, EnumWithIdLookup.lookupOr(10, Mode.NONE));
    }

    @Test
    public void anUnknownIdGivesTheDefaultOrAbsentOrThrows() {
        // A property that was never set is read as -1.
        assertEquals(Mode.NONE, EnumWithIdLookup.lookupOr(-1, Mode.NONE));
        // 1 is an ordinal but no id, so the default SECOND comes back, not FIRST.
        assertEquals(Mode.SECOND, EnumWithIdLookup.lookupOr(1, Mode.SECOND));
        // 2 is the ordinal of SECOND but not an id, so nothing is found.
        assertFalse(EnumWithIdLookup.tryLookup(Mode.class, 2).isPresent());
        try {
            EnumWithIdLookup.lookup(Mode.class, 1);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }
}
