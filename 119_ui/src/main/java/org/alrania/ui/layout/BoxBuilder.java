/*
 * Builds a Swing panel whose BoxLayout lines its children up along one axis. The axis comes from
 * the nested horizontal or vertical subclass that the static factories return. Every add overload
 * ends in add(Component), which skips nulls, applies any pending cross-axis alignment and appends
 * to the one panel the builder owns for its lifetime. Strings and icons become labels, actions
 * become buttons, providers are asked to decorate a canvas that feeds back into this builder, and
 * iterables are walked item by item. Alignment and small-icon settings only affect components
 * added after they are set, so configure them before the add calls they should govern.
 */
package org.alrania.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.panel.KongaPanel;

@SuppressWarnings({"ClassReferencesSubclass", "MissortedModifiers"})
public abstract class BoxBuilder implements UiProvider, UiCanvas {

    // Created or supplied at construction and never replaced; every add, border and opacity call
    // works on this one panel.
    private final JPanel panel;
    // Null means each component keeps its own X alignment. Once set, the value is stamped on every
    // JComponent added afterwards, including struts and glue, which are Box.Filler components.
    private Float alignmentX;
    private Float alignmentY;
    private boolean useSmallSizedIconsForActions;

    // Lays out along LINE_AXIS, so struts and rigid areas take width; for example, rigid(8)
    // becomes an 8 by 0 area.
    private static class HorizontalBoxBuilder extends BoxBuilder {
        public HorizontalBoxBuilder() {
        }

        public HorizontalBoxBuilder(JPanel panel) {
            super(panel);
        }

        @Override
        protected BoxLayout createLayout(JPanel panel) {
            return new BoxLayout(panel, BoxLayout.LINE_AXIS);
        }

        @Override
        protected Component createGlue() {
            return Box.createHorizontalGlue();
        }

        @Override
        protected Component createStrut(int size) {
            return Box.createHorizontalStrut(size);
        }

        @Override
        protected Dimension createRigidArea(int size) {
            return new Dimension(size, 0);
        }

    }

    // Lays out along PAGE_AXIS, so struts and rigid areas take height; for example, rigid(8)
    // becomes a 0 by 8 area.
    private static class VerticalBoxBuilder extends BoxBuilder {
        public VerticalBoxBuilder() {
        }

        public VerticalBoxBuilder(JPanel panel) {
            super(panel);
        }

        @Override
        protected BoxLayout createLayout(JPanel panel) {
            return new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        }

        @Override
        protected Component createGlue() {
            return Box.createVerticalGlue();
        }

        @Override
        protected Component createStrut(int size) {
            return Box.createVerticalStrut(size);
        }

        @Override
        protected Dimension createRigidArea(int size) {
            return new Dimension(0, size);
        }

    }

    protected BoxBuilder() {
        panel = new KongaPanel();
        // createLayout is called from the superclass constructor before any subclass fields are
        // initialised, so overrides must build the layout from the panel argument alone.
        panel.setLayout(createLayout(panel));
    }

    protected BoxBuilder(JPanel panel) {
        this.panel = panel;
        panel.setLayout(createLayout(panel));
    }


    public static BoxBuilder horizontal() {
        return new HorizontalBoxBuilder();
    }

    public static BoxBuilder horizontal(JPanel panel) {
        return new HorizontalBoxBuilder(panel);
    }

    public static BoxBuilder vertical() {
        return new VerticalBoxBuilder();
    }

    public static BoxBuilder vertical(JPanel panel) {
        return new VerticalBoxBuilder(panel);
    }


    public BoxBuilder add(Component component) {
        if (component != null) {
            // Alignment can only be set on JComponents; plain AWT components are added with
            // whatever alignment they already report.
            if (component instanceof JComponent) {
                if (alignmentX != null) {
                    //noinspection CastToConcreteClass
                    ((JComponent) component).setAlignmentX(alignmentX);
                }
                if (alignmentY != null) {
                    //noinspection CastToConcreteClass
                    ((JComponent) component).setAlignmentY(alignmentY);
                }
            }
            panel.add(component);
        }
        return this;
    }

