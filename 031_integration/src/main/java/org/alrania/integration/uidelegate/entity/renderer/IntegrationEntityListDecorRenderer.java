/*
 * Renders list cells as a label that decorates itself. On each call the DefaultListCellRenderer
 * base sets up colors and text, and the tooltip is cleared. Then a decorator is picked: a new
 * IntegrationEntityListDecorator for an entity value, or the value itself if it is a
 * ListDecorator. The decorator writes name, icon, tooltip and text color back through this class's
 * ListDecor methods. The list being rendered is kept so the font and color getters can read from
 * it.
 */
package org.alrania.integration.uidelegate.entity.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.list.IntegrationEntityListDecorator;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * The default list cell renderer for entities in {@link JList JLists}.
 * 
 */
public class IntegrationEntityListDecorRenderer extends DefaultListCellRenderer
        implements ListDecor {

    /**
     * Holds the list from the most recent render call; it is null until the first call, and then
     * both getters return null.
     */
    private JList list;
    private Insets insets;

    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

        this.list = list;

        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        // This one component is reused for every cell, so a tooltip from an earlier cell would
        // otherwise stay on values whose decorator sets none.
        setToolTipText(null);

        ListDecorator decorator = null;

        if (value instanceof IntegrationEntity) {
            decorator = new IntegrationEntityListDecorator(
                    (IntegrationEntity) value);
        } else if (value instanceof ListDecorator) {
            decorator = (ListDecorator) value;
        }

        if (decorator != null) {
            decorator.decorate(this, isSelected);
        }
        
        // Applied on every call because the base renderer sets its own border each time; the
        // current border gets an outer empty margin of the stored insets.
        if (insets != null) {
            setBorder(new BorderBuilder(new Border[] {getBorder()}).empty(insets));
        }

        return this;
    }
    
    public void setInsets(final Insets insets) {
        // Cloned because Insets is mutable, so later changes to the caller's object do not alter
        // the padding.
        this.insets = (Insets) insets.clone();
    }

    public final Font getListFont() {
        return list != null ? list.getFont() : null;
    }

    public Color getTextColor() {
        return list != null ? list.getForeground() : null;
    }

    @Override
    public void setTextColor(final Color textColor) {
        setForeground(textColor);
    }

    @Override
    public final void setToolTip(final String toolTip) {
        setToolTipText(toolTip);
    }
}
