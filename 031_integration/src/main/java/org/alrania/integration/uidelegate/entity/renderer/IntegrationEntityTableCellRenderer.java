/*
 * Renders entities in plain table cells with the default list text font and hands the icon, text
 * and tooltip to RendererUtils. The longMode flag, fixed at construction, chooses the name with
 * its path over a shortened name. Validation decorating is off by default and decides whether the
 * icon shows the entity's real validation status. Non-entity values keep the base text but have
 * their icon and tooltip cleared.
 */
package org.alrania.integration.uidelegate.entity.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.validation.ValidationStatus;

public class IntegrationEntityTableCellRenderer extends
        DefaultTableCellRenderer {

    private final boolean longMode;
    private boolean validationDecorating;

    public IntegrationEntityTableCellRenderer() {
        this(false);
    }

    public IntegrationEntityTableCellRenderer(final boolean longMode) {
        this.longMode = longMode;
    }

    public void setValidationDecorating(final boolean enable) {
        validationDecorating = enable;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        setFont(TextStyles.DefaultListText.getFont());

        if (value instanceof IntegrationEntity) {
            final IntegrationEntity entity = (IntegrationEntity) value;
            // With decorating off, VALID is passed, so the icon comes from the category for a
            // valid entity whatever the real status.
            final ValidationStatus validationStatus = validationDecorating
                    ? entity.getValidationStatus()
                    : ValidationStatus.VALID;
            RendererUtils.decorateRenderer(this, entity, validationStatus,
                    longMode);
        } else {
            // The renderer component is reused across cells, so without this an icon or tooltip
            // from an earlier entity cell would show on this one.
            setIcon(null);
            setToolTipText(null);
        }

        return this;
    }
}