    public BoxBuilder add(String component) {
        if (component != null) {
            add(new JLabel(component));
        }
        return this;
    }

    public BoxBuilder add(Action action) {
        if (action != null) {
            KongaButton button = new KongaButton(action);
            if (useSmallSizedIconsForActions) {
                button.setUseSmallActionIcon(true);
            }
            add(button);
        }
        return this;
    }

    public BoxBuilder add(Icon component) {
        if (component != null) {
            add(new JLabel(component));
        }
        return this;
    }

    // Dispatch order matters: an object that is both a Component and a UiProvider is added
    // directly as a component rather than decorated. Nested iterables are flattened recursively
    // and nulls are ignored. Any other type fails with IllegalArgumentException, and elements of
    // an iterable that were added before the failure stay in the panel.
    public BoxBuilder add(Object component) {
        if (component instanceof Component) {
            add((Component) component);
        } else if (component instanceof UiProvider) {
            add((UiProvider) component);
        } else if (component instanceof Action) {
            add((Action) component);
        } else if (component instanceof String) {
            add((String) component);
        } else if (component instanceof Icon) {
            add((Icon) component);
        } else if (component instanceof Iterable) {
            for (Object o : (Iterable<?>) component) {
                add(o);
            }
        } else if (component != null) {
            throw new IllegalArgumentException("I do not know how to add a " + component.getClass());
        }
        return this;
    }

    public BoxBuilder addAll(Iterable<?> components) {
        for (Object component : components) {
            add(component);
        }
        return this;
    }

    // An Object array resolves to the varargs addAll(Object...), so each element goes through the
    // type dispatch of add(Object).
    public BoxBuilder of(Object... components) {
        return addAll(components);
    }

    public BoxBuilder addAll(Object... components) {
        for (Object component : components) {
            add(component);
        }
        return this;
    }


    public BoxBuilder of(Component... components) {
        return addAll(components);
    }

    public BoxBuilder addAll(Component... components) {
        for (Component component : components) {
            add(component);
        }
        return this;
    }

    public BoxBuilder addAllWithSpace(int space, Component... items) {
        return addAllWithSpace(space, Arrays.asList(items));
    }

    public BoxBuilder addAllWithSpace(int space, Object... items) {
        return addAllWithSpace(space, Arrays.asList(items));
    }

    // With a positive space, struts go only between consecutive non-null items. For example, [a,
    // null, b] with space 4 yields a, strut(4), b, and there is never a leading or trailing strut.
    // An item that is itself an iterable gets one strut before it but none between its own
    // elements. A zero or negative space skips struts entirely and adds every item through addAll.
    public BoxBuilder addAllWithSpace(int space, Collection<?> items) {
        if (space <= 0) {
            return addAll(items.toArray(new Object[items.size()]));
        } else {
            boolean first = true;
            for (Object item : items) {
                if (item == null) {
                    continue;
                }

                if (!first) {
                    strut(space);
                }
                add(item);

                first = false;
            }
            return this;
        }
    }

    public BoxBuilder add(UiProvider provider) {
        if (provider != null) {
            // The provider may call display any number of times; each component it displays is
            // routed into this builder, so the builder's alignment settings apply to it.
            provider.decorate(new UiCanvas() {
                @Override
                public void display(Component component) {
                    add(component);
                }
            });
        }
        return this;
    }

    public BoxBuilder addAll(UiProvider... providers) {
        for (UiProvider provider : providers) {
            add(provider);
        }
        return this;
    }

    public BoxBuilder strut(int size) {
        return add(createStrut(size));
    }

    // Glue absorbs extra space along the builder's axis; because it goes through add, its Filler
    // still receives any pending alignment.
    public BoxBuilder glue() {
        return add(createGlue());
    }

