/*
 * Renders list cells with the default label look, and for ProjectLocation values adds the location
 * path as the tooltip.
 */
package org.alrania.integration.client.ui.project.recent;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.integration.client.project.ProjectLocation;

class ProjectRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        final JLabel label = (JLabel) super.getListCellRendererComponent(list,
                value, index, isSelected, cellHasFocus);

        if (value instanceof ProjectLocation) {
            // The tooltip shows the full path from getLocationPath.
            label.setToolTipText(((ProjectLocation) value).getLocationPath());
        } else {
            // DefaultListCellRenderer returns the same label for every cell, so the tooltip is
            // cleared here to keep a previous project's path from showing on a different kind of
            // value.
            label.setToolTipText(null);
        }

        return label;
    }
}
