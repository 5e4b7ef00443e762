/*
 * Derives a page-group key from a project: the class name, a colon, then the project's ID, or null
 * when there is no project.
 */
package org.alrania.integration.client.ui.entity;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

public final class ProjectPageGroup
{
    private static final String PREAMBLE = ProjectPageGroup.class.getName() + ":";

    public static String get( IntegrationProject project )
    {
        return project != null
            ? PREAMBLE + project.getID().toString()
            : null;
    }

    public static String get( IntegrationEntity item )
    {
        // The item's project is looked up first; if getProject returns null, the result is null.
        return get( ProjectUtils.getProject( item ) );
    }

    private ProjectPageGroup() {}
}
