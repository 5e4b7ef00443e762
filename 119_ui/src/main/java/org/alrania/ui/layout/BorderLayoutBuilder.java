/*
 * Fluent builder around a JComponent with a BorderLayout. Each position method converts its
 * argument to a component and adds it under that region. The other methods adjust the border,
 * background, opacity, gaps and size of the same panel and return the builder for chaining.
 * Conversion follows the parent's rules, except that buttons and actions are placed in invisible
 * panels. As a UiProvider and UiCanvas, it shows content in its center and shows itself in a
 * parent canvas. Removals and gap changes do not revalidate; removePosition and refreshLayout do.
 */
package org.alrania.ui.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.panel.KongaPanel;

public final class BorderLayoutBuilder extends AbstractLayoutBuilder implements UiProvider, UiCanvas {

    /**
     * Either a new KongaPanel or a container passed to from. Its layout is expected to stay the
     * BorderLayout set in the constructor, because several methods cast getLayout() to that type.
     */
    private final JComponent panel;

    public static BorderLayoutBuilder from(Container container) {
        return from(container, 0, 0);
    }

    public static BorderLayoutBuilder from(Container container, int hgap, int vgap) {
        // A container that is not a JComponent is rejected with IllegalArgumentException.
        // Otherwise any existing layout of the container is replaced.
        if (!(container instanceof JComponent)) {
            throw new IllegalArgumentException("c must be a JComponent (was " + container + ")");
        }
        return new BorderLayoutBuilder((JComponent) container, hgap, vgap);
    }

    public BorderLayoutBuilder() {
        this(0, 0);
    }

    /**
     * Places component in the center at once, using the zero gaps of the default constructor.
     */
    public BorderLayoutBuilder(Object component) {
        this(0, 0);
        center(component);
    }

    public BorderLayoutBuilder(int hgap, int vgap) {
        panel = new KongaPanel(new BorderLayout(hgap, vgap));
    }

    private BorderLayoutBuilder(final JComponent panel, int hgap, int vgap) {
        this.panel = panel;
        panel.setLayout(new BorderLayout(hgap, vgap));
    }

    public static JPanel fillWith(Object component) {
        // The cast to JPanel holds only while the no-argument constructor's KongaPanel is a
        // JPanel. The returned panel is non-opaque.
        return (JPanel) new BorderLayoutBuilder().center(component).setOpaque(false).container();
    }

    public static JPanel fillWith(Object component, int hgap, int vgap) {
        return (JPanel) new BorderLayoutBuilder(hgap, vgap).center(component)
                .setOpaque(false).container();
    }

    public BorderLayoutBuilder north(Object component) {
        add(component, BorderLayout.NORTH);
        return this;
    }

    public BorderLayoutBuilder west(Object component) {
        add(component, BorderLayout.WEST);
        return this;
    }

    public BorderLayoutBuilder east(Object component) {
        add(component, BorderLayout.EAST);
        return this;
    }

    public BorderLayoutBuilder center(Object component) {
        add(component, BorderLayout.CENTER);
        return this;
    }

    public BorderLayoutBuilder south(Object component) {
        add(component, BorderLayout.SOUTH);
        return this;
    }

    /**
     * The east and west regions are left untouched.
     */
    public BorderLayoutBuilder northToSouth(Object northComponent, Object centerComponent,
                                            Object southComponent) {
        north(northComponent);
        center(centerComponent);
        south(southComponent);
        return this;
    }

    /**
     * Like the single-region removals, this does not revalidate the panel.
     */
    public BorderLayoutBuilder removeAll() {
        panel.removeAll();
        return this;
    }

    public BorderLayoutBuilder removeNorth() {
        return removeComponent(BorderLayout.NORTH);
    }

    public BorderLayoutBuilder removeCenter() {
        return removeComponent(BorderLayout.CENTER);
    }

    public BorderLayoutBuilder removeSouth() {
        return removeComponent(BorderLayout.SOUTH);
    }

    public BorderLayoutBuilder removeWest() {
        return removeComponent(BorderLayout.WEST);
    }

    public BorderLayoutBuilder removeEast() {
        return removeComponent(BorderLayout.EAST);
    }

    private BorderLayoutBuilder removeComponent(String position) {
        // getLayoutComponent returns null for an empty region, in which case nothing is removed.
        BorderLayout layout = (BorderLayout) panel.getLayout();
        Component component = layout.getLayoutComponent(position);
        if (component != null) {
            panel.remove(component);
        }
        return this;
    }

    public JComponent container() {
        return panel;
    }

