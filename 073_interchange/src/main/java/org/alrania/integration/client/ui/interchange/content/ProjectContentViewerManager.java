/*
 * Operations for whatever holds the project content viewer: filter focus, the process filter
 * source, the current viewer and its content, project open and close, and disposal.
 */
package org.alrania.integration.client.ui.interchange.content;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.data.entity.ProcessFilterProvider;
import org.alrania.integration.data.project.IntegrationProject;

public interface ProjectContentViewerManager {

	void giveFocusToFilterField();
	
	void setProcessFilterProvider(ProcessFilterProvider provider);
	
	ProjectContentViewer getViewer();
	
	WindowSectionContent getWindowContent();
	
	void newProjectOpened(IntegrationProject project);
	
	void projectClosed();
	
	void dispose();
}
