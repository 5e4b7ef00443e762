/*
 * Single-method callback through which the caller asks for a given project to be renamed.
 */
package org.alrania.integration.client.ui.project;

import org.alrania.integration.data.project.IntegrationProject;

public interface ProjectRenamer {

    void renameProject(IntegrationProject project);

}
