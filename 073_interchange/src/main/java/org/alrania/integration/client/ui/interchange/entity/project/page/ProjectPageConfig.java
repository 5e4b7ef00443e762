/*
 * Page configuration that, after the default setup, gives each project page the same renamer and
 * the same fixed list of extra actions. The list is copied at construction, and each page receives
 * its own array of those actions.
 */
package org.alrania.integration.client.ui.interchange.entity.project.page;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ProjectPageConfig extends DefaultPageConfig {

	private final ProjectRenamer projectRenamer;
	private final ImmutableList<Action> pageActions;

	public ProjectPageConfig(ApplicationWindow applicationWindow, ProjectPersistor projectPersistor, ProjectRenamer projectRenamer, List<Action> pageActions) {
		super(applicationWindow, projectPersistor);

		this.projectRenamer = projectRenamer;
		// Snapshot of the list, so later changes to the caller's list have no effect; Guava's
		// copyOf throws on null elements.
		this.pageActions = ImmutableList.copyOf(pageActions);
	}

	@Override
	protected void postConfiguration(IntegrationEntityPage page) {
		// The cast assumes this config only ever configures ProjectPage instances; any other page
		// type throws ClassCastException here.
		ProjectPage projectPage = (ProjectPage)page;

		projectPage.setProjectRenamer(projectRenamer);
		// A new array is built on each call, so no two pages share one array.
		projectPage.setProjectActions(pageActions.toArray(new Action[pageActions.size()]));
	}
}
