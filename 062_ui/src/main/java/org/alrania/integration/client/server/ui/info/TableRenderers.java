/*
 * Supplies cell renderers for the name, date, version and user columns of the server table. Each
 * one lets its base renderer fill in text and colors first, then changes the icon, alignment or
 * tooltip on the same component and returns it. Unknown values are shown as "?", centered, and
 * known ones are left aligned.
 */
package org.alrania.integration.client.server.ui.info;

import com.google.common.base.Strings;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.renderer.ListDecorTableRenderer;
import org.alrania.util.version.Version;

/**
 * Holds table cell renderers for different columns in the server details table.
 */
final class TableRenderers {

    /**
     * Returns a new renderer on each call. It shows the value's default text next to the server
     * icon.
     */
    public static TableCellRenderer getNameRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                // The superclass fills in the text and selection colors on this same label, which
                // is then returned with the icon added.
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);
                setIcon(ClientIcons.SERVER_16);
                return this;
            }
        };
    }


    public static TableCellRenderer getDateRenderer() {
        return new ListDecorTableRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);

                // Only DateCell values change alignment: a null date is centered, a real date is
                // left aligned. Because one component renders every cell, any other value keeps
                // the alignment left by the previous cell.
                if (value instanceof DateCell) {
                    DateCell dateCell = (DateCell) value;
                    Date date = dateCell.getDate();

                    if (date != null) {
                        setHorizontalAlignment(LEFT);
                    } else {
                        setHorizontalAlignment(CENTER);
                    }
                }

                return this;
            }

            // Every setText on this component, including calls from the base renderer, passes
            // through here, so null or empty text shows as "?" instead of a blank cell.
            @Override
            public void setText(String text) {
                if (Strings.isNullOrEmpty(text)) {
                    super.setText("?");
                } else {
                    super.setText(text);
                }
            }
        };
    }


    public static TableCellRenderer getVersionRenderer() {
        return new DefaultTableCellRenderer() {
            // A Version displays its toString(), and anything else, null included, displays as
            // "?".
            @Override
            protected void setValue(Object value) {
                if (value instanceof Version) {
                    super.setValue(value.toString());
                } else {
                    super.setValue("?");
                }
            }

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);

                // Both branches set alignment and tooltip on every call, so nothing from the
                // previous cell carries over to this one.
                if (value instanceof Version) {
                    setHorizontalAlignment(LEFT);
                    setToolTipText(value.toString());

                } else {
                    setHorizontalAlignment(CENTER);
                    setToolTipText(PackageResources.Viewer.UNKNOWN_VERSION);
                }

                return this;
            }
        };
    }


    public static TableCellRenderer getUserRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);
                // Uses the user icon, otherwise the same as the name renderer.
                setIcon(ClientIcons.USER_16);
                return this;
            }
        };
    }


    private TableRenderers() {
    }
}
