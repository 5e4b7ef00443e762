/*
 * Builds a read-only panel that shows, for one user or group on one entity, whether each
 * permission in PermissionsPanel.SUPPORTED_PERMISSIONS is effectively allowed. The constructor
 * fetches the effective permissions once and lays them out in a GridBagLayout. A bold title spans
 * two columns, and below it each permission gets one row holding its name and a disabled check
 * box. The whole panel is wrapped in a composed border, and getDisplayer returns the finished
 * panel.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.access.Permission;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaCheckBox;

final class EffectivePermissionsPanel {

    private final JPanel panel = new JPanel(new GridBagLayout());

    /**
     * views is used only to fetch the effective permissions and is not kept.
     */
    public EffectivePermissionsPanel(PermissionsViewImpl views, IntegrationEntity entity, User user) {
        layoutPanel(views.getPermissions().getEffectivePermissions(user, entity));
    }

    public EffectivePermissionsPanel(PermissionsViewImpl views, IntegrationEntity entity, Group group) {
        layoutPanel(views.getPermissions().getEffectivePermissions(group, entity));
    }

    public JComponent getDisplayer() {
        return panel;
    }

    private void layoutPanel(Permissions permissions) {

        GridBagConstraints constraints = getInitialConstraints();

        // Add title label
        panel.add(TextStyles.DefaultBold.makeLabel(Strings.get("Permissions.Label.EffectivePermissions")), constraints);
        // The title spans both columns, so it is placed first. Every cell after it takes one
        // column.
        constraints.gridwidth = 1;

        // Add permission check boxes
        for (Permission permission : PermissionsPanel.SUPPORTED_PERMISSIONS) {
            addPermissionBox(permissions, permission, constraints);
        }

        // Finalize
        panel.setBorder(createBorder());
    }

    private GridBagConstraints getInitialConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.gridx = 0;
        constraints.gridy = 0;
        return constraints;
    }

    private void addPermissionBox(Permissions permissions, Permission permission, GridBagConstraints constraints) {

        // Row
        constraints.gridy++;

        // Label
        constraints.gridx = 0;
        panel.add(new JLabel(permission.toString()), constraints);

        // Check box
        boolean allowed = permissions != null && permissions.isAllowed(permission);
        JCheckBox box = new KongaCheckBox(allowed);
        // The box is disabled because it only displays a computed value and is not meant to be
        // edited.
        box.setEnabled(false);
        constraints.gridx = 1;
        panel.add(box, constraints);
    }

    private Border createBorder() {
        // Combines a 10-pixel empty border, an etched border and a second 10-pixel empty border.
        return new BorderBuilder().empty(10).etched().empty(10);
    }
}
