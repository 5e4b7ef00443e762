/*
 * Resolves the owner each time it is asked, not at construction, so a component that joins a
 * window later still finds it. A component inside no window yields null, which DialogTrigger
 * allows.
 */
package org.alrania.ui.dialog;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * A dialog trigger whose dialog is owned by the window that holds the given component.
 */
public final class ComponentDialogTrigger implements DialogTrigger {

    private final Component component;

    public ComponentDialogTrigger(Component component) {
        this.component = component;
    }

    @Override
    public Window getDialogOwner() {
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }
}
