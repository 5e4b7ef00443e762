/*
 * Marks a FunctionInserter that can be given the current IntegrationProject through setProject.
 */
package org.alrania.integration.data.script;

import org.alrania.integration.data.project.IntegrationProject;

public interface
    ProjectItemFunctionInserter
    extends
    FunctionInserter
{

    public void setProject(IntegrationProject project);


}
