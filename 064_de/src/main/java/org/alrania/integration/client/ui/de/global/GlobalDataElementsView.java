/*
 * Window section content for the global data elements view, identified by its own class name and
 * fed a project.
 */
package org.alrania.integration.client.ui.de.global;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.data.project.IntegrationProject;

public interface GlobalDataElementsView extends WindowSectionContent
{

    public static final String CONTENT_ID =
        GlobalDataElementsView.class.getName();
    
    public void setProject(IntegrationProject project);

}
