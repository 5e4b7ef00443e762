package org.alrania.integration.client.ui.interchange;

import java.awt.EventQueue;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;

/**
 * Bundles the attachment of a {@link WindowSectionContent content} to a
 * {@link WindowSection section} to a specific project session.
 * The content is detached from the section when the project is closed.
 */
public class ProjectSpecificWindowElementContentResource extends CurrentProjectListenerResource {

	private final WindowSection section;

	private final WindowSectionContent content;

	public ProjectSpecificWindowElementContentResource(
			CurrentProjectService currentProjectService,
			WindowSection section,
			WindowSectionContent content) {

		super(currentProjectService);
		this.section = section;
		this.content = content;
	}

	@Override
	public final void projectClosed(CurrentProjectEvent event) {
		// Removal runs later on the event thread, since the section is a Swing component and the
		// close event may come from another thread.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				section.removeContent(content);
			}
		});
	}
}
