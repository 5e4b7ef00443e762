/*
 * Supplies the cell renderers that JitterPackTable registers by column class. Each one is a
 * DefaultTableCellRenderer subclass: the superclass first sets the text, colours and focus border,
 * and the subclass then adjusts the icon, tooltip, alignment or text. Each factory call returns a
 * new renderer instance.
 */
package org.alrania.integration.client.ui.jitterpack.table;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.util.version.Version;

final class TableRenderers {

    public static TableCellRenderer getLocationRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {

                // The superclass sets the text from value.toString(), which for location items is
                // the absolute path. The tooltip therefore repeats the full path for cells too
                // narrow to show it.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                if (value instanceof JitterPackLocationTableItem) {
                    setIcon(JitterpackResources.IMPORT_16);
                    setToolTipText(getText());
                } else {
                    // The icon and tooltip are reset here because one renderer instance paints
                    // many cells, and they would otherwise carry over from the previous cell.
                    setIcon(null);
                    setToolTipText("");
                }

                return this;
            }
        };
    }

    public static TableCellRenderer getStringRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                setToolTipText(getText());

                return this;
            }
        };
    }

    public static TableCellRenderer getVersionRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                // Any value that isn't a Version, including null, is shown as "?".
                if (value instanceof Version) {
                    super.setValue(value.toString());
                } else {
                    super.setValue("?");
                }
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // Centres the "?" placeholder, while real versions stay left-aligned.
                if (value instanceof Version) {
                    setHorizontalAlignment(SwingConstants.LEFT);
                } else {
                    setHorizontalAlignment(SwingConstants.CENTER);
                }

                return this;
            }
        };
    }

    public static TableCellRenderer getDateRenderer() {
        return new DefaultTableCellRenderer() {
            // Uses the default-style date format of the default locale, with one formatter per
            // renderer instance.
            private final DateFormat fmt = DateFormat.getDateInstance();

            @Override
            protected void setValue(Object value) {
                // A null or non-Date value shows "?" instead of the empty cell the superclass
                // would give for null.
                if (value instanceof Date) {
                    super.setValue(fmt.format((Date) value));
                } else {
                    super.setValue("?");
                }
            }
        };
    }

    private TableRenderers() {
    }
}
