/*
 * Pins the change events of Property and ListProperty in an AbstractPropertyBasedModel. set fires
 * one PropertyChangeEvent per real change to model listeners, and setSilently changes the value
 * without any event. A listener on one property hears only that property, and after
 * setAllowsNull(false) a null value throws.
 */
package org.alrania.util;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PropertyTest {

    private static final class Model extends AbstractPropertyBasedModel {
        /**
         * The name given to newProperty becomes the property name in its events.
         */
        final Property<String> name = newProperty("name");
        final ListProperty<Integer> items = newListProperty("items");
    }

    /**
     * Collects every event the recorder hears, in order, for the asserts.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
    private final PropertyChangeListener recorder = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            events.add(event);
        }
    };

    @Test
    public void setFiresOneEventPerRealChangeAndSetSilentlyNone() {
        Model model = new Model();
        model.addPropertyChangeListener(recorder);

        model.name.set("a");
        // Setting the same value again fires no event.
        model.name.set("a");
        // The silent change still updates the value, so the next event's old value is "b".
        model.name.setSilently("b");
        model.name.set("c");

        // Only the first set and the last one fired.
        assertEquals(2, events.size());
        assertEquals("name", events.get(1).getPropertyName());
        assertEquals("b", events.get(1).getOldValue());
        assertEquals("c", events.get(1).getNewValue());
    }

    @Test
    public void propertyListenerHearsOnlyItsOwnProperty() {
        Model model = new Model();
        model.name.addListener(recorder);
        // A change to items must not reach the listener on name.
        model.items.add(1);
        model.name.set("x");
        model.name.removeListener(recorder);
        // After removal, setting "y" goes unheard, so only the event for "x" remains.
        model.name.set("y");

        assertEquals(1, events.size());
        assertEquals("x", events.get(0).getNewValue());
    }

    @Test(expected = NullPointerException.class)
    public void nullIsRefusedOnceDisallowed() {
        Model model = new Model();
        model.name.set("a");
        // The current value is non-null here; the null is refused at the set below.
        model.name.setAllowsNull(false);
        model.name.set(null);
    }
}
