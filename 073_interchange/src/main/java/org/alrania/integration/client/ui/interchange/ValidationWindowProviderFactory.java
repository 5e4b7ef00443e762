/*
 * Builds window-section content providers that show a ValidationView over a fixed initial model.
 * If a CurrentProjectService has been set before newContentProvider is called, each view also gets
 * a listener. That listener swaps in the opened project's validation model and clears it when the
 * project closes. Providers created earlier keep the service they captured, which may be none.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.validation.view.ValidationView;
import org.alrania.integration.data.project.validation.ValidationModel;

public final class ValidationWindowProviderFactory {
	private final ValidationModel model;
	private CurrentProjectService currentProjectService;

	private ValidationWindowProviderFactory(ValidationModel model) { this.model = model; }

	public static ValidationWindowProviderFactory newFactory(ValidationModel model) {
		// Rejects a null model up front with a NullPointerException carrying the message "model".
		Preconditions.checkNotNull(model, "model");

		return new ValidationWindowProviderFactory(model);
	}

	public WindowSectionContentProvider newContentProvider() {
		return new ContentProviderImpl(model, currentProjectService);
	}

	public void setCurrentProjectService(CurrentProjectService currentProjectService) {
		this.currentProjectService = currentProjectService;
	}

	private static class ContentProviderImpl implements WindowSectionContentProvider {
		private final ValidationModel model;
		private final CurrentProjectService currentProjectService;

		public ContentProviderImpl(ValidationModel model, CurrentProjectService currentProjectService) {
			this.model = model;
			this.currentProjectService = currentProjectService;
		}

		@Override
		public WindowSectionContent getContent(WindowSection section) {
			ValidationView view = new ValidationView(section, model);

			// Without a service, this code never updates the view's model on project changes.
			if (currentProjectService != null) {
				// A fresh listener is created for each view, so each view tracks the current
				// project on its own.
				view.addResource(new CurrentProjectListener(currentProjectService, view));
			}

			return view;
		}

		public String getContentId() { return ValidationView.CONTENT_ID; }
	}

	private static class CurrentProjectListener extends CurrentProjectListenerResource {
		private final ValidationView view;

		public CurrentProjectListener(CurrentProjectService currentProjectService,
			ValidationView view) {
			super(currentProjectService);
			this.view = view;
		}

		@Override
		public void projectOpened(CurrentProjectEvent event) {
			ManagedProject project = event.getManagedProject();
			view.setValidationModel(project.getValidationModel());
		}

		@Override
		public void projectClosed(CurrentProjectEvent event) {
			// Null clears the view's model once the project has closed.
			view.setValidationModel(null);
		}
	}
}
