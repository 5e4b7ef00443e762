/*
 * Tree node that adds a check-box selection flag and a validity flag to DefaultKongaTreeNode;
 * nodes start unselected and valid. When the user object is an IntegrationEntity, the name and the
 * validation-decorated icon come from that entity; otherwise the name comes from toString and no
 * icon is shown.
 */
package org.alrania.integration.client.ui.entity.tree.checked;

import javax.swing.Icon;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;
import org.alrania.ui.widget.tree.check.CheckBoxNode;

public class CheckBoxEntityNode extends DefaultKongaTreeNode implements CheckBoxNode {

    private boolean selected;
    private boolean valid = true;

    public CheckBoxEntityNode(CheckBoxEntityNode parent, Object userObject, boolean allowsChildren) {
        super(parent, userObject, allowsChildren);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void toggle() {
        selected = !selected;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Depth-first recursion that stops at the first child which is invalid or has an invalid
     * descendant; a node with no children returns true. Every child is cast, so each descendant
     * must be a CheckBoxEntityNode or a ClassCastException is thrown.
     */
    boolean allChildrenAreValid() {
        for (int i = 0; i < getChildCount(); i++) {
            CheckBoxEntityNode child = (CheckBoxEntityNode)getChildAt(i);
            if ( ! child.isValid() || ! child.allChildrenAreValid() ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Icon getNodeIcon(NodeStatus status) {
        Object userObject = getUserObject();
        Icon icon = null;
        if ( userObject instanceof IntegrationEntity ) {
            icon = IconStore.validationDecoratedIcon((IntegrationEntity)userObject);
        }
        return icon;
    }

    @Override
    public String getDisplayName() {
        Object name = null;
        Object userObject = getUserObject();
        if ( userObject instanceof IntegrationEntity ) {
            name = ((IntegrationEntity)userObject).getName();
        } else {
            // A null user object gives an empty name rather than null.
            name = userObject == null ? "" : userObject.toString();
        }
        return (String)name;
    }
}
