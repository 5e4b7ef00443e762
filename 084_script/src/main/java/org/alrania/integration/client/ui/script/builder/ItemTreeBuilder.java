/*
 * Builds the tree of project entities of one type under a caller's root node by delegating to a
 * ProjectTreeFragmentCreator that is set to drop empty folders. A filter given to setFilter is
 * handed straight to that creator.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.client.ui.entity.tree.ProjectTreeFragmentCreator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.KongaTreeNode;

class ItemTreeBuilder {

    private final EntityType type;
    private final ProjectTreeFragmentCreator factory;

    public ItemTreeBuilder(IntegrationProject project, EntityType type) {
        this.type = type;
        this.factory = new ProjectTreeFragmentCreator(project);
        factory.setRemoveEmptyFolders(true);
    }

    public void setFilter(EntityFilter filter) {
        factory.setFilter(filter);
    }

    public void buildTree(KongaTreeNode rootNode) {
        factory.createFragment(rootNode, type);
    }
}
