/*
 * Static helpers that put an entity's icon, text and tooltip onto a label. The decorateRenderer
 * overloads all lead to one five-argument version. JLabels are wrapped in a LabelAdapter, and
 * missing arguments default to small icons, VALID status and short mode. The class also holds one
 * shared list cell renderer, which each combo box gets through its own wrapper that copies the
 * box's enabled state onto every rendered cell.
 */
package org.alrania.integration.uidelegate.entity.renderer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelAdapter;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.util.string.StringLimiter;

public final class RendererUtils {

    public static void decorateRenderer(final JLabel renderer,
            final IntegrationEntity entity, final EntityIcons.Size iconSize) {

        // The only overload where the caller picks the icon size; status is fixed at VALID and
        // long mode is off.
        decorateRenderer(new LabelAdapter(renderer), entity, iconSize,
                ValidationStatus.VALID, false);
    }

    public static void decorateRenderer(final JLabel renderer,
            final IntegrationEntity entity, final boolean longMode) {
        decorateRenderer(new LabelAdapter(renderer), entity, ValidationStatus.VALID, longMode);
    }

    public static void decorateRenderer(final Label renderer,
            final IntegrationEntity entity, final boolean longMode) {
        decorateRenderer(renderer, entity, ValidationStatus.VALID, longMode);
    }

    /**
     * A KongaLabel is both a JLabel and a Label; it is decorated as a Label.
     */
    public static void decorateRenderer(final KongaLabel renderer,
            final IntegrationEntity entity, final boolean longMode) {
        // Without the cast, overload resolution would choose this same KongaLabel method, which is
        // the most specific, and it would call itself without end.
        decorateRenderer((Label) renderer, entity, longMode);
    }

    public static void decorateRenderer(final JLabel renderer,
            final IntegrationEntity entity,
            final ValidationStatus validationStatus,
            final boolean longMode) {
        decorateRenderer(new LabelAdapter(renderer), entity, validationStatus,
                longMode);
    }

    public static void decorateRenderer(final Label renderer,
            final IntegrationEntity entity,
            final ValidationStatus validationStatus, final boolean longMode) {
        decorateRenderer(renderer, entity, EntityIcons.Size.SMALL, validationStatus,
                longMode);
    }

    public static void decorateRenderer(final Label renderer,
            final IntegrationEntity entity, final EntityIcons.Size iconSize,
            final ValidationStatus validationStatus, final boolean longMode) {

        // The validation status picks the icon category; with the size, it selects one icon from
        // the entity's icon set.
        EntityIcons.Category iconCategory = EntityIcons.Category
                .fromValidationStatus(validationStatus);
        renderer.setIcon(IconStore.getIcons(entity).getIcon(iconCategory, iconSize));

        String entityName = entity.getName();

        // Long mode appends the path from EntityPath(entity, false) as name + " [ " + path + "]",
        // with a space after the opening bracket but none before the closing one.
        if (longMode) {
            final String prettyPath = new EntityPath(entity, false).toString();
            renderer.setText(entityName + " [ " + prettyPath + "]");
        } else {
            // Names of up to 50 characters are shown whole; a longer one, say 80 characters, goes
            // through StringLimiter with a limit of 50, which decides the exact shortened form.
            final int maxLength = 50;
            if (entityName.length() <= maxLength) {
                renderer.setText(entityName);
            } else {
                renderer.setText(new StringLimiter(entityName)
                        .getLimitedString(maxLength));
            }
        }
        renderer.setToolTip(ToolTipStringFactory.getToolTip(entity));
    }

    /**
     * Sets only the small default icon for the type; the text and tooltip are left as they were.
     */
    public static void decorateRenderer(final JLabel renderer, EntityType entityType) {
        renderer.setIcon(EntityIcons.forType(entityType).getDefaultIcon(EntityIcons.Size.SMALL));
    }

    /**
     * Uses the Project type icon, then the project's own name and tooltip.
     */
    public static void decorateProjectRenderer(JLabel renderer, IntegrationProject project) {
        decorateRenderer(renderer, EntityType.Project);
        renderer.setText(project.getName());
        renderer.setToolTipText(ToolTipStringFactory.getToolTip(project));
    }

    /**
     * One instance shared by every caller of getIntegrationEntityListCellRenderer and by every
     * combo wrapper. It stores the last list it rendered, so its font and color getters follow
     * whichever list rendered most recently.
     */
    private static final ListCellRenderer INTEGRATION_ENTITY_LIST_CELL_RENDERER = new IntegrationEntityListDecorRenderer();

    public static ListCellRenderer getIntegrationEntityListCellRenderer() {
        return INTEGRATION_ENTITY_LIST_CELL_RENDERER;
    }

    public static void installIntegrationEntityRenderer(JComboBox comboBox) {
        // Each combo box gets a new wrapper so it reads its own enabled state, while every wrapper
        // shares the same underlying renderer.
        comboBox.setRenderer(new IntegrationEntityComboRenderer(comboBox));
    }
    
    /**
     * Delegates to the shared entity list renderer and mirrors the combo
     * box's enabled state on the rendered component.
     */
    private static class IntegrationEntityComboRenderer implements ListCellRenderer {

        private final JComboBox comboBox;
        private final ListCellRenderer delegate;

        public IntegrationEntityComboRenderer(final JComboBox comboBox) {
            this.comboBox = comboBox;
            this.delegate = RendererUtils.INTEGRATION_ENTITY_LIST_CELL_RENDERER;
        }

        @Override
        public Component getListCellRendererComponent(final JList list,
                final Object value, final int index, final boolean isSelected,
                final boolean cellHasFocus) {

            final Component component = delegate
                    .getListCellRendererComponent(list, value, index,
                            isSelected, cellHasFocus);
            // Set on every call because the shared component is reused, so the state always
            // matches the combo box being painted and the cells of a disabled box are drawn as
            // disabled.
            component.setEnabled(comboBox.isEnabled());
            return component;
        }
    }

    private RendererUtils() {
        // not called
    }
}
