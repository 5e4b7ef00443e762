/*
 * Checks that when a KongaCheckBox listener changes the selection during a notification, that
 * change is delivered too, and that a later setSelected(true) still notifies. Expected sequence:
 * true, the listener's own false, then true again.
 */
package org.alrania.ui.widget.button;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.alrania.system.callback.Receiver;
import org.junit.Test;

public class ToggleButtonSelectionReceiversTest {

    private final List<Boolean> received = new ArrayList<Boolean>();

    @Test
    public void aChangeMadeByAReceiverIsDeliveredAndLaterChangesStillArrive() {
        final KongaCheckBox box = new KongaCheckBox();
        box.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean value) {
                received.add(value);
                // Only the first notification changes the box, so the listener does not keep
                // re-triggering itself.
                if (received.size() == 1) {
                    box.setSelected(false);
                }
            }
        });

        box.setSelected(true);
        box.setSelected(true);
        assertEquals(Arrays.asList(true, false, true), received);
    }
}
