/*
 * Checks that a ListenerManager passes a call on its notifier to every listener in the order they
 * were added. This holds whether the manager subclasses AbstractListenerManager or comes from
 * ListenerManagerFactory. A listener added during a broadcast only hears later calls, and managers
 * keep working as HashSet elements.
 */
package org.alrania.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ListenerManagerTest {

    public interface Greeter {
        void greet(String who);
    }

    /**
     * A hand-written manager: createNotifier returns a Greeter that forwards each call to the
     * listeners in turn, the same job ListenerManagerFactory.create does from the interface alone.
     */
    private static final class Greeters extends AbstractListenerManager<Greeter> {
        @Override
        protected Greeter createNotifier() {
            return new Greeter() {
                @Override
                public void greet(String who) {
                    for (Greeter g : getListeners()) {
                        g.greet(who);
                    }
                }
            };
        }
    }

    private final List<String> heard = new ArrayList<String>();

    /**
     * Each recorder logs "tag:who" into heard, so the list shows which listener heard which call,
     * in order.
     */
    private Greeter recorder(final String tag) {
        return new Greeter() {
            @Override
            public void greet(String who) {
                heard.add(tag + ":" + who);
            }
        };
    }

    @Test
    public void callBroadcastsToListenersInOrderAndRemovedOnesAreSkipped() {
        check(new Greeters());
        // The same checks run against the generated manager, so both kinds must behave alike.
        check(ListenerManagerFactory.create(Greeter.class));
    }

    private void check(ListenerManager<Greeter> manager) {
        // heard is shared by both runs of check, so it is cleared first.
        heard.clear();
        Greeter b = recorder("b");
        manager.add(recorder("a"));
        manager.add(b);
        // call gives the notifier; one greet reaches a and then b.
        manager.call().greet("x");
        manager.remove(b);
        manager.call().greet("y");

        // b heard "x" but not "y", which was sent after its removal.
        assertEquals("[a:x, b:x, a:y]", heard.toString());
    }

    @Test
    public void listenerAddedDuringBroadcastHearsOnlyLaterCalls() {
        final Greeters manager = new Greeters();
        manager.add(new Greeter() {
            @Override
            public void greet(String who) {
                // The size check adds the late listener only on the first broadcast; on the second
                // there are already two listeners, so no third is added.
                if (manager.getListeners().size() == 1) {
                    manager.add(recorder("late"));
                }
            }
        });
        manager.call().greet("x");
        manager.call().greet("y");

        // The late listener missed "x", the broadcast during which it was added, and heard only
        // "y".
        assertEquals("[late:y]", heard.toString());
    }

    @Test
    public void createdManagersCanBeKeptInAHashSet() {
        ListenerManager<Greeter> first = ListenerManagerFactory.create(Greeter.class);
        ListenerManager<Greeter> second = ListenerManagerFactory.create(Greeter.class);
        first.add(recorder("a"));
        Set<ListenerManager<Greeter>> managers = new HashSet<ListenerManager<Greeter>>();

        // Two managers for the same interface count as different elements, and adding first again
        // is refused because it is already present.
        assertTrue(managers.add(first));
        assertTrue(managers.add(second));
        assertFalse(managers.add(first));
        // toString must also work on a manager made by the factory.
        assertNotNull(first.toString());
    }
}
