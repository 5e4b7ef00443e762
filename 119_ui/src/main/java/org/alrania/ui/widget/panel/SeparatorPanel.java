/*
 * Lays out a component followed by a horizontal JSeparator in one row inside an invisible panel,
 * and passes focus requests on to that component.
 */
package org.alrania.ui.widget.panel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSeparator;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneRowPanel;

/**
 * A panel with a single row holding the given component and a horizontal separator next to it.
 */
public class SeparatorPanel implements UiProvider {
    private final Component component;
    private final Container panel;

    public SeparatorPanel(Component component) {
        this.component = component;

        OneRowPanel rowPanel = new OneRowPanel();
        // Fill, weight, insets and anchor are set between the two add calls. As a result the
        // component is added with no fill, while the separator is added with horizontal fill and
        // weight 1.0 and so takes up the row's spare width.
        rowPanel.setFillNone();
        rowPanel.add(component);
        rowPanel.setFill(OneRowPanel.HORIZONTAL);
        rowPanel.setWeightX(1.0);
        rowPanel.withInsets(0, 3, 0, 0);
        rowPanel.setAnchor(OneRowPanel.CENTER);
        rowPanel.add(new JSeparator());

        panel = InvisiblePanel.newPanel();
        rowPanel.addToParent(panel, null);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    @Override
    public void requestFocus() {
        component.requestFocusInWindow();
    }
}
