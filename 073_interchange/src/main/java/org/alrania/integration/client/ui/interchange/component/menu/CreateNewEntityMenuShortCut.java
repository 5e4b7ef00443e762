/*
 * Binds Ctrl+N in the application window's root pane to a popup menu for creating new entities.
 * Any earlier binding for that key is recorded at construction and put back by dispose. The action
 * builds the menu afresh each time and centres it over the root pane.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.system.Disposable;

public final class CreateNewEntityMenuShortCut implements Disposable
{
    /**
     * WHEN_IN_FOCUSED_WINDOW is used below, so the key fires wherever focus sits in the frame.
     */
    private static final KeyStroke SHORTCUT = KeyStroke.getKeyStroke("ctrl pressed N");

    private final JRootPane rootPane;
    /**
     * The action-map key and action bound to Ctrl+N before this class took it over; both are null
     * when there was no binding.
     */
    private final Object oldKey;
    private final Action oldAction;


    public CreateNewEntityMenuShortCut(
        EntityConfigLookup configLookup, NewEntityMenuFactory menuFactory, ApplicationWindow appWin)
    {
        this.rootPane = appWin.getFrame().getRootPane();

        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = rootPane.getActionMap();

        oldKey = inputMap.get(SHORTCUT);
        oldAction = (oldKey != null) ? actionMap.get(oldKey) : null;

        // Replaces any previous input-map entry for Ctrl+N; the old key was captured just above so
        // dispose can restore it.
        inputMap.put(SHORTCUT, "new-entity");

        actionMap.put("new-entity", new ActionImpl(configLookup, menuFactory));
    }

    @Override
    public void dispose()
    {
        // With no earlier binding there is nothing to restore, and the "new-entity" binding is
        // removed.
        rootPane.getActionMap().remove("new-entity");
        // The previous key is mapped back to Ctrl+N and its action restored, leaving the maps as
        // they were before construction.
        if (oldKey != null) {
            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(SHORTCUT, oldKey);
            rootPane.getActionMap().put(oldKey, oldAction);
        } else {
            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(SHORTCUT);
        }
    }


    private class ActionImpl extends AbstractAction
    {
        private final EntityConfigLookup configLookup;
        private final NewEntityMenuFactory menuFactory;


        public ActionImpl(EntityConfigLookup configLookup, NewEntityMenuFactory menuFactory) {
            this.configLookup = configLookup;
            this.menuFactory = menuFactory;

            // Setting the accelerator only shows Ctrl+N next to the action wherever it is
            // displayed; the key binding itself lives in the input map.
            putValue(Action.ACCELERATOR_KEY, SHORTCUT);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            JPopupMenu menu = createPopup();

            if (menu != null) {
                Dimension size = menu.getPreferredSize();
                // Centres the popup over the root pane. A pane 800 wide with a menu 200 wide gives
                // x = (800 - 200) / 2 = 300; a menu wider than the pane gives a negative x.
                int x = (rootPane.getWidth() - size.width) / 2;
                int y = (rootPane.getHeight() - size.height) / 2;

                menu.show(rootPane, x, y);
            }
        }

        private JPopupMenu createPopup() {
            return new FileNewMenu(configLookup, menuFactory).asPopupMenu();
        }
    }
}
