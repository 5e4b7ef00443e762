/*
 * Entity page for an IntegrationProject whose data panel is a ProjectPanel. The renamer and the
 * project actions are copied into the panel only when createDataPanel runs, so they must be set
 * before that; later calls to the setters do not reach a panel that already exists.
 */
package org.alrania.integration.client.ui.interchange.entity.project.page;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.project.IntegrationProject;

public final class ProjectPage extends IntegrationEntityPage {

	private ProjectRenamer renamer;
	private Action[] projectActions;

	public ProjectPage(IntegrationProject project) {
		super(new IntegrationEntityPageModel(project));
	}

	@Override
	protected ProjectPanel createDataPanel() {
		ProjectPanel panel = new ProjectPanel(getWindow(), getObject());

		// Hooks the panel's name and description controls into the page model before the panel is
		// returned.
		getPageModel().bindProperties(panel.getBoundPropertyControls());
		if (renamer != null) {
			panel.setRenamer(renamer);
		}
		if (projectActions != null) {
			panel.setProjectActions(projectActions);
		}
		return panel;
	}

	public void setProjectRenamer(ProjectRenamer renamer) {
		this.renamer = renamer;
	}

	public void setProjectActions(Action... actions) {
		// Copies the array so later changes to the caller's array do not alter the stored actions.
		projectActions = actions.clone();
	}

	@Override
	public IntegrationProject getObject() {
		return (IntegrationProject)super.getObject();
	}
}
