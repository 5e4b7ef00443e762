/*
 * Creates a new global data elements view for each window section that asks for one, and gives it
 * the factory's project and the source displayer set at that moment. Setting the displayer later
 * affects only views created afterwards.
 */
package org.alrania.integration.client.ui.de.global;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.data.project.IntegrationProject;

public class GlobalDataElementsViewFactory implements WindowSectionContentProvider {

	private final IntegrationProject project;
	/**
	 * May still be null when getContent runs, in which case the null is passed on to the view.
	 */
	private ExpressionSourceDisplayer sourceDisplayer;

	public GlobalDataElementsViewFactory(IntegrationProject project) {
		this.project = project;
	}

	@Override
	public GlobalDataElementsView getContent(WindowSection location) {
		GlobalDataElementsViewImpl p = new GlobalDataElementsViewImpl(location);
		p.setProject(project);
		p.setExpressionSourceDisplayer(sourceDisplayer);
		return p;
	}

	public String getContentId() {
		return GlobalDataElementsView.CONTENT_ID;
	}

	public void setExpressionSourceDisplayer(
			ExpressionSourceDisplayer sourceDisplayer) {
		this.sourceDisplayer = sourceDisplayer;
	}

}
