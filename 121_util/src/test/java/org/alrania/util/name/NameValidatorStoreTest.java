/*
 * Checks how NameValidatorStore picks a validator by type, and how Name uses its validator to
 * guard changes.
 */
package org.alrania.util.name;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;

public class NameValidatorStoreTest {

    @Test
    public void lookupFindsTheValidatorOfTheNearestRegisteredType() {
        NameValidator forCollections = new DefaultNameValidator();
        NameValidator forLists = new DefaultNameValidator();
        // getInstance returns a shared store, so these registrations remain for any later test in
        // the same JVM.
        NameValidatorStore store = NameValidatorStore.getInstance();
        store.put(java.util.List.class, forLists);
        store.put(java.util.Collection.class, forCollections);

        // An ArrayList matches List ahead of Collection, Set.class matches only Collection, and
        // String matches nothing, so it gets null; get accepts both an object and a class.
        assertSame(forLists, store.get(new ArrayList<String>()));
        assertSame(forCollections, store.get(java.util.Set.class));
        assertNull(store.get(String.class));
    }

    @Test
    public void nameRejectsAnIllegalChangeAndKeepsItsValue() throws IllegalNameException {
        Name name = new Name("a", new DefaultNameValidator());
        // Setting the same name returns false, a blank name throws and keeps the old value, and a
        // new name returns true.
        assertFalse(name.setName("a"));
        try {
            name.setName(" ");
            fail();
        } catch (IllegalNameException expected) {
            // expected
        }
        assertTrue(name.setName("b"));
        assertTrue(new Name(name).equals(name));
    }
}
