/*
 * Supplies the project-specific pieces that the shared entity configuration asks for: the page for
 * a project, that page's configuration, the create action and the tooltip. The new-project action,
 * renamer and page actions are fixed at construction, and every page configuration built later
 * reuses them.
 */
package org.alrania.integration.client.ui.interchange.entity.project;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.project.page.ProjectPage;
import org.alrania.integration.client.ui.interchange.entity.project.page.ProjectPageConfig;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class ProjectConfig extends AbstractEntityConfig {

	private final ApplicationAction newProjectAction;
	private final ProjectRenamer projectRenamer;
	private final ImmutableList<Action> pageActions;

	public ProjectConfig(
			ApplicationAction newProjectAction,
			ProjectRenamer projectRenamer,
			List<Action> pageActions) {
		super(EntityType.Project);
		this.newProjectAction = newProjectAction;
		this.projectRenamer = projectRenamer;
		// Copies the list so that later changes to the caller's list do not reach pages built from
		// this config; a null list or null element makes the copy throw.
		this.pageActions = ImmutableList.copyOf(pageActions);
	}

	@Override
	protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
		// The cast holds only because this config is registered for EntityType.Project; any other
		// entity type passed in would throw ClassCastException.
		return new ProjectPage((IntegrationProject) entity);
	}

	@Override
	protected PageConfig createPageConfig(ApplicationWindow win, IntegrationEntity entity, ProjectPersistor persistor) {
		return new ProjectPageConfig(win, persistor, projectRenamer, pageActions);
	}

	@Override
	protected ApplicationAction createNewEntityAction() {
		// Hands back the same action instance on every call instead of creating one per request.
		return newProjectAction;
	}

	@Override
	public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
		// Same cast rule as createNewPage: a non-project entity throws ClassCastException.
		return new IntegrationProjectToolTip((IntegrationProject) entity);
	}
}
