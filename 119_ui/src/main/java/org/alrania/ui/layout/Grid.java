package org.alrania.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.KongaPanel;

/**
 * Layout builder around a panel with a {@link java.awt.GridLayout},
 * with some extra features:
 * <ul>
 *   <li>Method {@link #of(Object...)} to add several objects in one shot.</li>
 *   <li>Add methods for things other than {@link java.awt.Component}s: {@link String}s, Swing
 *       {@link Action}s and {@link Icon}s, among others.</li>
 *   <li>Ability to build using a fluent interface that is more convenient and readable.</li>
 * </ul>
 * Factory methods:
 * <ul>
 *   <li>{@link #oneRow()}</li>
 * </ul>
 *
 */
public final class Grid extends AbstractLayoutBuilder implements UiProvider, UiCanvas {

    /**
     * The only state; every builder method changes this panel and returns this Grid so calls can
     * be chained.
     */
    private final JPanel panel;

    /**
     * Creates a new <code>Grid</code> with all the elements inside
     * in a single row.
     * 
     * @return a new <code>Grid</code> with all the elements inside
     *         in a single row
     */
    public static Grid oneRow() {
        return oneRow(0);
    }

    public static Grid oneRow(int hgap) {
        // Rows fixed at 1 and columns 0 means any number of columns, so each added object becomes
        // a new column; the vertical gap is 0.
        return new Grid(new KongaPanel(), new GridLayout(1, 0, hgap, 0));
    }

    public static Grid oneColumn() {
        return oneColumn(0);
    }

    public static Grid oneColumn(int vgap) {
        // Zero rows and one column means each added object starts a new row; the horizontal gap is
        // 0.
        return new Grid(new KongaPanel(), new GridLayout(0, 1, 0, vgap));
    }

    public Grid() {
        this(new KongaPanel());
    }

    /**
     * Creates a {@code Grid} with the specified number of rows and columns. All
     * components in the layout are given equal size.
     * <p>
     * One, but not both, of {@code rows} and {@code cols} can be zero, which
     * means that any number of objects can be placed in a row or in a column.
     *
     * @param rows
     *            the rows, with the value zero meaning any number of rows
     * @param cols
     *            the columns, with the value zero meaning any number of columns
     */
    public Grid(int rows, int cols) {
        // GridLayout throws IllegalArgumentException when rows and cols are both zero.
        this(new KongaPanel(), new GridLayout(rows, cols));
    }

    /**
     * Creates a {@code Grid} with the specified number
     * of rows and columns.  All components in the layout are
     * given equal size.
     * <p>
     * In addition, the horizontal and vertical gaps are set
     * to the specified values.  Horizontal gaps are placed at
     * the left and right edges, and between each of the columns.
     * Vertical gaps are placed at the top and bottom edges,
     * and between each of the rows.
     * <p>
     * One, but not both, of <code>rows</code> and <code>cols</code> can
     * be zero, which means that any number of objects can be placed in a
     * row or in a column.
     * @param rows the rows, with the value zero meaning
     *			any number of rows
     * @param cols the columns, with the value zero meaning
     *			any number of columns
     * @param hgap the horizontal gap
     * @param vgap the vertical gap
     * @exception IllegalArgumentException if the value of both
     * 				<code>rows</code> and <code>cols</code> is
     *				set to zero
     */
    public Grid(int rows, int cols, int hgap, int vgap) {
        this(new KongaPanel(), new GridLayout(rows, cols, hgap, vgap));
    }

    public Grid(JPanel panel) {
        // The no-argument GridLayout puts every component in a single row, one column each.
        this(panel, new GridLayout());
    }

    public Grid(JPanel panel, GridLayout layout) {
        this.panel = panel;
        // Replaces the panel's existing layout. withVGap and withHGap cast it back to GridLayout,
        // so it must not be swapped later.
        panel.setLayout(layout);
    }

    public Grid add(Component component) {
        // Null is ignored, so addAll skips null elements instead of failing.
        if (component != null) {
            panel.add(component);
        }
        return this;
    }

    public Grid add(Object object) {
        // Branch order matters: an object that is both a Component and a UiProvider is added as a
        // Component. Null falls through every branch and adds nothing.
        if (object instanceof Component) {
            add(forComponent((Component) object));
        } else if (object instanceof UiProvider) {
            // The provider, not this Grid, decides what it puts into the panel.
            ContainerCanvas.decorate((UiProvider) object, panel);
        } else if (object instanceof String) {
            add(forString((String) object));
        } else if (object instanceof Action) {
            add(forAction((Action) object));
        } else if (object instanceof Icon) {
            add(forIcon((Icon) object));
        } else if (object != null) {
            add(forObject(object));
        }
        return this;
    }

