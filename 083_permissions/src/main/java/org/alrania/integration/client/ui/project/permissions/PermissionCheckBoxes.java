/*
 * Pairs an allow box and a deny box for one permission and keeps them consistent with each other
 * and with the shared allow-all and deny-all boxes supplied by the caller. This object registers
 * itself as a listener on both of its boxes when they are created. Other listeners can be added
 * through addActionListener. setState loads the boxes from allowed and denied sets, and apply
 * writes the current choice back into such sets. The two decorators let a layout place each box
 * separately.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.JCheckBox;

import org.alrania.integration.data.access.Permission;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.button.KongaCheckBox;

final class PermissionCheckBoxes implements ActionListener {

    private Permission permission;
    private JCheckBox allowBox;
    private JCheckBox denyBox;

    private JCheckBox allowAllBox;
    private JCheckBox denyAllBox;

    /**
     * This class only ever deselects the shared all-boxes and never selects them.
     */
    public PermissionCheckBoxes(Permission permission, JCheckBox allowAllBox, JCheckBox denyAllBox) {
        this.permission = permission;
        this.allowAllBox = allowAllBox;
        this.denyAllBox = denyAllBox;

        allowBox = createCheckBox();
        denyBox = createCheckBox();
    }

    private JCheckBox createCheckBox() {
        JCheckBox checkBox = new KongaCheckBox();
        checkBox.addActionListener(this);
        return checkBox;
    }

    public boolean isAllowed() {
        return allowBox.isSelected();
    }

    public boolean isDenied() {
        return denyBox.isSelected();
    }

    public void unselectAllow() {
        allowBox.setSelected(false);
    }

    /**
     * Adds the permission to at most one of the two sets. Allow is checked first, so it wins if
     * both boxes are selected. When both boxes are clear, neither set changes.
     */
    public void apply(EnumSet<Permission> allowed, EnumSet<Permission> denied) {
        if (allowBox.isSelected()) {
            allowed.add(permission);
        } else if (denyBox.isSelected()) {
            denied.add(permission);
        }
    }

    /**
     * Deny takes precedence, so a permission found in both sets shows only as denied. A null set
     * counts as empty. setSelected fires no action events, so loading state does not trigger the
     * click handlers.
     */
    public void setState(EnumSet<Permission> allowed, EnumSet<Permission> denied) {
        boolean isDenied = denied != null && denied.contains(permission);
        denyBox.setSelected(isDenied);
        boolean isAllowed = ! isDenied && allowed != null && allowed.contains(permission);
        allowBox.setSelected(isAllowed);
    }

    /**
     * Returns a new wrapper on each call, and every wrapper displays and focuses the same allow
     * box.
     */
    public UiProvider getAllowBoxDecorator() {
        return new UiProvider() {

            @Override
            public void decorate(UiCanvas canvas) {
                canvas.display(allowBox);
            }

            @Override
            public void requestFocus() {
                allowBox.requestFocusInWindow();
            }
        };
    }

    public UiProvider getDenyBoxDecorator() {
        return new UiProvider() {

            @Override
            public void decorate(UiCanvas canvas) {
                canvas.display(denyBox);
            }

            @Override
            public void requestFocus() {
                denyBox.requestFocusInWindow();
            }
        };
    }

    public void addActionListener(ActionListener listener) {
        allowBox.addActionListener(listener);
        denyBox.addActionListener(listener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();
        if (source == allowBox) {
            onAllowBoxClick();
        } else if (source == denyBox) {
            onDenyBoxClick();
        }
    }

    /**
     * Selecting allow clears both this permission's deny box and the shared deny-all box. Clearing
     * allow means not every permission is allowed any more, so allow-all is cleared as well.
     */
    private void onAllowBoxClick() {

        if (allowBox.isSelected()) {
            // Deny/allow are mutually exclusive
            denyBox.setSelected(false);
            denyAllBox.setSelected(false);
        } else {
            // Deselecting allow box implies deselecting "allow all" box
            allowAllBox.setSelected(false);
        }
    }

    private void onDenyBoxClick() {

        if (denyBox.isSelected()) {
            // Deny/allow are mutually exclusive
            allowBox.setSelected(false);
            allowAllBox.setSelected(false);
        } else {
            // Deselecting deny box implies deselecting "deny all" box
            denyAllBox.setSelected(false);
        }
    }
}
