/*
 * Provides one shared list renderer and one shared table renderer that draw User and Group values
 * with a matching icon and their name. Each lets its Swing default renderer set colors, border and
 * text first, then passes itself as a JLabel to decorate, which sets the icon and text for the two
 * known types.
 */
package org.alrania.integration.client.server.ui.user;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

public final class RoleRenderers {

    /**
     * One instance for all users of the constant; each call restyles and returns that same
     * component.
     */
    public static final ListCellRenderer LIST = new ListRenderer();

    public static final TableCellRenderer TABLE = new TableRenderer();

    private static class ListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                final JList list, final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {
            // Must run before decorate, since the superclass sets the text from the value and
            // decorate then replaces it.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            decorate(this, value);
            return this;
        }
    }

    private static class TableRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(
                final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            decorate(this, value);
            return this;
        }
    }

    /**
     * Uses the raw name, not the placeholder from RoleUiUtils, so a blank name shows as blank
     * text.
     */
    private static void decorate(final JLabel label, final Object value) {
        if (value instanceof User) {
            label.setIcon(ClientIcons.USER_16);
            label.setText(((User) value).getName());

        } else if (value instanceof Group) {
            label.setIcon(ClientIcons.GROUP_16);
            label.setText(((Group) value).getName());
        }
    }

    private RoleRenderers() {
    }
}