    public Grid addAll(Component... components) {
        // A null array throws NullPointerException; null elements are skipped.
        for (Component component : components) {
            add(component);
        }
        return this;
    }

    public Grid addAll(UiProvider... providers) {
        for (UiProvider provider : providers) {
            // There is no add(UiProvider) overload, so this resolves to add(Object) and takes its
            // UiProvider branch.
            add(provider);
        }
        return this;
    }

    public Grid addAll(Action... actions) {
        for (Action action : actions) {
            add(action);
        }
        return this;
    }

    public Grid addAll(String... strings) {
        for (String string : strings) {
            add(string);
        }
        return this;
    }

    public Grid addAll(Object... objects) {
        for (Object object : objects) {
            add(object);
        }
        return this;
    }

    /**
     * Adds all the given elements to this <code>Grid</code>. More readable alias for {@link #addAll(Object...)}.
     * @param objects objects to add
     * @return <code>this</code>
     */
    public Grid of(Object... objects) {
        return addAll(objects);
    }

    /**
     * Adds all the given elements to this <code>Grid</code>. More readable alias for {@link #addAll(Iterable)}.
     * @param objects objects to add
     * @return <code>this</code>
     */
    public Grid of(Iterable<?> objects) {
        return addAll(objects);
    }

    /**
     * Adds all the given elements to this <code>Grid</code>.
     * @param objects objects to add
     * @return <code>this</code>
     */
    public Grid addAll(Iterable<?> objects) {
        for (Object object : objects) {
            add(object);
        }
        return this;
    }

    /**
     * Assumes the layout is still the GridLayout set in the constructor; any other layout throws
     * ClassCastException.
     */
    public Grid withVGap(int vgap) {
        ((GridLayout)panel.getLayout()).setVgap(vgap);
        return this;
    }

    public Grid withHGap(int hgap) {
        ((GridLayout)panel.getLayout()).setHgap(hgap);
        return this;
    }

    public Grid withBorder(Border border) {
        panel.setBorder(border);
        return this;
    }

    public Grid withBackground(Color color) {
        panel.setBackground(color);
        return this;
    }

    public Grid opaque() {
        return setOpaque(true);
    }

    public Grid nonOpaque() {
        return setOpaque(false);
    }

    private Grid setOpaque(boolean opaque) {
        panel.setOpaque(opaque);
        return this;
    }

    public Grid deeplyNonOpaque() {
        // Unlike nonOpaque, this passes the whole panel to the UiUtils helper instead of setting
        // the flag on the panel alone.
        UiUtils.setOpaqueRecursivelySkipDefaults(panel, false);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public JPanel container() {
        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public void display(Component component) {
        // Delegates to add(Component), so a null component is ignored here too.
        add(component);
    }

    /** {@inheritDoc} */
    @Override
    public void decorate(UiCanvas canvas) {
        // Hands over the live panel, so components added to this Grid afterwards still appear on
        // the canvas.
        canvas.display(panel);
    }

    /** {@inheritDoc} */
    @Override
    public void requestFocus() {
        // Focus goes to the first child whether or not it can take focus. An empty grid asks for
        // focus on the panel itself.
        if (panel.getComponentCount() == 0) {
            panel.requestFocusInWindow();
        } else {
            panel.getComponent(0).requestFocusInWindow();
        }
    }

    public Grid withPreferredSize(Dimension preferredSize) {
        panel.setPreferredSize(preferredSize);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public Grid setAutomaticallyWrapScrollables(boolean wrap) {
        // Overridden only to narrow the return type, so chains keep access to Grid methods.
        super.setAutomaticallyWrapScrollables(wrap);
        return this;
    }

    public Grid removeAll() {
        panel.removeAll();
        // Revalidate and repaint are needed, or the removed components stay painted until some
        // other layout pass.
        refresh();
        return this;
    }

    public Grid refresh() {
        panel.revalidate();
        panel.repaint();
        return this;
    }

    public boolean isEmpty() {
        // Counts direct children only.
        return panel.getComponentCount() == 0;
    }
}
