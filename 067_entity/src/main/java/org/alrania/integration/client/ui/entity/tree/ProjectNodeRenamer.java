/*
 * Renames the node of a project in the tree; READ_ONLY is an implementation that does nothing, for
 * trees where projects cannot be renamed.
 */
package org.alrania.integration.client.ui.entity.tree;

import org.alrania.integration.data.project.IntegrationProject;

public interface ProjectNodeRenamer {

    void rename(IntegrationProject project);

    /**
     * A shared, stateless instance whose rename call has no effect.
     */
    ProjectNodeRenamer READ_ONLY = new ProjectNodeRenamer() {
        @Override
        public void rename(@SuppressWarnings("unused") IntegrationProject project) {
        }
    };
}
