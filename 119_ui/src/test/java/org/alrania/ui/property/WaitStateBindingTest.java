/*
 * Uses a fake wait service that counts held locks to check that a binding to a true property
 * starts a wait at once and ends it when the value turns null.
 */
package org.alrania.ui.property;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeSupport;

import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.DefaultProperty;
import org.junit.Test;

public class WaitStateBindingTest {

    /**
     * Raised by each startWait and lowered by each release of the returned lock.
     */
    private int locksHeld;

    private final WaitService waitService = new WaitService() {
        @Override
        public WaitLock startWait() {
            locksHeld++;
            return new WaitLock() {
                @Override
                public void release() {
                    locksHeld--;
                }
            };
        }

        // The timed variant counts exactly like the untimed one.
        @Override
        public WaitLock startWait(int timeoutInSeconds) {
            return startWait();
        }
    };

    @Test
    public void nullValueEndsTheWait() {
        DefaultProperty<Boolean> talking = new DefaultProperty<Boolean>("talking", Boolean.TRUE,
                new PropertyChangeSupport(this));
        WaitStateBinding binding = new WaitStateBinding(talking, waitService);
        assertEquals(1, locksHeld);

        // setSilently changes the value, and syncUi is then called directly so the binding reacts.
        talking.setSilently(null);
        binding.syncUi();
        assertEquals(0, locksHeld);
    }
}
