/*
 * Tree node heading the current project's variables, labelled from a resource string and showing
 * the project icon; when a process is set, Renderer replaces its text, icon and tooltip with the
 * process name, the entity-type icon and a process tooltip.
 */
package org.alrania.integration.client.ui.de.global.tree;

import javax.swing.Icon;

import org.alrania.integration.client.ui.de.resources.DataElementResources;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

/**
 * Tree node representing variables for the current project.
 */
final class ProjectVariablesNode extends DefaultKongaTreeNode {

    public ProjectVariablesNode(KongaTreeNode parent) {
        super(parent, DataElementResources.getString("DataElement.Tree.Project.Name"), true);
    }

    @Override
    public Icon getNodeIcon(NodeStatus status) {
        return ProjectIcons.PROJECT_16;
    }
}
