/*
 * Opens editors in the page group of whichever project is current at the time of the call and
 * leaves the rest to the editor service. Both collaborators are checked for null at construction,
 * and getOpenEditors passes straight through to the editor service.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.ProjectPageGroup;
import org.alrania.integration.data.project.IntegrationProject;

public final class ProjectPageDisplayer implements EditorDisplayer {

	private final CurrentProjectService currentProjectService;

	private final EditorService editorService;

	public ProjectPageDisplayer(
			CurrentProjectService currentProjectService,
			EditorService editorService) {

		this.currentProjectService =
			Preconditions.checkNotNull(currentProjectService, "currentProjectService");
		this.editorService =
			Preconditions.checkNotNull(editorService, "editorService");
	}

	@Override
	public void openEditor(Editor editor) {
		// The project is fetched on each call rather than stored, so a new editor goes into the
		// group of the project that is current at that moment.
		IntegrationProject project = currentProjectService.getProject();
		editorService.openEditor(editor, ProjectPageGroup.get(project));
	}

	@Override
	public Editor[] getOpenEditors() {
		return editorService.getOpenEditors();
	}

}
