/*
 * Gives a project manager a tracker supplier that returns one tracker, bound to the window, on
 * every call. The tracker turns project-loading callbacks into status messages posted to the
 * window as ApplicationMessageEvents. The done callbacks for entity types and plugin info post a
 * blank message, and the other done callbacks post nothing.
 */
package org.alrania.integration.client.ui;

import com.google.common.base.Supplier;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectLoadingTracker;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.event.ApplicationMessageEvent;

final class ProjectManagerConfigurer {

	public static void configure(
			ProjectManager projectManager,
			ApplicationWindow appWin) {

		setProjectLoadingTrackerProvider(projectManager, appWin);
	}

	private static void setProjectLoadingTrackerProvider(
			ProjectManager projectManager,
			ApplicationWindow appWin) {

		// Created once per configure call, so every get() returns this same instance.
		final ProjectLoadingTrackerImpl tracker =
				new ProjectLoadingTrackerImpl(appWin);
		projectManager.setProjectLoadingTrackerProvider(
				new Supplier<ProjectLoadingTracker>() {
					@Override
					public ProjectLoadingTracker get() {
						return tracker;
					}
				});
	}

	private ProjectManagerConfigurer() {}

	private static class ProjectLoadingTrackerImpl
			implements ProjectLoadingTracker {

		private final ApplicationWindow window;

		public ProjectLoadingTrackerImpl(ApplicationWindow window) {
			this.window = window;
		}

		@Override
		public void beginLoadingProject() {
			postStatusMessage("Reading the project file");
		}

		@Override
		public void doneLoadingProject() {
		}

		@Override
		public void beginLoadingEntityType(EntityType entityType) {
			// Uses the type's plural name, so the message reads "Loading " followed by that
			// plural.
			String typeName = entityType.getPlural();
			postStatusMessage("Loading " + typeName);
		}

		@Override
		public void doneLoadingEntityType(EntityType entityType) {
			postStatusMessage(" ");
		}

		@Override
		public void beginLoadingPluginInfo() {
			postStatusMessage("Loading plugin information");
		}

		@Override
		public void doneLoadingPluginInfo() {
			postStatusMessage(" ");
		}

		@Override
		public void beginLoadingUiState() {
			postStatusMessage("Restoring the UI");
		}

		@Override
		public void doneLoadingUiState() {
		}

		private void postStatusMessage(String message) {

			// Non-blank text gets an ellipsis, so "Restoring the UI" becomes "Restoring the
			// UI..."; blank input such as " " is posted unchanged.
			String messageToPost =
					StringUtils.isBlank(message) ?
							message :
							message + "...";

			ApplicationMessageEvent event =
					new ApplicationMessageEvent(this, messageToPost);

			window.postApplicationMessageEvent(event);
		}
	}
}
