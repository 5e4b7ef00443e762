/*
 * Builds a popup menu button from an empty menu, then gives it one action and expects the button
 * to be enabled, so setting actions works on a button built from a menu.
 */
package org.alrania.ui.widget.button;

import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class PopupMenuButtonTest {

    @Test
    public void setActionsOnAButtonBuiltFromAMenu() {
        PopupMenuButton button = new PopupMenuButton("", null, new JPopupMenu());

        button.setActions(new Action[] { new AbstractAction("Open") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        } });

        assertTrue(button.isEnabled());
    }
}
