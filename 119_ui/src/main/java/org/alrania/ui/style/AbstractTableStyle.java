/*
 * Provides the shared part of table styling: a chain of renderer preparers collected through
 * addRendererPreparer, a grid mode, and a font looked up through UIManager2. makeOver applies the
 * grid mode, hands the preparer chain only to KongaTable instances, then sets the font returned by
 * the overridable getFont. Subclasses use the protected helpers to set grid color, scale row
 * height and replace the header renderer. setHeaderRenderer wraps the header's current default
 * renderer in BlueTableHeader, which keeps the wrapped renderer's output but replaces its border,
 * alignment, font and colors.
 */
package org.alrania.ui.style;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.alrania.ui.UIManager2;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.LinkedTableRendererPreparer;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

/**
 * Base class for implementations of {@link TableStyle}.
 */
public abstract class AbstractTableStyle implements TableStyle {

    /**
     * One instance, created with the style and passed to every KongaTable this style makes over,
     * so all of those tables share the same chain.
     */
    private final LinkedTableRendererPreparer renderers;

    /**
     * Starts as NONE and can never become null, because setGridMode rejects null.
     */
    private TableGridMode gridMode = TableGridMode.NONE;

    protected AbstractTableStyle() {
        renderers = new LinkedTableRendererPreparer();
    }

    /**
     * Adds a renderer preparer to the chain of preparers applied to styled
     * tables.
     */
    @Override
    public final void addRendererPreparer(TableRendererPreparer preparer) {
        renderers.add(preparer);
    }

    /**
     * Gets the renderer preparer that holds all preparers added through
     * {@code addRendererPreparer}.
     */
    public final TableRendererPreparer getRendererPreparer() {
        return renderers;
    }

    /**
     * Sets this style's grid mode.
     */
    @Override
    public void setGridMode(TableGridMode gridMode) {
        // A null mode throws NullPointerException with message "mode", which keeps gridMode safe
        // to dereference in makeOver.
        Preconditions.checkNotNull(gridMode, "mode");
        this.gridMode = gridMode;
    }

    /**
     * Modifies the supplied table to initialize its styling.
     */
    @Override
    public void makeOver(JTable table) {

        gridMode.applyTo(table);

        // Only a KongaTable takes a renderer preparer; a plain JTable still gets the grid mode and
        // font but not the chain.
        if (table instanceof KongaTable) {
            ((KongaTable) table).setRendererPreparer(renderers);
        }

        // Goes through getFont so a subclass can change the font without overriding makeOver.
        table.setFont(getFont(table));
    }

    /**
     * Gets the font for the supplied table.
     */
    protected Font getFont(JTable table) {
        return UIManager2.getFont("konga.tablestyle.font", table.getFont());
    }

    protected boolean showVerticalGrid() {
        return false;
    }

    protected final void setGridColor(JTable table, Color color) {
        table.setGridColor(color);
    }

    protected final void setRowHeight(JTable table, double multiplier) {
        // Scales the current height and truncates toward zero: a 16-pixel row with multiplier 1.5
        // becomes 24, with 1.3 becomes 20 (20.8 cut down); a second call scales the already scaled
        // height again.
        table.setRowHeight((int) (table.getRowHeight() * multiplier));
    }

    protected final void setHeaderRenderer(
            JTable table, Insets borderInsets, float fontSizeDelta) {

        JTableHeader header = table.getTableHeader();
        // A table without a header is left unchanged.
        if (header != null) {
            // The existing renderer is kept and wrapped, so its rendering still runs underneath
            // the overrides.
            TableCellRenderer existing = header.getDefaultRenderer();
            header.setDefaultRenderer(new BlueTableHeader(
                    existing, borderInsets, fontSizeDelta));
        }
    }

    /**
     * Header renderer that uses the wrapped renderer, or its own DefaultTableCellRenderer
     * rendering when none was given, and then overrides border, alignment, font and colors on the
     * returned component.
     */
    private static class BlueTableHeader extends DefaultTableCellRenderer {

        /**
         * These static values are read from UIManager once, when the class is initialized, so
         * later changes to these keys do not reach renderers created afterwards.
         */
        private static final Border defaultBorder =
                UIManager.getBorder("TableHeader.cellBorder");
        private static final Color BACKGROUND = lookupBackground();
        private static final Color FOREGROUND = lookupForeground();

        private final TableCellRenderer original;
        private final Border border;
        private final float fontSizeDelta;

        public BlueTableHeader(
                TableCellRenderer original, Insets insets, float fontSizeDelta) {

            this.original = original;
            // Built once per renderer from the look-and-feel header cell border and the given
            // insets, then reused for every cell.
            this.border = new BorderBuilder(defaultBorder).empty(
                    insets.top, insets.left, insets.bottom, insets.right);
            this.fontSizeDelta = fontSizeDelta;

            setHorizontalAlignment(SwingConstants.LEFT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // With no wrapped renderer, the superclass prepares and returns this renderer itself.
            final Component component = (original != null) ?
                    original.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column) :
                    super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);

            ((JComponent) component).setBorder(border);
            // The cast above requires the returned component to be a JComponent. LEADING follows
            // the table's component orientation: left for left-to-right, right for right-to-left.
            if (component instanceof JLabel) {
                ((JLabel) component).setHorizontalAlignment(SwingConstants.LEADING);
            }

            // Set on every call and after delegation, so these values take precedence over
            // whatever the wrapped renderer applied.
            component.setFont(getFont(table));
            component.setForeground(FOREGROUND);
            component.setBackground(BACKGROUND);

            return component;
        }

        private Font getFont(JTable table) {
            Font font = Fonts.bold(table);
            // Adds the delta in points to the size of the bold font from Fonts.bold: a 12-point
            // font with delta 1.5 gives 13.5 points, and a negative delta makes it smaller.
            return font.deriveFont(font.getSize2D() + fontSizeDelta);
        }

        private static Color lookupBackground() {
            Color background = UIManager.getColor(
                    "konga.tableheader.background");
            // Falls back to a fixed RGB value when the look and feel defines no color for this
            // key.
            if (background == null) {
                background = new java.awt.Color(15792383);
            }
            return background;
        }

        private static Color lookupForeground() {
            Color foreground = UIManager.getColor(
                    "konga.tableheader.foreground");
            // Black is used when the key has no color.
            if (foreground == null) {
                foreground = java.awt.Color.BLACK;
            }
            return foreground;
        }
    }

}