    public BorderLayoutBuilder withEmptyBorder(int thicknessTop, int thicknessLeft,
                                               int thicknessBottom, int thicknessRight) {
        return withBorder(Empty.border(thicknessTop, thicknessLeft, thicknessBottom, thicknessRight));
    }

    public BorderLayoutBuilder withEmptyBorder(int thickness) {

        return withBorder(Empty.border(thickness));
    }

    public BorderLayoutBuilder withBorder(Border border) {
        panel.setBorder(border);
        return this;
    }

    public BorderLayoutBuilder withBackground(Color color) {
        panel.setBackground(color);
        return this;
    }

    public BorderLayoutBuilder opaque() {
        return setOpaque(true);
    }

    public BorderLayoutBuilder setOpaque(boolean opaque) {
        panel.setOpaque(opaque);
        return this;
    }

    public BorderLayoutBuilder nonOpaque() {
        return setOpaque(false);
    }

    public BorderLayoutBuilder deeplyNonOpaque() {
        UiUtils.setOpaqueRecursivelySkipDefaults(panel, false);
        return this;
    }

    public BorderLayoutBuilder withPreferredSize(Dimension size) {
        panel.setPreferredSize(size);
        return this;
    }

    /**
     * Changes the gap on the existing layout. No revalidation follows, so the new gap may not show
     * until refreshLayout runs.
     */
    public BorderLayoutBuilder withHGap(int hgap) {
        BorderLayout layout = (BorderLayout) panel.getLayout();
        layout.setHgap(hgap);
        return this;
    }

    public BorderLayoutBuilder withVGap(int vgap) {
        BorderLayout layout = (BorderLayout) panel.getLayout();
        layout.setVgap(vgap);
        return this;
    }

    public void addToParent(Container parent, Object constraints) {
        parent.add(panel, constraints);
    }

    /**
     * As a UiCanvas, anything displayed on this builder goes to the center region.
     */
    public void display(Component component) {
        center(component);
    }

    /**
     * As a decorator, the builder hands its whole panel to the parent canvas to display.
     */
    public void decorate(UiCanvas parentCanvas) {
        parentCanvas.display(panel);
    }

    public void requestFocus() {
        panel.requestFocusInWindow();
    }

    public void remove(Component component) {
        panel.remove(component);
    }

    public void asContentPaneFor(RootPaneContainer r) {
        r.setContentPane(panel);
    }

    /**
     * Dispatch order matters: a value that is both a Component and an Icon is treated as a
     * Component. Strings become labels, Actions become invisible panels, and Icons become labels.
     * Any other non-null type reaches forObject and throws IllegalArgumentException, and null adds
     * nothing.
     */
    private void add(Object component, Object constraints) {
        if (component instanceof Component) {
            panel.add(forComponent((Component) component), constraints);
        } else if (component instanceof UiProvider) {
            // A UiProvider is not converted here. ContainerCanvas decorates it into the panel
            // under the same constraints.
            ContainerCanvas.decorate((UiProvider) component, panel, constraints);
        } else if (component instanceof String) {
            panel.add(forString((String) component), constraints);
        } else if (component instanceof Action) {
            panel.add(forAction((Action) component), constraints);
        } else if (component instanceof Icon) {
            panel.add(forIcon((Icon) component), constraints);
        } else if (component != null) {
            panel.add(forObject(component), constraints);
        }
    }

    /**
     * The action goes straight to InvisiblePanel, so the parent's icon-size and button-style
     * settings do not apply in this builder.
     */
    @Override
    protected JComponent forAction(Action action) {
        return InvisiblePanel.of(action);
    }

    @Override
    protected Component forComponent(Component component) {
        // Buttons are checked before the parent's rules. A JButton is neither Scrollable nor a
        // JCheckBox, so this check only adds a new case.
        if (component instanceof JButton) {
            return InvisiblePanel.of(component);
        } else {
            return super.forComponent(component);
        }
    }

    public JScrollPane inScrollPane() {
        return new KongaScrollPane(container());
    }

    /**
     * Accepts any BorderLayout constraint, and getLayoutComponent throws IllegalArgumentException
     * for an unknown one. Unlike removeNorth and the other single-region removals, this method
     * revalidates after removing a component.
     */
    public void removePosition(Object expectedConstraints) {
        BorderLayout layout = (BorderLayout) panel.getLayout();

        Component component = layout.getLayoutComponent(expectedConstraints);
        if (component != null) {
            panel.remove(component);
            refreshLayout();
        }
    }

    public void refreshLayout() {
        UiUtils.revalidate(panel);
    }

    /**
     * Counts direct children only, so an empty nested panel still makes this false.
     */
    public final boolean isEmpty() {
        return panel.getComponentCount() == 0;
    }
}
