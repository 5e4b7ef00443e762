/*
 * Builds transparent panels that lay children out left to right at their natural sizes with no
 * gaps. These panels can wrap a component, an action or a UiProvider, or an existing component can
 * be turned into such a container.
 */
package org.alrania.ui.widget.panel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Utility class for creating invisible panels.
 */
public final class InvisiblePanel {
    public static JPanel newPanel() {
        JPanel panel = new JPanel(getLayout());
        panel.setOpaque(false);
        return panel;
    }

    public static JPanel of(Component component) {
        JPanel panel = newPanel();
        panel.add(component);
        return panel;
    }

    public static JPanel of(Action action) {
        return of(new KongaButton(action));
    }

    public static JPanel of(UiProvider provider) {
        JPanel panel = newPanel();
        ContainerCanvas.decorate(provider, panel, null);
        return panel;
    }

    /**
     * Gives the given component the layout used by invisible panels.
     *
     * @param c the component to be used
     * @return the given component
     */
    public static JComponent convert(JComponent c) {
        c.setLayout(getLayout());
        return c;
    }

    public static JComponent convertAndAdd(JComponent parent, Component child) {
        convert(parent);
        // Existing children are removed first, so the parent ends up holding only child.
        parent.removeAll();
        parent.add(child);
        return parent;
    }

    private static LayoutManager getLayout() {
        // A new FlowLayout is made per call, so no two panels share one layout manager; LEADING
        // aligns rows to the start side of the component orientation, and both gaps are zero.
        return new FlowLayout(FlowLayout.LEADING, 0, 0);
    }

    private InvisiblePanel() {
    }
}
