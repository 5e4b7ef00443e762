/*
 * Builds test-result history views for window sections and keeps each view tied to the current
 * project. getContent has the subclass create a view, registers a listener on it that sets the
 * project when one opens and clears it when one closes, and then gives the view whatever project
 * the service already holds. Subclasses only supply the view type and the content id, which is
 * fixed at construction.
 */
package org.alrania.integration.client.ui.interchange.testhistory;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.testhistory.TestResultHistoryView;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;

public abstract class AbstractTestHistoryViewFactory implements WindowSectionContentProvider {

	private final String id;
	private final CurrentProjectService currentProjectService;

	protected AbstractTestHistoryViewFactory(String id, CurrentProjectService currentProjectService) {
		this.id = id;
		this.currentProjectService = currentProjectService;
	}

	public final String getContentId() {
		return id;
	}

	@Override
	public final WindowSectionContent getContent(WindowSection section) {
		// The subclass must return a non-null view, because it is used straight away below.
		TestResultHistoryView view = createNewView(section);
		installProjectListener(view);
		setCurrentProject(view);
		return view;
	}

	protected abstract TestResultHistoryView createNewView(WindowSection section);

	private void setCurrentProject(final TestResultHistoryView view) {
		ManagedProject project = currentProjectService.getManagedProject();
		// With no open project, the view is left as the subclass built it rather than being given
		// null.
		if (project != null) {
			view.setProject(project);
		}
	}

	private void installProjectListener(final TestResultHistoryView view) {
		CurrentProjectListenerResource resource = new CurrentProjectListenerResource(currentProjectService) {
			@Override
			public void projectOpened(CurrentProjectEvent event) {
				view.setProject(event.getManagedProject());
			}

			@Override
			public void projectClosed(CurrentProjectEvent event) {
				// On close the view is explicitly given null, unlike the initial setup, which
				// skips a null project.
				view.setProject(null);
			}
		};

		// The listener resource is handed to the view; this factory keeps no reference to it.
		view.addResource(resource);
	}

}
