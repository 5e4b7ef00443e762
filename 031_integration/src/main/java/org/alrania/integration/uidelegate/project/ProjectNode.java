/*
 * Wraps an IntegrationProject as a tree node with a typed user object and a prefixed display name,
 * and reports that its children are not sorted.
 */
package org.alrania.integration.uidelegate.project;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;

/**
 * Root tree node representing an integration project.
 */
public final class ProjectNode extends IntegrationEntityTreeNode {

    private static final String ROOT_NODE_PREFIX = "Project: ";

    @ExtensionObjectConstructor
    public ProjectNode(final IntegrationProject project) {
        super(null, project, true);
    }

    @Override
    public IntegrationProject getUserObject() {
        // The cast throws ClassCastException if the stored object is not an IntegrationProject.
        return (IntegrationProject) super.getUserObject();
    }

    @Override
    public String getDisplayName() {
        // For a base name of Orders, this returns "Project: Orders".
        return ROOT_NODE_PREFIX + super.getDisplayName();
    }

    /**
     * Always returns false, whatever the children are.
     */
    public boolean sortChildren() {
        return false;
    }
}
