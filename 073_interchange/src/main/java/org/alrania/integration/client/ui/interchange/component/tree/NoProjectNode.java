/*
 * Tree node with an empty label that shows the small project icon for every node status.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import javax.swing.Icon;

import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class NoProjectNode extends DefaultKongaTreeNode {

    public NoProjectNode() {
        super("", false);
    }

    @Override
    public Icon getNodeIcon(NodeStatus status) {
        return ProjectIcons.PROJECT_16;
    }
}
