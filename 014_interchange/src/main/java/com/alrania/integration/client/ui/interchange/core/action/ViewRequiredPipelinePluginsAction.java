/*
 * Shows the pipeline plugins the current project requires in the east section of the application
 * window. execute defers to the event queue, where a factory is seeded with the managed project's
 * plugins and wrapped in a ProviderWrapper, and an updater that refreshes the view is passed
 * along. Every view the wrapper hands out gets a ProjectListener resource, which pushes a newly
 * opened project's plugins into the view and clears them with null when a project closes. The view
 * therefore follows project switches after it has been opened.
 */
package com.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.ui.pipeline.view.RequiredPipelinePluginsView;
import org.alrania.integration.client.plugin.ui.pipeline.view.RequiredPipelinePluginsViewFactory;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.client.ui.interchange.core.action.AbstractProjectBasedAction;

public final class ViewRequiredPipelinePluginsAction extends
		AbstractProjectBasedAction {

	public static final String ID = "action.ic.ProjectPlugins";

	private final ApplicationWindow appWin;
	private final PipelinePluginInfoProvider infoProvider;

	public ViewRequiredPipelinePluginsAction(final ApplicationWindow appWin,
			final CurrentProjectService service,
			final PipelinePluginInfoProvider infoProvider) {

		super(service, ID, EnterpriseActionDictionary.DICTIONARY);
		this.appWin = appWin;
		this.infoProvider = infoProvider;
	}

	@Override
	public void execute(final ActionEvent e) {

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				openPluginsView();
			}
		});
	}

	private void openPluginsView() {

		final WindowSectionContentProvider cp = createContentProvider();
		final WindowSectionContentUpdater cu = createContentUpdater();
		// The provider creates the view and the updater refreshes an existing one; the last
		// argument is passed as null.
		appWin.displayContent(cp, ApplicationWindow.SectionPosition.EAST, cu, null);
	}

	private WindowSectionContentProvider createContentProvider() {

		final ManagedProject project = getManagedProject();
		final RequiredPipelinePluginsViewFactory factory = new RequiredPipelinePluginsViewFactory(
				infoProvider);
		// Seeds the factory with the plugins of the project managed when the action runs; later
		// project changes reach the view only through ProjectListener.
		factory.setProjectPlugins(project.getPipelinePlugins());
		return new ProviderWrapper(factory, getCurrentProjectService());
	}

	private WindowSectionContentUpdater createContentUpdater() {

		// The cast expects the window to hand back content made by this provider, which is always
		// a RequiredPipelinePluginsView.
		return new WindowSectionContentUpdater() {
			@Override
			public void update(final WindowSectionContent content) {
				((RequiredPipelinePluginsView) content).refresh();
			}
		};
	}

	/**
	 * Passes the content ID through from the factory unchanged and decorates each view the factory
	 * creates.
	 */
	private static class ProviderWrapper implements WindowSectionContentProvider {

		private final RequiredPipelinePluginsViewFactory impl;
		private final CurrentProjectService currentProject;

		public ProviderWrapper(final RequiredPipelinePluginsViewFactory impl,
				final CurrentProjectService currentProject) {

			this.impl = impl;
			this.currentProject = currentProject;
		}

		@Override
		public String getContentId() {
			return impl.getContentId();
		}

		@Override
		public WindowSectionContent getContent(final WindowSection section) {

			final RequiredPipelinePluginsView content = impl.getContent(section);
			// Each getContent call registers a new listener as a resource of that view rather than
			// keeping it in the action.
			content.addResource(new ProjectListener(content, currentProject));
			return content;
		}
	}

	/**
	 * Subscription to the current-project service is handled by the superclass constructor; this
	 * class only maps open and close events onto the view.
	 */
	private static class ProjectListener extends
			CurrentProjectListenerResource {

		private final RequiredPipelinePluginsView view;

		public ProjectListener(final RequiredPipelinePluginsView view,
				final CurrentProjectService service) {

			super(service);
			this.view = view;
		}

		@Override
		public void projectOpened(final CurrentProjectEvent e) {
			final ManagedProject project = e.getManagedProject();
			view.setProjectPlugins(project.getPipelinePlugins());
		}

		@Override
		public void projectClosed(final CurrentProjectEvent e) {
			// Passes null rather than an empty plugin collection when the project closes.
			view.setProjectPlugins(null);
		}
	}
}
