/*
 * Turns a Swing Action into a popup menu entry. Subclasses set visibility and their own enabled
 * flag from updateState. addToPopupMenu builds one menu item on first use, decorates it from the
 * action and adds it to the given menu. When the item is clicked, an ActiveObjectsAction first
 * receives the objects recorded by the last updateState and then runs on a later event-queue turn.
 * Any other action runs at once.
 */
package org.alrania.application.ui.action.popup;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.window.action.ActiveObjectsAction;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.menu.KongaMenuItem;

public abstract class AbstractActionBasedPopupMenuItem implements PopupMenuItem {

    private final Action action;

    private JMenuItem menuItem;

    private boolean enabled;

    private boolean visible;

    /**
     * Set by updateState and read when the item is clicked, so a click acts on the objects from
     * the most recent update.
     */
    private List<?> objectsActedOn;

    @SuppressWarnings("UnnecessaryThis")
    public AbstractActionBasedPopupMenuItem(final Action action) {
        Preconditions.checkNotNull(action, "action");
        this.action = action;
    }

    @Override
    public final void addToPopupMenu(final JPopupMenu menu) {
        // The menu item and its listener are created once and reused, so repeated adds never
        // attach extra listeners to it.
        if (menuItem == null) {
            menuItem = new KongaMenuItem();
            menuItem.addActionListener(new ActionWrapper());
        }
        ButtonUtils.decorate(menuItem, action);

        // Both flags must hold. For example, an item the subclass enabled whose action is disabled
        // appears greyed out.
        menuItem.setEnabled(enabled && action.isEnabled());
        menu.add(menuItem);
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public void updateState(final PopupMenuSite site, final List<?> objectsActedOn) {
        this.objectsActedOn = objectsActedOn;
    }

    protected final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    protected final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (menuItem != null) {
            // Unlike addToPopupMenu, this applies only the item's own flag and does not consult
            // the action's enabled state.
            menuItem.setEnabled(this.enabled);
        }
    }

    protected final Action getAction() {
        return action;
    }

    protected final void setName(final String name) {
        action.putValue(Action.NAME, name);
        if (menuItem != null) {
            menuItem.setText(name);
        }
    }

    private class ActionWrapper implements ActionListener {

        public void actionPerformed(final ActionEvent e) {
            // The active objects are set right away, while the action itself is queued with
            // invokeLater and runs after the current click handling returns.
            if (action instanceof ActiveObjectsAction) {
                ((ActiveObjectsAction) action).setActiveObjects(objectsActedOn);
                triggerLater(e);
            } else {
                trigger(e);
            }
        }

        private void trigger(final ActionEvent e) {
            action.actionPerformed(e);
        }

        private void triggerLater(final ActionEvent e) {
            EventQueue.invokeLater(
                    new Runnable() {

                        public void run() {
                            trigger(e);
                        }
                    });
        }

    }
}