    // The axis-specific subclass turns size into a one-dimensional Dimension, whereas rigid(width,
    // height) below ignores the axis.
    public BoxBuilder rigid(int size) {
        return add(Box.createRigidArea(createRigidArea(size)));
    }

    public BoxBuilder rigid(int width, int height) {
        return add(Box.createRigidArea(new Dimension(width, height)));
    }

    // Only clears the panel's children; alignment and small-icon settings stay in effect for later
    // adds.
    public BoxBuilder removeAll() {
        panel.removeAll();
        return this;
    }


    public JPanel container() {
        return panel;
    }


    public BoxBuilder withEmptyBorder(int top, int left, int bottom, int right) {
        return withBorder(Empty.border(top, left, bottom, right));
    }

    public BoxBuilder withEmptyBorder(int size) {
        return withBorder(Empty.border(size));
    }

    public BoxBuilder withBorder(Border border) {
        panel.setBorder(border);
        return this;
    }

    public BoxBuilder withBackground(Color background) {
        panel.setBackground(background);
        return this;
    }

    public BoxBuilder nonOpaque() {
        return setOpaque(false);
    }

    private BoxBuilder setOpaque(boolean opaque) {
        panel.setOpaque(opaque);
        return this;
    }

    public BoxBuilder deeplyNonOpaque() {
        UiUtils.setOpaqueRecursivelySkipDefaults(panel, false);
        return this;
    }


    // Adds the panel itself to the parent under the given constraints, bypassing any UiCanvas.
    public void addToParent(Container parent, Object constraints) {
        parent.add(panel, constraints);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    @Override
    public void requestFocus() {
        panel.requestFocusInWindow();
    }

    // Lets a BoxBuilder serve as the canvas for another provider's decorate call, appending
    // whatever that provider displays.
    @Override
    public void display(Component component) {
        add(component);
    }


    // Supplies the BoxLayout for the panel; each constructor calls it once.
    protected abstract BoxLayout createLayout(JPanel panel);

    protected abstract Component createStrut(int size);

    protected abstract Component createGlue();

    protected abstract Dimension createRigidArea(int size);


    // useful for the Y_AXIS
    public BoxBuilder leftAligned() {
        return setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    private BoxBuilder setAlignmentX(float alignment) {
        alignmentX = alignment;
        return this;
    }

    // useful for the Y_AXIS
    public BoxBuilder rightAligned() {
        return setAlignmentX(Component.RIGHT_ALIGNMENT);
    }

    // useful for the X_AXIS
    public BoxBuilder topAligned() {
        return setAlignmentY(Component.TOP_ALIGNMENT);
    }

    private BoxBuilder setAlignmentY(float alignment) {
        alignmentY = alignment;
        return this;
    }

    // useful for the X_AXIS
    public BoxBuilder bottomAligned() {
        return setAlignmentY(Component.BOTTOM_ALIGNMENT);
    }

    // useful for the X_AXIS (aligns components by their vertical center)
    // and Y_AXIS (aligns components by their horizontal center)
    public BoxBuilder centerAligned() {
        // Center alignment is applied on the cross axis. Horizontal builders center components
        // vertically through Y alignment, and vertical builders center them horizontally through X
        // alignment. Any value already set on that axis is overwritten; the other axis is
        // untouched.
        return (this instanceof HorizontalBoxBuilder)
                ? setAlignmentY(Component.CENTER_ALIGNMENT)
                : setAlignmentX(Component.CENTER_ALIGNMENT);
    }


    // This cannot be turned back off, and actions added before the call keep their normal icons.
    public BoxBuilder withSmallSizedIconsForActions() {
        useSmallSizedIconsForActions = true;
        return this;
    }


    public final JPanel invisible() {
        return InvisiblePanel.of(panel);
    }

    public final KongaScrollPane inScroll() {
        return new KongaScrollPane(panel);
    }

}
