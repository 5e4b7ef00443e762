/*
 * Lets callers decide how a project's items become a tree model; ProjectItemTree calls it when
 * first built and on every refresh.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.KongaTreeModel;

public interface ProjectItemTreeModelBuilder {

    /**
     * Constructs a model for project items for the specified project.
     * 
     * @param project Project to construct the tree model for
     * 
     * @return constructed tree model
     */
    KongaTreeModel buildModel(IntegrationProject project);
}
