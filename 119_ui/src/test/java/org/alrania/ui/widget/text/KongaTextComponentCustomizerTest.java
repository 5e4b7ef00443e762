/*
 * Checks that building the popup menu for a field with no selection leaves the field's cut action
 * enabled, so its keyboard shortcut still works.
 */
package org.alrania.ui.widget.text;

import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

import org.junit.Test;

public class KongaTextComponentCustomizerTest {

    @Test
    public void menuWithoutSelectionLeavesTheCutShortcutEnabled() {
        JTextField field = new JTextField("text");

        KongaTextComponentCustomizer.getPopupMenu(field);

        assertTrue(field.getActionMap().get(DefaultEditorKit.cutAction).isEnabled());
    }
}
