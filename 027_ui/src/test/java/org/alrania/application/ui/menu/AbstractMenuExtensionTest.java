/*
 * Checks that a menu extension that is removed and then added again contributes its item exactly
 * once. The menu under test builds its items only from extension point 1. After add, remove and
 * add, the populated popup must hold one component: zero would mean the re-add was lost, and two
 * that the removal left the first contribution behind.
 */
package org.alrania.application.ui.menu;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class AbstractMenuExtensionTest {

    @Test
    public void itemsComeBackWhenTheExtensionIsAddedAgain() {
        AbstractMenu menu = new AbstractMenu("menu") {
            @Override
            protected List<JMenuItem> getMenuItems() {
                List<JMenuItem> items = new ArrayList<JMenuItem>();
                // Only extension items are gathered, so the popup's component count equals the
                // number of items contributed.
                addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
                return items;
            }

            @Override
            public boolean isSupported() {
                return true;
            }
        };
        MenuExtension extension = new ActionListMenuExtension("menu",
            Collections.singletonList(new AbstractAction("Item") {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            }), MenuExtensionPoint.EXTENSION_POINT_1, "contribution");

        extension.addToMenu(menu);
        extension.removeFromMenu(menu);
        extension.addToMenu(menu);

        JPopupMenu popup = new JPopupMenu();
        menu.populate(popup);
        assertEquals(1, popup.getComponentCount());
    }
}
