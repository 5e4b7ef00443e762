/*
 * Binds a property holding null to a combo box offering 1 and 2, with a null-selection message. It
 * pushes the model to the UI and back, and expects the property to stay null rather than pick up
 * the shown message or an item.
 */
package org.alrania.ui.property;

import static org.junit.Assert.assertNull;

import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.alrania.util.DefaultProperty;
import org.junit.Test;

public class ComboBoxBindingTest {

    @Test
    public void syncModelKeepsNullWhileTheNullSelectionMessageIsShown() throws Exception {
        // The Swing work runs on the event thread; an assertion failing there comes back as an
        // InvocationTargetException, which the throws clause passes on, so the test still fails.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                DefaultProperty<Integer> selected = new DefaultProperty<Integer>("selected",
                        new PropertyChangeSupport(this));
                ComboBoxBinding<Integer> binding = new ComboBoxBinding<Integer>(new JComboBox(),
                        Arrays.asList(1, 2), selected);
                binding.setNullSelectionMessage("Select a number...");
                binding.syncUi();

                binding.syncModel();
                assertNull(selected.get());
            }
        });
    }
}
