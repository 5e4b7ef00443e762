/*
 * Renders SelectorTable cells the same way list cells are decorated. After the base ObjectRenderer
 * sets up the cell, an entity value gets a fresh IntegrationEntityListDecorator. That decorator
 * sets name, icon, tooltip and, when the cell is not selected, text color through this class's
 * ListDecor methods. Other values keep what the base renderer produced, and the table from the
 * latest call serves the font and foreground getters.
 */
package org.alrania.integration.uidelegate.entity.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.list.IntegrationEntityListDecorator;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.SelectorTable;

/**
 * Table cell renderer for entities shown in a {@link SelectorTable}.
 * 
 */
public final class IntegrationEntitySelectorTableRenderer extends SelectorTable.ObjectRenderer
        implements ListDecor {

    /**
     * Null until the first render call; until then getListFont and getTextColor return null.
     */
    private JTable table;

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        this.table = table;

        super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        // Only entity values are decorated here; a value that is itself a ListDecorator is left as
        // the base renderer drew it.
        if (value instanceof IntegrationEntity) {
            ((ListDecorator) new IntegrationEntityListDecorator(
                    (IntegrationEntity) value))
                    .decorate(this, isSelected);
        }
        return this;
    }

    public final Font getListFont() {
        return table != null ? table.getFont() : null;
    }

    public Color getTextColor() {
        return table != null ? table.getForeground() : null;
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
