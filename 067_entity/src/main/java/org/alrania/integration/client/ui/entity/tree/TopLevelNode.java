package org.alrania.integration.client.ui.entity.tree;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Top level node that builds a tree for a project.
 */
public interface TopLevelNode {
    /**
     * Returns the root of a tree built for the given project.
     */
    KongaTreeNode buildTree(IntegrationProject project);
}
