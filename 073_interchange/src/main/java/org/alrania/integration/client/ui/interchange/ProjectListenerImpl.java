/*
 * Keeps UI state in step with one open integration project. It reveals newly added entities in the
 * tree, closes editors and drops saved editor state for deleted entities, and updates the
 * recent-projects list when the project is renamed. The constructor registers the listener with
 * the project and creates a name-change handler. dispose undoes both, so each instance keeps
 * receiving events until it is disposed.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.NameChangeListener;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;

final class ProjectListenerImpl extends ProjectListener.Adapter implements Disposable {

	private final RecentProjects recentProjects;

	private final EditorService editorService;

	private final EntityPageLocator pageLocator;

	private final IntegrationProject project;

	private final NameChangeListener nameListener;

	public ProjectListenerImpl(
			RecentProjects recentProjects,
			EditorService editorService,
			EntityPageLocator pageLocator,
			IntegrationProject project) {

		this.recentProjects = recentProjects;
		this.editorService  = editorService;
		this.pageLocator    = pageLocator;
		this.project        = project;
		// The inner handler reads recentProjects and project from this outer instance when a
		// rename happens.
		nameListener        = new NameChangeHandler(project);

		// Registration happens in the constructor, so events can arrive as soon as construction
		// finishes.
		project.addProjectListener(this);
	}

	@Override
	public void dispose() {
		project.removeProjectListener(this);
		nameListener.dispose();
	}

	@Override
	public void entitiesAdded(IntegrationProjectEvent evt) {
		for (IntegrationEntity entity : evt.getEntities()) {
			selectNodeForCreatedEntityInTree(entity);
		}
	}

	private void selectNodeForCreatedEntityInTree(final IntegrationEntity entity) {
		// Nothing is displayed here while tree and page selection synchronization is enabled.
		if (TreeAndPageSelectionSynchronization.isEnabled()) {
			return;
		}
		// invokeLater always queues the work, so the tree update runs after the current event has
		// been handled, even when this is called on the event thread.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				UiCompanion.of(entity).displayInTree();
			}
		});
	}

	@Override
	public void entitiesDeleted(IntegrationProjectEvent evt) {
		final List<IntegrationEntity> deleted = evt.getEntities();
		UiUtils.runOnEventThread(new Runnable() {

			@Override
			public void run() {
				closeEditorsForDeletedEntities(deleted);
			}
		});
	}

	private void closeEditorsForDeletedEntities(List<IntegrationEntity> deleted) {
		// Editors are collected first and closed only after every deleted entity has had its
		// memento entry removed.
		List<Editor> editors = Lists.newArrayList();
		for (IntegrationEntity entity : deleted) {
			Editor editor = pageLocator.findOpenPage(entity);
			if (editor != null) {
				editors.add(editor);
			}
			// The memento entry, keyed by the entity ID as a string, is removed whether or not an
			// open editor was found.
			editorService.getEditorMemento().remove(new String[] { entity.getID().toString() });
		}
		for (Editor editor : editors) {
			editor.close();
		}
	}

	private class NameChangeHandler extends NameChangeListener {

		public NameChangeHandler(IntegrationProject project) {
			super(project);
		}

		@Override
		protected void nameChanged(String oldName, String newName) {
			// The project file comes from the ManagedProject extension; the recent-projects entry
			// is matched by the old name and the file's parent folder.
			updateRecentProject(
				oldName,
				newName,
				project.getExtensionObject(ManagedProject.class).getProjectFile());
		}

		private void updateRecentProject(String oldName, String newName, ProjectFile projectFile) {
			recentProjects.projectWasRenamed(oldName, projectFile.getParentFolder(), newName);
		}

	}

}
