/*
 * Installs renderers by cell class on a KongaTable: dates through ListDecorTableRenderer, entities
 * decorated by RendererUtils, and outcomes with the icon and text color that OutcomeDecorator
 * gives. Both custom renderers reuse one component for every cell, so each call first clears what
 * the previous cell left behind.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.collections.Pair;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.test.TestResult;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.ListDecorTableRenderer;

/**
 * The cell renderers of an entity test history table.
 */
public final class EntityTestHistoryTableRenderers {

    public static void install(KongaTable table) {
        table.setDefaultRenderer(DateCell.class, new ListDecorTableRenderer());
        table.setDefaultRenderer(IntegrationEntity.class, new EntityRenderer());
        table.setDefaultRenderer(TestResult.Outcome.class, new OutcomeRenderer());
    }

    /**
     * An entity the lookup did not find shows as an empty cell.
     */
    private static final class EntityRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Passes null as the value so the label's text starts out empty; the entity's look
            // comes only from decorateRenderer, and a null entity leaves a blank cell.
            super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            // The same label serves every cell, so an icon left by the previous entity has to be
            // cleared.
            setIcon(null);
            if (value instanceof IntegrationEntity) {
                RendererUtils.decorateRenderer(this, (IntegrationEntity) value, false);
            }
            return this;
        }
    }

    private static final class OutcomeRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Clears any icon from the previous cell, so a value that is not an Outcome shows no
            // icon.
            setIcon(null);
            if (value instanceof TestResult.Outcome) {
                Pair<Icon, Color> iconAndColor = OutcomeDecorator.getIconAndTextColor((TestResult.Outcome) value);
                setIcon(iconAndColor.first);
                // The outcome color is kept off selected rows, which keep the selection foreground
                // that the super call set.
                if (!isSelected) {
                    setForeground(iconAndColor.second);
                }
            }
            return this;
        }
    }

    private EntityTestHistoryTableRenderers() {
    }
}
